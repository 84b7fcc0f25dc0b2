/*
 * Edits the user's signature. It preloads the "sightml" extra and, on save, sends the text through
 * HttpRequest.updateUserinfo with the formhash from the stored login info. A server message of
 * "editsuccess" returns RESULT_OK and closes. Any other response shows the server's message text.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑心情
 *
 */
public class WriteMotionActivity extends BaseActivity implements View.OnClickListener {

	// 取消和保存按钮
	private Button btnBack, btnSave;
	// 心情输入框
	private EditText etContent;
	// 当前登录信息
	private CDFanerVO<LoginVariables> loginInfo = null;
	// 原有的签名
	private String sightml ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_motion);
		// Read once. Its formhash is required when saving.
		loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
		sightml = getIntent().getStringExtra("sightml") ;

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_cancel);
		btnSave = (Button) findViewById(R.id.btn_save);
		etContent = (EditText) findViewById(R.id.content);
		// A null or empty signature shows an empty box.
		etContent.setText(StringUtils.isEmpty(sightml)?"":sightml);
		etContent.requestFocus() ;
		// Puts the cursor after any existing text, ready for editing.
		etContent.setSelection(etContent.getEditableText().length()) ;

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			finish();
		}else if(v == btnSave){
			MobclickAgent.onEvent(this, "Sign");
			save() ;
		}
	}
	
	/**
	 * 保存签名
	 */
	private void save (){
		String emotion = etContent.getEditableText().toString() ;
		// Empty input is still sent, as an empty string.
		if (StringUtils.isEmpty(emotion)){
			emotion = "" ;
		}
		HttpRequest.updateUserinfo(this, "正在发表心情...", loginInfo.getVariables().getFormhash(), null, emotion, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// Putting the constant first means a null messageval falls through to the error
				// toast.
				if("editsuccess".equals(cdfaner.getMessage().getMessageval())){
					Utils.showToast(WriteMotionActivity.this, "保存成功") ;
					setResult(RESULT_OK) ;
					finish();
				}else {
					Utils.showToast(WriteMotionActivity.this, cdfaner.getMessage().getMessagestr()) ;
				}
			}         
		});
	}
}
