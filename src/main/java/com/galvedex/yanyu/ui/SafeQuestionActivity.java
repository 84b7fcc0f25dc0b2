/*
 * Collects a security question and answer to finish a login whose username and password come in as
 * intent extras. Tapping the question row opens a picker for a result, which stores the chosen
 * question id and shows its description. Confirming checks that both a question and an answer are
 * present, then sends the credentials, question and answer to the login request. A success message
 * stores the login info in the application, returns RESULT_OK and closes the screen; any other
 * reply shows a toast.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;

public class SafeQuestionActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btnBack;
	private RelativeLayout btnQuestion;
	private EditText etAnswer;
	private Button btnSure;
	private TextView tvQuestion;
	/**
	 * Holds the question id from the picker and stays null until a result carries a non-empty id,
	 * which login() checks first.
	 */
	private String question;
	private String answer;
	private static final String TAG = "SafeQuestionActivity";
	/**
	 * Both credentials are read once in onCreate and passed unchanged to every login attempt.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_question);
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnQuestion = (RelativeLayout) findViewById(R.id.btn_question);
		etAnswer = (EditText) findViewById(R.id.answer);
		btnSure = (Button) findViewById(R.id.btn_sure);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		btnBack.setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (btnBack == v) {
			finish();
		} else if (v == btnQuestion) {
			Intent intent = new Intent(this, QuestionWindowActivity.class);
			// The request code is not checked in onActivityResult, so any OK result is taken as a
			// question pick.
			this.startActivityForResult(intent, 10001);
		} else if (v == btnSure) {
			login();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only non-empty extras overwrite the fields, so a result without an id keeps the earlier
		// choice while the label may still change.
		if (resultCode == RESULT_OK) {
			String questionid = data.getStringExtra("question");
			if (!StringUtils.isEmpty(questionid)) {
				question = questionid;
			}
			String questionDesc = data.getStringExtra("questionDesc");
			if (!StringUtils.isEmpty(questionDesc)) {
				tvQuestion.setText(questionDesc);
			}
		}
	}

	private void login() {
		if (StringUtils.isEmpty(question)) {
			Utils.showToast(this, "请选择安全提问");
		} else {
			// The answer is read only after a question is chosen; an empty answer stops here with
			// a toast, any other logs in with the question and answer.
			answer = etAnswer.getEditableText().toString();
			if (StringUtils.isEmpty(answer)) {
				Utils.showToast(this, "请输入安全提问答案");
			} else {
				// The four trailing parameters are empty strings, and the callback gets this
				// activity as its context.
				HttpRequest.doLogin(this, "正在登录...", username, password, true, question, answer, "", "", "", "",
						new RequestCallBack(this));
			}
		}
	}

	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// The cast is unchecked because the generic type is erased at runtime, so the payload
			// is only assumed to hold LoginVariables.
			@SuppressWarnings("unchecked")
			CDFanerVO<LoginVariables> loginInfo = (CDFanerVO<LoginVariables>) cdfaner;

			// Success needs a non-null message whose value is exactly "login_succeed"; a missing
			// message counts as failure.
			if (loginInfo.getMessage() != null
					&& TextUtils.equals("login_succeed", loginInfo
							.getMessage().getMessageval())) {
				((CDFanerApplication) getApplication())
						.setLoginInfo(loginInfo);
				setResult(RESULT_OK);
				finish();
			} else {
				Log.i(TAG,
						loginInfo.getMessage() == null ? "登录失败" : loginInfo
								.getMessage().getMessagestr());
				// The toast prefers the server's text and falls back to R.string.login_error when
				// the message or its text is empty.
				Utils.showToast(SafeQuestionActivity.this, loginInfo.getMessage() != null
						&& !TextUtils.isEmpty(loginInfo.getMessage()
								.getMessagestr()) ? loginInfo.getMessage()
						.getMessagestr() : getResources().getString(
						R.string.login_error));
			}
		}
	}
}
