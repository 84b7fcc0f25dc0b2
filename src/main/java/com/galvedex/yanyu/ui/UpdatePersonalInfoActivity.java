/*
 * Edits four personal fields, prefilled from a Userinfo passed in the intent, saves them to the
 * server and hands the updated Userinfo back to the caller. Saving requires all four fields to be
 * non-blank after trimming, and sends them with the formhash from the application's login info.
 * The new values are copied into userinfo only when the reply's message value is editsuccess. Any
 * other reply leaves userinfo unchanged and shows a toast.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.Userinfo;

/**
 * 完善个人信息（挂号用）：真实姓名、身份证号、手机号、邮箱，保存后返回 userinfo
 */
public class UpdatePersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText etRealname, etIdcard, etMobile, etEmail;
	private Userinfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_personal_info);
		userinfo = (Userinfo) getIntent().getSerializableExtra("userinfo");
		// Without an incoming userinfo a new empty one is used, so the form starts blank and the
		// result still carries a Userinfo object.
		if (userinfo == null) {
			userinfo = new Userinfo();
		}
		etRealname = (EditText) findViewById(R.id.realname);
		etIdcard = (EditText) findViewById(R.id.idcard);
		etMobile = (EditText) findViewById(R.id.mobile);
		etEmail = (EditText) findViewById(R.id.email);
		etRealname.setText(userinfo.getRealname());
		etIdcard.setText(userinfo.getIdcard());
		etMobile.setText(userinfo.getMobile());
		etEmail.setText(userinfo.getEmail());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		final String realname = etRealname.getText().toString().trim();
		final String idcard = etIdcard.getText().toString().trim();
		final String mobile = etMobile.getText().toString().trim();
		final String email = etEmail.getText().toString().trim();
		// Input is trimmed first, so a field of only spaces counts as empty and blocks the
		// request.
		if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(email)) {
			Utils.showToast(this, "请将信息填写完整");
			return;
		}
		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) getApplication()).getLoginInfo();
		// With no login info stored, an empty formhash is sent instead of stopping the save.
		String formhash = loginInfo == null ? "" : loginInfo.getVariables().getFormhash();
		HttpRequest.renovateUserInfo(this, "正在保存...", realname, idcard, email, mobile, formhash,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// The saved values come from final locals captured before the request, so
						// edits made while it runs don't change what is stored.
						if (cdfaner.getMessage() != null && "editsuccess".equals(cdfaner.getMessage().getMessageval())) {
							userinfo.setRealname(realname);
							userinfo.setIdcard(idcard);
							userinfo.setMobile(mobile);
							userinfo.setEmail(email);
							setResult(RESULT_OK, new Intent().putExtra("userinfo", userinfo));
							finish();
						} else {
							// Shows the server's message string if there is one; with no message
							// or an empty string it falls back to a generic failure text.
							Utils.showToast(UpdatePersonalInfoActivity.this, cdfaner.getMessage() != null
									&& !TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()) ? cdfaner.getMessage().getMessagestr() : "保存失败");
						}
					}
				});
	}
}
