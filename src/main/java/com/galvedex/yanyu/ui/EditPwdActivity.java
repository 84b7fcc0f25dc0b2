/*
 * Lets the user change the password through three fields: the current password, a new one and its
 * repeat. The confirm button validates the input locally and, only when it passes, sends the
 * current and new passwords through HttpRequest.editPwd. The back button hides the keyboard and
 * closes the screen, and a successful change is recorded in CacheHelper before the screen
 * finishes.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;

public class EditPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText originalPwd,newPwd,reNewPwd;
	private DataForm dataForm;
	private InputMethodManager inputMethodManager;
	private Button btnSure;
	private Context mContext;
	private ImageButton btnBack;
	private ProgressDialog pd = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_editpwd);
		initView();
	}
	private class DataForm{
		String message;
		
		String result;
	}
	public void initView(){
		this.mContext=this;
		dataForm=null;
		originalPwd=(EditText)this.findViewById(R.id.originalpwd);
		newPwd=(EditText)this.findViewById(R.id.newpwd);
		reNewPwd=(EditText)this.findViewById(R.id.renewpwd);
		btnSure=(Button)this.findViewById(R.id.btn_sure);
		btnBack=(ImageButton)this.findViewById(R.id.btn_back);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		btnSure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if(v==btnSure){
			
			editPwd();
		}else if(v==btnBack){
			this.hideKeyboard();
			this.finish();
		}
		
	}

	private void hideKeyboard() {
		// Hides the keyboard only when the soft input mode is not already SOFT_INPUT_STATE_HIDDEN
		// and some view holds focus, because the window token comes from the focused view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	private synchronized void editPwd(){
		
		// Checks run in order and stop at the first failure: any empty field, then a new password
		// shorter than 6 characters, then a mismatch between the two new fields. For example,
		// 12345 typed into both new fields fails the length check before the fields are compared.
		if(originalPwd.getText().toString().equals("")||newPwd.getText().toString().equals("")||reNewPwd.getText().toString().equals("")){
			Utils.showToast(mContext,"请将信息填写完整");
		}
		else{
			if(newPwd.getText().toString().length()<6){
				Utils.showToast(mContext,"密码长度不能小于6位");
			}else if(!newPwd.getText().toString().equals(reNewPwd.getText().toString())){
				Utils.showToast(mContext,"两次密码输入不一致");
			}else{
				if (pd == null) {
					pd = new ProgressDialog(this);
				}
				// reNewPwd is sent as the new password; at this point it equals newPwd.
				HttpRequest.editPwd(mContext, "请稍后...", originalPwd.getText().toString(), reNewPwd.getText().toString(), new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// A result of "-1" shows the server's message and keeps the screen open.
						// Any other result shows a success toast, initializes CacheHelper with
						// this context, sets its edit-password flag and finishes.
						if(cdfaner.getVariables().getResult().equals("-1")){
							Utils.showToast(EditPwdActivity.this, cdfaner.getVariables().getMessage());
						}else{
							Utils.showToast(EditPwdActivity.this, "修改成功");
							CacheHelper.init(mContext);
							CacheHelper.getInstance().setEditPwd(true);
							finish();
						}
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
	

}
