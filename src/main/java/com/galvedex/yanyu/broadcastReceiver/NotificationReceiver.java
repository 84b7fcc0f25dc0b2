/*
 * Handles callbacks from the XG push SDK and turns them into navigation into CDFanerActivity. A
 * click on an SDK notification reads tid and pid from the custom JSON and opens either a thread
 * detail or the message center. A text message reads the JSON type, raises the matching unread
 * counter on the Notice in the application's login info, picks a notification id, and posts its
 * own system notification only when the top running activity is outside this app's package; the
 * login info is then written back to the application.
 */
package com.galvedex.yanyu.broadcastReceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Notice;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;

public class NotificationReceiver extends XGPushBaseReceiver {
	private static final String TAG = "NotificationReceiver";

	// 推送类型
	private static final int PUSH_TYPE_COMMENT = 1;// 评论
	private static final int PUSH_TYPE_FOLLOW = 2;// 关注
	private static final int PUSH_TYPE_LIKE = 3;// 喜欢

	SharedPreferences shared;

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	// 用户点击通知以后
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult click) {
		Log.e("yanyu", "----onNotifactionClickedResult-----");
		// Only the plain click action is routed; any other action type returns without starting
		// anything.
		if (click.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {

			String tid = "";
			String pid = "";
			boolean toThreadDetail = false;
			// If the custom content is null or not valid JSON the exception is swallowed,
			// toThreadDetail stays false and the click falls through to the message center.
			try {
				// json字符串里解析出json对象
				JSONObject obj = new JSONObject(click.getCustomContent());

				if (obj.has("tid")) {
					tid = obj.getString("tid");
					// Either key alone selects the thread detail, and the missing one is sent as
					// an empty string.
					toThreadDetail = true;
					Log.e("", "----onNotifactionClickedResult        tid----");
				}
				if (obj.has("pid")) {
					pid = obj.getString("pid");
					toThreadDetail = true;
					Log.e("", "----onNotifactionClickedResult        pid----");
				}

			} catch (Exception e) {
			}
			Intent intent = new Intent(context, CDFanerActivity.class);

			if (toThreadDetail) {
				intent.putExtra("tid", tid);
				intent.putExtra("pid", pid);
				intent.putExtra("toThreadDetail", true);
				Log.e("", "----onNotifactionClickedResult     toThreadDetail----");
			} else {
				Log.e("", "----onNotifactionClickedResult        msgCenter----");
				intent.putExtra("msgCenter", true);// 进我的消息界面
			}
			// A receiver context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

	@Override
	public void onNotifactionShowedResult(Context arg0, XGPushShowedResult arg1) {
		// 通知在通知栏上弹出
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2) {
		// 注册结果

	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.e("yanyu", "----onTextMessage-----");
		// The cast requires the application class to be CDFanerApplication, and loginVO and its
		// notice are dereferenced without checks, so both must be non-null here.
		CDFanerApplication application = (CDFanerApplication) context.getApplicationContext();
		CDFanerVO<LoginVariables> loginVO = application.getLoginInfo();
		Notice notice = loginVO.getNotice();
		Intent in = new Intent(context, CDFanerActivity.class);
		// NOTIC_ID serves both as the notification id and as the PendingIntent request code; it
		// stays 101 when type is missing or not one of the handled values.
		int NOTIC_ID = 101;
		try {
			// json字符串里解析出json对象
			JSONObject obj = new JSONObject(message.getCustomContent());
			Log.e("", "---has---" + obj.has("type"));
			if (obj.has("type")) {
				String tid = "";
				// 推送类型 1:reply 2:follow 3:like 5:帖子 6/7/8:活动
				String pushType = obj.getString("type");
				Log.e("", "---推送类型---" + pushType);
				if (obj.has("tid")) {

					tid = obj.getString("tid");
				}
				Log.e("", "---后---");
				Log.e("", "---推送类型---" + pushType);
				Log.e("", "---帖子tid---" + tid);
				// Types are compared as strings; for example type "2" sets noticetype to follower,
				// adds one to new_follow, uses id 102 and flags the message center. Counters rise
				// before the foreground check, so they grow even when no notification is shown.
				if (pushType.equals("1")) {
					in.putExtra("noticetype", "post");
					notice.setNewReply(notice.getNewReply() + 1);
					NOTIC_ID = 101;
					in.putExtra("msgCenter", true);

				} else if (pushType.equals("2")) {
					in.putExtra("noticetype", "follower");
					notice.setNew_follow(notice.getNew_follow() + 1);
					NOTIC_ID = 102;
					in.putExtra("msgCenter", true);
					Log.e("yanyu",
							"----关注  msgCenter  -----" + in.getStringExtra("msgCenter"));
				} else if (pushType.equals("3")) {
					in.putExtra("noticetype", "like");
					notice.setNew_like(notice.getNew_like() + 1);
					NOTIC_ID = 103;
					in.putExtra("msgCenter", true);

				} else if (pushType.equals("5")) {
					// 跳转帖子详情
					in.putExtra("toThreadDetail", true);
					in.putExtra("tid", tid);

					if (obj.has("special")) {
						Log.e("yanyu",
								"----2 是否有 special-----" + obj.has("special")
										+ "---special的值---" + obj.getString("special"));
						in.putExtra("special", obj.getString("special"));
						// fall_coin is 1 only for a type 5 payload carrying special; the activity
						// types below always send 0 with special fixed at 4.
						in.putExtra("fall_coin", "1");
					}
					Log.e("yanyu",
							"----noticetype是-----" + in.getExtras().getString("noticetype"));
					NOTIC_ID = 104;
				}
				else if ("6".equals(pushType) ||
						"7".equals(pushType) || "8".equals(pushType)) {
					Log.e("yanyu",
							"----活动   type-----" + obj.getString("type"));
					in.putExtra("toHdDetail", true);
					in.putExtra("tid", tid);
					in.putExtra("fall_coin", "0");
					in.putExtra("special", "4");
					Log.e("yanyu",
							"----活动   toHdDetail 的值-----"
									+ in.getExtras().getString("toHdDetail"));
					NOTIC_ID = 105;
				}

			}

		} catch (Exception e) {

		}

		// If parsing fails part way, the intent keeps the extras already added and the id chosen
		// so far, and the notification logic below still runs.
		Log.e("yanyu", "----@@1-----");
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null) {
			Log.e("yanyu", "----@@2-----");
			ActivityManager.RunningTaskInfo task = list.isEmpty() ? null : list.get(0);//对应的是当前展现Activity在栈中的RunningTaskInfo
			ComponentName componentName = task == null ? null : task.topActivity;
			// Null or empty task data yields an empty class name, which fails the prefix test, so
			// a notification is posted when the top activity is unknown.
			String mainActivity = componentName == null ? "" : componentName.getClassName();
			// When an activity of this app is on top, no system notification is posted, but the
			// counters changed above are still saved.
			if (!mainActivity.startsWith("com.galvedex.yanyu")) {
				Log.e("yanyu", "----@@3-----");
				// 获取系统服务来控制消息提醒
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// 实例化通知的信息 new Notification
				Notification myNotify = new Notification();
				// 设置在系统状态中显示的通知图标
				myNotify.icon = R.drawable.ic_launcher;

				// 设置构建 notification 的时间戳，它是一个long类型 （System.currentTimeMillis()）的值。
				myNotify.when = System.currentTimeMillis();
				// Notification.FLAG_AUTO_CANCEL 表示点击后自动清除
				myNotify.flags = Notification.FLAG_AUTO_CANCEL;
				// 设置振动
				myNotify.defaults |= Notification.DEFAULT_VIBRATE;

				//==================Intent======跳转页面=================
				PendingIntent mPendingIntent = PendingIntent.getActivity(context, NOTIC_ID, in,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Log.e("", "---$E$$$$$$$$$---" + in.getStringExtra("msgCenter"));

				// Using NOTIC_ID both as the request code with FLAG_UPDATE_CURRENT and as the
				// notification id means a newer message of the same type replaces the earlier
				// notification and its extras.
				myNotify.setLatestEventInfo(context, message.getTitle(),
						message.getContent(), mPendingIntent);
				mNotificationManager.notify(NOTIC_ID, myNotify);
				Log.e("yanyu", "----@@4-----");
			}
		}
		Log.e("yanyu", "----@@5-----");
		// This write-back also runs after failed parsing and after foreground suppression, so the
		// incremented counters reach the application.
		loginVO.setNotice(notice);
		application.setLoginInfo(loginVO);
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

}
