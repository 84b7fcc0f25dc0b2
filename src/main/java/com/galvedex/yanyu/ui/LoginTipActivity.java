/*
 * Asks the user to sign in: the login button starts LoginActivity for a result, and any other
 * button closes the screen with the default cancelled result.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.yanyu.R;

/**
 * 提示登录：去登录，登录成功后返回 RESULT_OK
 */
public class LoginTipActivity extends BaseActivity implements View.OnClickListener {
	private static final int LOGIN_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tip);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login is passed back as RESULT_OK; a cancelled login leaves this
		// screen open.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
