/*
 * Holds the result of a login response and parses it from JSON. convertLoginReturnToLoginInfo
 * gives CDFanerVO.convertJsonToCDFanerVO a callback that creates a LoginVariables and copies
 * allowperm, error, msg, firstlogin and the userinfo fields onto it. The contact fields and a VIP
 * level derived from medals are written both to this object and to a separate Userinfo, which is
 * then attached through setUserinfo. Each key is copied only when present, so an absent key leaves
 * its field at its default.
 */
package com.galvedex.yanyu.vo.login;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;

import org.json.JSONObject;

/**
 * 登陆之后的参数
 */
public class LoginVariables extends Variables {
	private static final boolean DEBUG = true;

	private static final long serialVersionUID = 1L;

	/**
	 * Post, reply and upload-hash permissions; null unless the response has a non-null allowperm
	 * object.
	 */
	private LoginVariablesAllowperm allowperm;
	private String firstlogin;
	/**
	 * Zero by default, and set only when the response includes error.
	 */
	private int error;
	private String msg;

	private String realname;
	private String idcard;
	private String email;
	private String mobile;
	/**
	 * Null until a response with medals under userinfo is parsed.
	 */
	private MyVariables.VIPTYPE vip;

	public MyVariables.VIPTYPE getVip() {
		return vip;
	}

	public void setVip(MyVariables.VIPTYPE vip) {
		this.vip = vip;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public LoginVariablesAllowperm getAllowperm() {
		return allowperm;
	}

	public void setAllowperm(LoginVariablesAllowperm allowperm) {
		this.allowperm = allowperm;
	}

	public String getFirstlogin() {
		return firstlogin;
	}

	public void setFirstlogin(String firstlogin) {
		this.firstlogin = firstlogin;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// Prints allowperm and the inherited session fields; the contact fields, error, msg and
		// vip are left out.
		return "LoginVariables [allowperm=" + allowperm + ", auth=" + auth + ", cookiepre=" + cookiepre + ", formhash="
				+ formhash + ", groupid=" + groupid + ", hash=" + hash + ", ismoderator=" + ismoderator + ", memberUid="
				+ memberUid + ", memberUsername=" + memberUsername + ", newmewssage=" + newmewssage + ", readaccess="
				+ readaccess + ", saltkey=" + saltkey + "]";
	}

	/**
	 * 将客户端得到的消息解析成CDFanerVO的信息
	 * 
	 * @param json
	 * @return CDFanerVO<Variables>
	 */
	public static CDFanerVO<Variables> convertLoginReturnToLoginInfo(Context context, JSONObject json, CDFanerVO<Variables> loginInfo) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, loginInfo, new JsonToVariables<Variables>() {
			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "allowperm")&&!variablesJson.isNull("allowperm"))
					{
						LoginVariablesAllowperm variablesAllowperm = new LoginVariablesAllowperm();
						JSONObject variablesAllowpermJson = variablesJson.getJSONObject("allowperm");
						if (hasAndNotNull(variablesAllowpermJson, "allowpost")) {
							// getInt throws if the value cannot be read as a number, which
							// abandons the rest of the parsing but keeps the fields already set.
							variablesAllowperm.setAllowpost(variablesAllowpermJson.getInt("allowpost"));
						}
						if (hasAndNotNull(variablesAllowpermJson, "allowreply")) {
							variablesAllowperm.setAllowreply(variablesAllowpermJson.getInt("allowreply"));
						}
						if (hasAndNotNull(variablesAllowpermJson, "uploadhash")) {
							variablesAllowperm.setUploadhash(variablesAllowpermJson.getString("uploadhash"));
						}
						((LoginVariables) obj).setAllowperm(variablesAllowperm);
					}
					if (hasAndNotNull(variablesJson, "error")) {
						((LoginVariables) obj).setError(variablesJson.getInt("error"));
					}
					if (hasAndNotNull(variablesJson, "msg")) {
						((LoginVariables) obj).setMsg(variablesJson.getString("msg"));
					}
					if (hasAndNotNull(variablesJson, "firstlogin")) {
						((LoginVariables) obj).setFirstlogin(variablesJson.getString("firstlogin"));
					}
					// realname, idcard, email and mobile are written to both objects, so the
					// getters here and on the attached Userinfo return the same values.
					if (hasAndNotNull(variablesJson, "userinfo")) {
						JSONObject user=variablesJson.getJSONObject("userinfo");
                        Userinfo userinfo=new Userinfo();
						if (hasAndNotNull(user, "realname")) {
							((LoginVariables) obj).setRealname(user.getString("realname"));
                            userinfo.setRealname(user.getString("realname"));
						}
						if (hasAndNotNull(user, "idcard")) {
							((LoginVariables) obj).setIdcard(user.getString("idcard"));
                            userinfo.setIdcard(user.getString("idcard"));
						}
						if (hasAndNotNull(user, "email")) {
							((LoginVariables) obj).setEmail(user.getString("email"));
                            userinfo.setEmail(user.getString("email"));
						}
						if (hasAndNotNull(user, "mobile")) {
							((LoginVariables) obj).setMobile(user.getString("mobile"));
                            userinfo.setMobile(user.getString("mobile"));
						}
						//  medals为会员id
						if(hasAndNotNull(user, "medals")) {
							String str = user.getString("medals");
							MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
							// Codes are checked by substring in the order 275, 274, 273, so a
							// medals string such as "273,275" gives OFFICIAL, and one containing
							// none of them stays NOVIP.
							if (str.contains("275")) {
								vip = MyVariables.VIPTYPE.OFFICIAL;
							} else if (str.contains("274")){
								vip = MyVariables.VIPTYPE.COMPANY;
							} else if (str.contains("273")) {
								vip = MyVariables.VIPTYPE.PERSONAL;
							}
                            userinfo.setVip(vip);
							((LoginVariables)obj).setVip(userinfo.getVip());
						}
                        else{
                            // Without medals, only the Userinfo gets NOVIP; the vip field here
                            // keeps its previous value, which is null for a fresh instance.
                            userinfo.setVip(MyVariables.VIPTYPE.NOVIP);
                        }
					    // The Userinfo is attached only when userinfo is present, and an exception
					    // before this point leaves it unattached.
					    Log.v("userinfo",userinfo.toString());
                        ((LoginVariables) obj).setUserinfo(userinfo);
					}
				} catch (Exception e) {
					// Exceptions are printed and obj is returned with whatever fields were set
					// before the failure, so a malformed response still yields a LoginVariables.
					e.printStackTrace();

				}
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				// Must be a LoginVariables, since every write in convert casts obj to that type.
				return new LoginVariables();
			}
		});

	}
}
