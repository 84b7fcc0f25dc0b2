/*
 * Shows share targets for a post whose title, content and contentUrl come from the launching
 * intent. The in-app friend and group targets start another activity with the title and link while
 * this screen stays open. WeChat, QQ and Sina go through the Umeng social service, and the screen
 * closes only when that share's completion callback fires. Cancel just closes.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享帖子：微信、QQ、微博走友盟分享；眼遇好友、群组转到 ShareYYActivity / ShareToGroupActivity。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] IDS = { R.id.share_weixin, R.id.share_qq, R.id.share_sina, R.id.share_yy,
			R.id.share_group, R.id.tv_cancel };
	private String title;
	private String content;
	private String contentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		contentUrl = getIntent().getStringExtra("contentUrl");
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_yy || id == R.id.share_group) {
			Intent intent = new Intent(this, id == R.id.share_yy ? ShareYYActivity.class : ShareToGroupActivity.class);
			// The in-app targets get only the title and link joined by a space, without the
			// content.
			intent.putExtra("content", title + " " + contentUrl);
			startActivity(intent);
		} else if (id != R.id.tv_cancel) {
			// Any id that is not WeChat or QQ falls through to SINA; after the checks above only
			// the Sina button can reach this point.
			SHARE_MEDIA media = id == R.id.share_weixin ? SHARE_MEDIA.WEIXIN
					: id == R.id.share_qq ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
			UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
			controller.setShareContent(title + " " + content + " " + contentUrl);
			controller.postShare(this, media, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					Utils.showToast(ShareActivity.this, eCode == 200 ? "分享成功" : "分享失败");
					finish();
				}
			});
			// Returning here skips the finish below, so the screen waits for onComplete, where
			// only an eCode of 200 shows success.
			return;
		}
		finish();
	}
}
