/*
 * Lets a user ask for a password reset by SMS. On creation it fetches a form hash from the server.
 * The confirm button then posts the username, the mobile number and that hash to the find-password
 * endpoint. The JSON reply is turned into a message value, and that value picks the dialog shown.
 * The hash in formInfo links the startup request to each submit, and submits do nothing until the
 * hash has arrived.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//忘记密码界面
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText username;     //用户名
	private EditText mobile;         //手机号
	private Button btnSure;
	private ImageButton btnBack;
	private Context mContext;
	/**
	 * Filled by getIdhash only when its reply has a "formhash" field; while it is null, getPwd
	 * returns without any feedback.
	 */
	private GetPwdForm formInfo = null; // 找回密码表单提交hash
	private ProgressDialog pd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		// Starts the asynchronous hash request before the views are bound; its result lands in
		// formInfo later.
		getIdhash();
		initView();
	}

	public void initView() {
		mContext = this;
		username = (EditText) findViewById(R.id.username);
		mobile = (EditText) findViewById(R.id.mobile);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			getPwd();
		} else if (v == btnBack) {
			finish();
		}
	}
	
	/**
	 * Checks run in order: a missing form hash, then the mobile pattern, then an empty username,
	 * and the request is sent only if all pass.
	 */
	private synchronized void getPwd() {
		if (this.formInfo != null) {
			String tel = mobile.getText().toString();
			// Needs exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8. For
			// example, "13812345678" passes and "12812345678" fails at its second digit.
			if (!tel.matches("^1[34578][0-9]{9}$")) {
				Utils.showToast(mContext, "手机号格式有误");
			} else if (username.getText().toString().equals("")
					|| tel.equals("")) {
				Utils.showToast(mContext, "请将信息填写完整");
			} else {
				// This loading dialog is hidden in both onSuccess and onFailure, so each request
				// path closes it.
				HttpRequest.createLoadingDialog(this, getResources().getString(
						R.string.pwdgetting));
				final Map<String, String> map = new HashMap<String, String>();
				map.put("username", username.getText().toString());
				// The server expects this field under the key "mobiles".
				map.put("mobiles", mobile.getText().toString());
				map.put("formhash", formInfo.formhash);
				RequestParams params = new RequestParams(map);
				HttpAPI.getAsyncHttpClient(this)
						.post(this,
								"http://api.example//api/mobile/?version=3&module=find_password",
								params, new JsonHttpResponseHandler("UTF-8") {

									@SuppressLint("NewApi")
									public void onSuccess(JSONObject response) {
										HttpRequest.hideLoadingDialog();
										CDFanerVO cdfaner = new CDFanerVO();
										// The reply goes through LoginVariables with a fresh
										// CDFanerVO, and only the message value is kept to choose
										// the outcome.
										String result = LoginVariables.convertLoginReturnToLoginInfo(ForgetPwdActivity.this,response, cdfaner).getMessage().getMessageval();
										Log.e("yanyu", "result=" + result);
										// Only this code closes the activity, through the dialog's
										// button; the other known codes show an error and leave
										// the form open for another try.
										if ("smstong_mobilepwd_succeed".equals(result)) {
											new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
											.setMessage("密码成功发送到您的手机")
											.setNegativeButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													ForgetPwdActivity.this.finish();
												}
											}).show();
										} else if ("smstong_mobilepwd_username_notexists".equals(result)) {
											new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
											.setMessage("用户名不存在！")
											.setNeutralButton("确定",null).show();
										} else if ("smstong_mobilepwd_mobile_notexists".equals(result)) {
											new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
											.setMessage("手机号不存在！")
											.setNeutralButton("确定",null).show();
										} else if ("smstong_mobilereg_mobile_invalid".equals(result)) {
											new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
											.setMessage("手机号格式不正确！")
											.setNeutralButton("确定",null).show();
										}else if ("smstong_mobilepwd_username_mobile_invalid".equals(result)) {
											Utils.showDialog(mContext, "用户名手机号不匹配");
										} else {
											new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
											.setMessage("操作失败,请重试！")
											.setNeutralButton("确定", null).show();
										}

									}

									// On a network or HTTP failure the dialog is hidden and a
									// toast is shown, with no retry.
									public void onFailure(Throwable error,
											String content) {
										HttpRequest.hideLoadingDialog();
										Utils.showToast(ForgetPwdActivity.this,
												R.string.forgetpwd_failure);
									}
								});
			}
		}
	}

	private void hidePd() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	private void getIdhash() {
		HttpAPI.getAsyncHttpClient(this)
				.get("http://api.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1",
						new JsonHttpResponseHandler() {

							public void onSuccess(JSONObject response) {
								// The holder is created before parsing, so a reply without
								// "formhash" must reset it to null in the catch.
								formInfo = new GetPwdForm();
								try {
									formInfo.formhash = response.getString("formhash");
								} catch (Exception e) {
									formInfo = null;
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
							}
						});
	}

	private class GetPwdForm {
		String formhash;
	}
}
