/*
 * Gives FragmentActivity subclasses the same setup as BaseActivity: AppManager registration,
 * MobclickAgent resume and pause reporting, and request cancellation on destroy, here through
 * HttpAPI. notifyNewMessage builds the same ticker and sender label, but a tap opens ChatActivity
 * or GroupChattingActivity directly instead of going through CDFanerActivity.
 */
package com.galvedex.yanyu.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.galvedex.yanyu.AppManager;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	
	/**
	 * Same value as in BaseActivity, so notifications from either base replace each other.
	 */
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpAPI.cancelRequest(this);
		AppManager.getAppManager().finishActivity(this);
	}

	protected void notifyNewMessage(EMMessage message) {
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis())
		.setAutoCancel(true);
		EMMessage.Type type = message.getType();
		String ticker = "";
		switch (type) {
			case TXT:
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				ticker = txtBody.getMessage();
				String st = getResources().getString(R.string.expression);
				// Always true inside the TXT case; the regex swaps bracketed two- or
				// three-character tokens for the expression string.
				if (message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
				break;
			case IMAGE:
				ticker = "图片";
				break;
			case VIDEO:
				ticker = "视频";
				break;
			case LOCATION:
				ticker = "位置";
				break;
			default:
				ticker = "消息";
				break;
		}

		String nickname = "";
		if (message.getChatType() == EMMessage.ChatType.Chat)
			nickname = "好友";
		else
			nickname = "群";
		// On EaseMobException the plain default label set above is kept.
		try {
			if (message.getChatType() == EMMessage.ChatType.Chat)
				nickname = "好友" + message.getStringAttribute("from_nickname");
			else
				nickname = "群好友" + message.getStringAttribute("from_nickname");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		mBuilder.setTicker(nickname + " :" + ticker);
		mBuilder.setContentText(nickname + " :" + ticker);
		mBuilder.setContentTitle("新私信");
		
		// Stays null only on the default path, which returns before anything is built, so other
		// chat types produce no notification.
		Intent intent = null;
		switch (message.getChatType()) {
		case Chat:
			 intent = new Intent(this, ChatActivity.class);
			 intent.putExtra("nickname", nickname);
			 intent.putExtra("username", message.getFrom());
			 break;
		case GroupChat:
			intent = new Intent(this, GroupChattingActivity.class);
			intent.putExtra("groupid", message.getTo());
			break;
		default:
			return;
		}
		// The NEW_TASK flag is set because the Intent is launched through a PendingIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
	}
}
