/*
 * Shows the signed-in user's invite code: the title comes from the launching intent, the back
 * button closes the screen, and one call to HttpRequest.getInviteStr fills the text view when the
 * reply arrives.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.InviteStringVariables;

/**
 * 邀请好友：显示我的邀请码
 */
public class InviteFriendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView tvInvite = (TextView) findViewById(R.id.invite_text);
		HttpRequest.getInviteStr(this, "", new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// instanceof is false for null as well as for any other variables type, so both
				// cases fall through to the failure text below, just as an empty code does.
				String invite = cdfaner.getVariables() instanceof InviteStringVariables
						? ((InviteStringVariables) cdfaner.getVariables()).getInviteString() : null;
				tvInvite.setText(TextUtils.isEmpty(invite) ? "获取邀请码失败" : "我的邀请码：" + invite + "\n好友注册时填写邀请码即可");
			}
		});
	}
}
