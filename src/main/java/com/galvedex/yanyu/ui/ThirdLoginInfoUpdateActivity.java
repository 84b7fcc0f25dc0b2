/*
 * Shows the text passed in the "info" extra and offers a logout for the third-party account named
 * by the "logintype" extra. The same extra picks both the button label and which platform's
 * authorization onClick deletes through the social service. Any value other than "sina" or "qq" is
 * handled as WeChat. Each deletion reports its outcome in a toast.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ThirdLoginInfoUpdateActivity extends BaseActivity implements View.OnClickListener {

	private Context  mContext;
	private TextView info ;
	private UMSocialService mController;
	private Button logoutBtn;
	private String loginType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdlogininfoupdate);
		initView();
	}
	private void initView(){
		mContext = ThirdLoginInfoUpdateActivity.this;
		// Service looked up by this descriptor; all three logout methods call deleteOauth on it.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		info = (TextView) findViewById(R.id.info);
		logoutBtn = (Button) findViewById(R.id.logout);
		
		info.setText(getIntent().getStringExtra("info"));
		loginType = getIntent().getStringExtra("logintype");
		// The label and onClick use the same three-way test, so the button always names the
		// platform that its tap logs out.
		if("sina".equals(loginType)){
			logoutBtn.setText("新浪微博退出登录");
		}else if("qq".equals(loginType)){
			logoutBtn.setText("QQ退出登录");
		}else{
			logoutBtn.setText("微信退出登录");
		}
		logoutBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		if(v == logoutBtn){
			if("sina".equals(loginType)){//新浪
				sinaLogOut();
			}else if("qq".equals(loginType)){//qq
				QQLogOut();
			}else{//微信
				WXLogOut();
			}
		}
	}
	
	private void sinaLogOut(){
		mController.deleteOauth(mContext, SHARE_MEDIA.SINA, 
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// Status 200 counts as deleted; any other status shows the failure toast, and
				// nothing else on screen changes.
				if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败",
                            Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
	/**
	 * Same flow as sinaLogOut, for the WeChat platform.
	 */
	private void WXLogOut(){
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, 
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败",
                            Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
	/**
	 * Same flow as sinaLogOut, for the QQ platform.
	 */
	private void QQLogOut(){
		mController.deleteOauth(mContext, SHARE_MEDIA.QQ, 
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				
			}	
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败",
                            Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
}
