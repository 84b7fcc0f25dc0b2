/*
 * Signs the user in with a typed or remembered account, or through QQ or Weibo using the Umeng
 * social service. Every path ends in LoginCallBack, which on success records the login in
 * CDFanerApplication, registers XG push for the member uid, logs into the Easemob chat service and
 * then finishes with RESULT_OK. Remembered accounts come from DBHelper: the last one is prefilled,
 * and picking another from the dropdown fills its password. A reply that asks a security question
 * opens SafeQuestionActivity, and its RESULT_OK completes the same success path.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.db.DBHelper;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.MD5;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.SaveUser;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录：帐号密码登录、QQ/微博登录，成功后返回 RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	/**
	 * Request code for SafeQuestionActivity; registration uses
	 * WelcomeActivity.REGISTER_REQUEST_CODE instead, and onActivityResult tells the two apart.
	 */
	private static final int QUESTION_REQUEST_CODE = 101;
	private AutoCompleteTextView etUsername;
	private EditText etPassword;
	private CheckBox cbRemember;
	private Context mContext;
	private List<SaveUser> users;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		etUsername = (AutoCompleteTextView) findViewById(R.id.username);
		etPassword = (EditText) findViewById(R.id.password);
		cbRemember = (CheckBox) findViewById(R.id.remember);
		for (int id : new int[] { R.id.btn_back, R.id.btn_register, R.id.btn_forget, R.id.btn_login, R.id.btn_qq, R.id.btn_weibo }) {
			findViewById(id).setOnClickListener(this);
		}
		// 记住的帐号
		users = DBHelper.getInstance().getUsers(this);
		List<String> names = new ArrayList<String>();
		for (SaveUser user : users) {
			names.add(user.getName());
		}
		if (!names.isEmpty()) {
			// The last account in the stored list is prefilled, together with its saved password.
			etUsername.setText(names.get(names.size() - 1));
			fillPassword(names.get(names.size() - 1));
		}
		etUsername.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		etUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fillPassword(parent.getItemAtPosition(position).toString());
			}
		});
	}

	private void fillPassword(String name) {
		for (SaveUser user : users) {
			// There is no break, so if a name appears twice the later entry's password wins.
			if (name.equals(user.getName())) {
				etPassword.setText(user.getPassword());
				// A null saved password means the account was stored without remember, which
				// LoginCallBack does when the box is unchecked, so the box stays unchecked here
				// too.
				cbRemember.setChecked(user.getPassword() != null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_register) {
			startActivityForResult(new Intent(this, RegisterActivity.class), WelcomeActivity.REGISTER_REQUEST_CODE);
		} else if (id == R.id.btn_forget) {
			startActivity(new Intent(this, ForgetPwdActivity.class));
		} else if (id == R.id.btn_login) {
			login();
		} else if (id == R.id.btn_qq) {
			thirdLogin(SHARE_MEDIA.QQ);
		} else if (id == R.id.btn_weibo) {
			thirdLogin(SHARE_MEDIA.SINA);
		}
	}

	private void login() {
		// Only the user name is trimmed; the password is sent exactly as typed.
		String username = etUsername.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Utils.showToast(this, "用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			Utils.showToast(this, "密码不能为空");
		} else {
			HttpRequest.createLoadingDialog(this, "正在登录...");
			// The empty loginType marks an account login; thirdLogin passes "1" for QQ and "3" for
			// Weibo.
			HttpRequest.doLogin(this, "正在登录...", username, password, false, "", "", "", "", "", "",
					new LoginCallBack(username, password, ""));
		}
	}

	/**
	 * 第三方登录：先经友盟授权，再取昵称，然后到论坛登录
	 */
	private void thirdLogin(final SHARE_MEDIA media) {
		mController.doOauthVerify(mContext, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA platform) {
				// The authorization bundle must carry a uid; without one the profile is never
				// requested.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					Utils.showToast(mContext, "授权失败");
					return;
				}
				mController.getPlatformInfo(mContext, media, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a profile map goes on to the forum login.
						if (status != 200 || info == null) {
							Utils.showToast(mContext, "获取用户信息失败");
							return;
						}
						String uid = value.getString("uid");
						String token = value.getString("access_token");
						// String.valueOf turns a missing screen_name into the text "null" instead
						// of failing.
						String name = String.valueOf(info.get("screen_name"));
						if (media == SHARE_MEDIA.QQ) {
							// A null user name and password keep LoginCallBack from adding a
							// third-party account to the remembered list.
							HttpRequest.qqLogin(mContext, "正在登录...", uid, token, name, new LoginCallBack(null, null, "1"));
						} else {
							HttpRequest.wbLogin(mContext, "正在登录...", uid, token, name, new LoginCallBack(null, null, "3"));
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Utils.showToast(mContext, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Utils.showToast(mContext, "授权取消");
			}
		});
	}

	/**
	 * 登录成功：保存登录信息，注册信鸽推送，登录环信
	 */
	private void loginSucceed(CDFanerVO<LoginVariables> loginInfo, String loginType) {
		CDFanerApplication application = (CDFanerApplication) getApplication();
		application.setLoginInfo(loginInfo);
		application.setLoginType(loginType);
		String uid = loginInfo.getVariables().getMemberUid();
		XGPushManager.registerPush(getApplicationContext(), uid, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		// The result is set before the chat login, so the caller gets RESULT_OK whether or not the
		// chat login succeeds.
		setResult(RESULT_OK);
		// Shared by both chat callbacks: a chat login error still hides the dialog and closes the
		// screen, so only the forum login decides success.
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				HttpRequest.hideLoadingDialog();
				finish();
			}
		};
		// The chat account name is "dahe_" plus the uid, the same form the scan screen reads from
		// a QR code; the password is derived from the uid alone.
		EMChatManager.getInstance().login("dahe_" + uid, MD5.getMD5String(uid).substring(0, 10), new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread keeps hiding the dialog and finishing on the main thread, whatever
				// thread the chat callback runs on.
				runOnUiThread(done);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "环信登录失败：" + message);
				runOnUiThread(done);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled registration or security question leaves this screen open for another try.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == QUESTION_REQUEST_CODE) {
			// The login info already held by the application is reused, with an empty login type
			// as for an account login.
			loginSucceed(((CDFanerApplication) getApplication()).getLoginInfo(), "");
		} else if (requestCode == WelcomeActivity.REGISTER_REQUEST_CODE) {
			// 注册成功即已登录
			setResult(RESULT_OK);
			finish();
		}
	}

	private class LoginCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		private String username;
		private String password;
		private String loginType;

		public LoginCallBack(String username, String password, String loginType) {
			super(mContext);
			this.username = username;
			this.password = password;
			this.loginType = loginType;
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The reply is cast to login data, but only its message fields are read until
			// login_succeed is confirmed.
			@SuppressWarnings("unchecked")
			CDFanerVO<LoginVariables> loginInfo = (CDFanerVO<LoginVariables>) cdfaner;
			// A reply without a message object gives an empty value and ends in the error toast.
			String val = loginInfo.getMessage() == null ? "" : loginInfo.getMessage().getMessageval();
			if ("login_succeed".equals(val)) {
				if (username != null) {
					// Only account logins are stored; the password is kept only when remember is
					// checked, and null is stored otherwise.
					DBHelper.getInstance().addUser(mContext, username, cbRemember.isChecked() ? password : null);
				}
				loginSucceed(loginInfo, loginType);
				return;
			}
			// The success path hides the dialog later, in loginSucceed; every other reply hides it
			// here.
			HttpRequest.hideLoadingDialog();
			if (val != null && val.contains("question")) {
				// 帐号设置了安全提问
				Intent intent = new Intent(mContext, SafeQuestionActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivityForResult(intent, QUESTION_REQUEST_CODE);
			} else {
				// The server's message text is shown when present, otherwise the generic
				// login_error string.
				Utils.showToast(mContext, loginInfo.getMessage() != null && !TextUtils.isEmpty(loginInfo.getMessage().getMessagestr())
						? loginInfo.getMessage().getMessagestr() : getResources().getString(R.string.login_error));
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// The dialog is hidden after the base handling so a network failure does not leave it
			// on screen.
			super.onFailure(errorMsg);
			HttpRequest.hideLoadingDialog();
		}
	}
}
