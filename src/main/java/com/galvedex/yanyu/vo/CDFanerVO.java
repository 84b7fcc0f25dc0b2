/*
 * Holds a server response envelope (version, charset, message, variables, notice) and builds it
 * from a JSONObject. convertJsonToCDFanerVO fills an existing or new instance key by key, copying
 * a key only when it exists and is not JSON null, then hands the Variables object and its JSON to
 * a JsonToVariables callback so callers can read extra fields. It also acts through the Context: a
 * login-related message value shows a toast, clears login info and opens LoginActivity; a
 * member_uid of "0" clears login info; and every parsed Variables block sends an "update_msg"
 * broadcast. convert is the shortcut that uses plain Variables with a callback that adds nothing.
 */
package com.galvedex.yanyu.vo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * T is the Variables subclass a caller reads back from getVariables; the static parsers themselves
 * work on CDFanerVO<Variables>.
 */
public class CDFanerVO<T extends Variables> implements Serializable {
	/**
	 * Always true, so every decoded JSON object is written to the debug log in full.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = CDFanerVO.class.getSimpleName();
	private static final long serialVersionUID = 1L;
	/**
	 * 字符集编码
	 */
	protected String charset;
	/**
	 * 返回错误Message
	 */
	protected Message message;

	/**
	 * 数据
	 */
	protected T variables;
	/**
	 * 版本
	 */
	protected String version;


	/**
	 * 消息提示
	 */
	protected Notice notice;
	

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public T getVariables() {
		return variables;
	}

	public void setVariables(T variables) {
		this.variables = variables;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	@Override
	public String toString() {
		// notice is not part of this string.
		return "CDFanerVO [charset=" + charset + ", message=" + message + ", variables=" + variables + ", version=" + version + "]";
	}

	/**
	 * Fills cdFaner, or a new instance when it is null, and returns it; a null json returns it
	 * with only a default Variables set. A parse exception is printed and the partly filled object
	 * is still returned, so keys read before the failure stay set. implementsVO supplies the
	 * Variables instance when none exists and runs last on the Variables block.
	 */
	public static CDFanerVO<Variables> convertJsonToCDFanerVO(Context context, JSONObject json, CDFanerVO<Variables> cdFaner, JsonToVariables<Variables> implementsVO) {
		if (DEBUG) {
			Log.d(TAG, "decode json:" + json);
		}

		if (cdFaner == null) {
			cdFaner = new CDFanerVO<Variables>();
		}

		if (cdFaner.getVariables() == null) {
			// Created up front so getVariables is non-null after this call even when the JSON has
			// no Variables block.
			cdFaner.setVariables(implementsVO.getVariableInstance());
		}

		if (json !=  null) {
			try {
				//version
				if (hasAndNotNull(json, "Version")) {
					cdFaner.setVersion(json.getString("Version"));
				}

				//charset
				if (hasAndNotNull(json, "Charset")) {
					cdFaner.setCharset(json.getString("Charset"));
				}

				//message
				if (hasAndNotNull(json, "Message") && !json.isNull("Message")) {
					Message loginMessage = new Message();
					// getJSONObject throws if Message is not an object, which ends all further
					// parsing through the outer catch.
					JSONObject messageJson = json.getJSONObject("Message");

					if (hasAndNotNull(messageJson, "messageval")) {
						loginMessage.setMessageval(messageJson.getString("messageval"));

						// A substring match on any of the four markers starts logout handling, but
						// only with a context. Example: messageval "not_loggedin" shows the toast;
						// if the context is an Activity, login info is cleared and LoginActivity
						// starts for result with code 40001, which comes back to that activity.
						if (((loginMessage.getMessageval() != null && (loginMessage.getMessageval().contains("not_loggedin") || loginMessage.getMessageval().contains("replyperm_login_nopermission")) || loginMessage.getMessageval().contains("login_before_enter_home")|| loginMessage.getMessageval().contains("to_login")) && context != null)) {
							Utils.showToast(context, R.string.unlogin);

							if (context instanceof Activity) {
								Utils.clearLoginInfo((Activity) context);
								Intent intent = new Intent(context, LoginActivity.class);
								((Activity) context).startActivityForResult(intent, 40001);
							}
						}
					}

					if (hasAndNotNull(messageJson, "messagestr")) {
						loginMessage.setMessagestr(messageJson.getString("messagestr"));
					}

					cdFaner.setMessage(loginMessage);
				}

				//variables
				if (hasAndNotNull(json, "Variables") && !json.isNull("Variables")) {
					// Values are written into the instance already held, so when an earlier
					// cdFaner is passed in, keys absent from this response keep their earlier
					// values.
					Variables variables = cdFaner.getVariables();

					JSONObject variablesJson = json.getJSONObject("Variables");
					if (hasAndNotNull(variablesJson, "appversion")) {
						variables.setAppversion(variablesJson.getString("appversion"));
					}
					if (hasAndNotNull(variablesJson, "message")) {
						variables.setMessage(variablesJson.getString("message"));
					}
					if (hasAndNotNull(variablesJson, "result")) {
						variables.setResult(variablesJson.getString("result"));
					}
					if (hasAndNotNull(variablesJson, "appversion")) {
						variables.setAppversion(variablesJson.getString("appversion"));
					}
					if (hasAndNotNull(variablesJson, "appversion")) {
						variables.setAppversion(variablesJson.getString("appversion"));
					}

					if (hasAndNotNull(variablesJson, "androidversion")) {
						variables.setAndroidversion(variablesJson.getString("androidversion"));
					}
					if (hasAndNotNull(variablesJson, "android_apk")) {
						variables.setAndroidApk(variablesJson.getString("android_apk"));
					}
					if (hasAndNotNull(variablesJson, "cookiepre")) {
						variables.setCookiepre(variablesJson.getString("cookiepre"));
					}
					if (hasAndNotNull(variablesJson, "auth")) {
						variables.setAuth(variablesJson.getString("auth"));
					}
					if (hasAndNotNull(variablesJson, "saltkey")) {
						variables.setSaltkey(variablesJson.getString("saltkey"));
					}
					if (hasAndNotNull(variablesJson, "member_uid")) {
						variables.setMemberUid(variablesJson.getString("member_uid"));
					}
                    if (hasAndNotNull(variablesJson, "favid") && !variablesJson.isNull("favid")) {
                        variables.setFavid(variablesJson.getString("favid"));
                    }

					// Checked after member_uid is read; a "0" clears stored login info, but only
					// when the context is an Activity.
					if ("0".equals(variables.getMemberUid()) && context instanceof Activity) {
						Utils.clearLoginInfo((Activity) context);
					}

					if (hasAndNotNull(variablesJson, "member_username")) {
						variables.setMemberUsername(variablesJson.getString("member_username"));
					}
					if (hasAndNotNull(variablesJson, "groupid")) {
						variables.setGroupid(variablesJson.getString("groupid"));
					}
					if (hasAndNotNull(variablesJson, "formhash")) {
						variables.setFormhash(variablesJson.getString("formhash"));
					}
					if (hasAndNotNull(variablesJson, "ismoderator")) {
						variables.setIsmoderator(variablesJson.getString("ismoderator"));
					}
					if (hasAndNotNull(variablesJson, "readaccess")) {
						variables.setReadaccess(variablesJson.getString("readaccess"));
					}
					if (hasAndNotNull(variablesJson, "hash")) {
						variables.setHash(variablesJson.getString("hash"));
					}

					if (hasAndNotNull(variablesJson, "newmessage") && !variablesJson.isNull("newmessage")) {
						NewMessage loginVariablesNewmessage = new NewMessage();

						JSONObject variablesNewmessageJson = variablesJson.getJSONObject("newmessage");

						if (hasAndNotNull(variablesNewmessageJson, "allcount")) {
							// getInt throws when a value cannot be read as a number, which stops
							// parsing here while keeping the fields set so far.
							loginVariablesNewmessage.setAllcount(variablesNewmessageJson.getInt("allcount"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "atcount")) {
							loginVariablesNewmessage.setAtcount(variablesNewmessageJson.getInt("atcount"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "postcount")) {
							loginVariablesNewmessage.setPostcount(variablesNewmessageJson.getInt("postcount"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "pmcount")) {
							loginVariablesNewmessage.setPmcount(variablesNewmessageJson.getInt("pmcount"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "othercount")) {
							loginVariablesNewmessage.setOthercount(variablesNewmessageJson.getInt("othercount"));
						}

						variables.setNewMessage(loginVariablesNewmessage);
					}
					if (hasAndNotNull(variablesJson, "newmessage2") && !variablesJson.isNull("newmessage2")) {
						NewMessage2 loginVariablesNewmessage = new NewMessage2();

						JSONObject variablesNewmessageJson = variablesJson.getJSONObject("newmessage2");

						if (hasAndNotNull(variablesNewmessageJson, "allcount")) {
							loginVariablesNewmessage.setAllcount(variablesNewmessageJson.getInt("allcount"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "notice")) {
							loginVariablesNewmessage.setNotice(variablesNewmessageJson.getInt("notice"));
						}
						if (hasAndNotNull(variablesNewmessageJson, "pmcount")) {
							loginVariablesNewmessage.setPmcount(variablesNewmessageJson.getInt("pmcount"));
						}

						variables.setNewmewssage2(loginVariablesNewmessage);
					}
					if (hasAndNotNull(variablesJson, "notice") && !variablesJson.isNull("notice")) {
						Notice loginVariablesNotice = new Notice();
						JSONObject variablesNoticeJson = variablesJson.getJSONObject("notice");
						if (hasAndNotNull(variablesNoticeJson, "newprompt")) {
							loginVariablesNotice.setNewprompt(variablesNoticeJson.getInt("newprompt"));
						}
						if (hasAndNotNull(variablesNoticeJson, "newpm")) {
							loginVariablesNotice.setNewpm(variablesNoticeJson.getInt("newpm"));
						}
						if (hasAndNotNull(variablesNoticeJson, "newmypost")) {
							loginVariablesNotice.setNewmypost(variablesNoticeJson.getInt("newmypost"));
						}
						if (hasAndNotNull(variablesNoticeJson, "newpush")) {
							loginVariablesNotice.setNewpush(variablesNoticeJson.getInt("newpush"));
						}
						//new_reply(新回复)和 new_follow(新关注)
						if (hasAndNotNull(variablesNoticeJson, "newreply")) {
							loginVariablesNotice.setNewReply(variablesNoticeJson.getInt("newreply"));
						}
						if (hasAndNotNull(variablesNoticeJson, "newfollow")) {
							loginVariablesNotice.setNew_follow(variablesNoticeJson.getInt("newfollow"));
						}
						if (hasAndNotNull(variablesNoticeJson, "newlike")) {
							loginVariablesNotice.setNew_like(variablesNoticeJson.getInt("newlike"));
						}
						// The same Notice object is stored on both the envelope and the Variables,
						// so a change through one is seen through the other.
						cdFaner.setNotice(loginVariablesNotice);
						variables.setNotice(loginVariablesNotice);
					}

					if (hasAndNotNull(variablesJson, "hongbao") && !variablesJson.isNull("hongbao")) {
						variables.setHongbao(variablesJson.getString("hongbao"));
					}

					if (hasAndNotNull(variablesJson, "hongbaostr") && !variablesJson.isNull("hongbaostr")) {
						variables.setHongbaostr(variablesJson.getString("hongbaostr"));
					}

					if (hasAndNotNull(variablesJson, "num") && !variablesJson.isNull("num")) {
						variables.setNum(variablesJson.getString("num"));
					}

					if (hasAndNotNull(variablesJson, "today_use_num") && !variablesJson.isNull("today_use_num")) {
						variables.setToday_use_num(variablesJson.getString("today_use_num"));
					}

					// Runs after all common keys are copied so the callback sees them; its return
					// value is ignored, so only in-place changes to variables take effect.
					implementsVO.convert(variables, variablesJson);

					if(context != null){
						// Sent for every response that has a Variables block, whether or not it
						// contained newmessage2.
						Intent intent = new Intent("update_msg");
						intent.putExtra("newmessage2", variables.getNewmewssage2());

						context.sendBroadcast(intent);
					}

					cdFaner.setVariables(variables);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cdFaner;
	}

	/**
	 * True only when the key exists and its value is not JSON null.
	 */
	public static boolean hasAndNotNull(JSONObject json, String name) {
		return json.has(name) && !json.isNull(name);
	}

	/**
	 * Parses with plain Variables: the callback supplies a new Variables and returns it unchanged,
	 * so only the common keys are filled.
	 */
	public static CDFanerVO<Variables> convert(Context context, JSONObject response, CDFanerVO<Variables> cdfaner) {
		return convertJsonToCDFanerVO(context, response, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables convert(Variables obj, JSONObject response) {
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				return new Variables();
			}
		});
	}
}
