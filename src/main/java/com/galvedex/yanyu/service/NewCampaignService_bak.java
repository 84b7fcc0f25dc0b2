/*
 * Posts a campaign to the server from a started Service, in a shorter flow. If the campaign has a
 * cover picture, UploadImageTask uploads it first and stores its attachment id; sendData() then
 * posts the campaign's own message to the fixed forum id "1006". After the server replies, the
 * outcome is turned into success or failure and shown through showNotification(). Whether the
 * request succeeds or fails, postRunnable() broadcasts "refresh_action".
 */
package com.galvedex.yanyu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Campaign;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewCampaignService_bak extends Service {
	private static final String TAG = "NewCampaignService";

	private static final boolean DEBUG = true;
	/**
	 * Milliseconds before a notification is removed (2000 = two seconds).
	 */
	private static final long cancelTime = 2000;
	public static final String SEND_SUCCESS_ACTION = "success";
	/**
	 * Shared id, so each new notification replaces the last one.
	 */
	private int notifyId = 1000;
	/**
	 * Used both as the upload Handler for UploadUtil.uploadFile2 and to post the refresh
	 * broadcast.
	 */
	private static Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG)
			Log.d(TAG, "---onBind---");
		return null;
	}

	@Override
	public void onCreate() {
		if (DEBUG)
			Log.d(TAG, "---onCreate--");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)
			Log.d(TAG, "---onStartCommand---");
		if (intent != null) {
			// START_STICKY restarts can deliver a null intent, which the check skips.
			Campaign campaign = (Campaign) intent.getSerializableExtra("campaign");
			if (campaign != null) {
				send(campaign);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (DEBUG)
			Log.d(TAG, "---onDestroy---");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (DEBUG)
			Log.d(TAG, "---onConfigurationChanged---");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		if (DEBUG)
			Log.d(TAG, "---onLowMemory---");
		super.onLowMemory();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (DEBUG)
			Log.d(TAG, "---onUnbind---");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		if (DEBUG)
			Log.d(TAG, "---onRebind---");
		super.onRebind(intent);
	}

	/**
	 * Uploads the cover first when a picture path is set; otherwise it posts at once with whatever
	 * attachment id the campaign already holds. Unlike the path with item lists, there is no login
	 * check here.
	 */
	private void send(Campaign campaign) {
		if (campaign.getCampaignPicUrl() != null && !"".equals(campaign.getCampaignPicUrl())) {
			new UploadImageTask(campaign).execute();
		} else {
			sendData(campaign);
		}
	}

	/**
	 * 根据组件列表构建文帖内容
	 * 
	 * @param contentList
	 * @return 文帖内容
	 */
	private String constuctText(ArrayList<ContentItem> contentList) {
		// Joins type-0 text and attachimg tags for image items that have an id; items without an
		// id are left out.
		StringBuilder sb = new StringBuilder();
		for (ContentItem item : contentList) {
			if (item.getType() == 0) {
				sb.append(item.getContent());
			}
			if (item.getType() == 1) {// 图片组件内容为aid
				if (!TextUtils.isEmpty(item.getAttachmentId())) {
					sb.append("[align=center][attachimg]").append(item.getAttachmentId()).append("[/attachimg][/align]");
				}
			}
		}
		String text = sb.toString();
		return text;
	}

	/**
	 * Posts the campaign fields as they stand, with the message taken directly from getMessage()
	 * and the forum id fixed at "1006". It runs after a cover upload succeeds, so activityaid
	 * holds the id the upload set.
	 */
	private void sendData(Campaign campaign) {
		Map<String, String> map = new HashMap<String, String>();
		Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();

		map.put("formhash", variables.getFormhash().toString());
		map.put("subject", campaign.getSubject());
		map.put("starttimefrom[0]", campaign.getStarttime());
		map.put("starttimeto", campaign.getEndtime());
		map.put("activityplace", campaign.getSite());
		map.put("activityclass", campaign.getCatagory());
		map.put("activitynumber", campaign.getJoinnum());
		map.put("activityexpiration", campaign.getExpirydate());
		map.put("activityaid", campaign.getAttachmentId());
		map.put("activityaid_url", campaign.getCampaignPicUrl());
		map.put("message", campaign.getMessage());
		map.put("fid", "1006");

		HttpRequest.createHD(this, null, map, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdFaner) {
				// Only post_newthread_succeed and post_newthread_mod_succeed count as success. The
				// nopermission reply also clears the login info and cookies, and other replies use
				// messagestr when available. In both outcomes postRunnable() runs afterwards.
				boolean sendError = false;
				String msg = "发布失败！";
				if (cdFaner.getMessage() == null) {
					sendError = true;
				} else if (TextUtils.isEmpty(cdFaner.getMessage().getMessageval())) {
					sendError = true;
				} else if (cdFaner.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
					((CDFanerApplication) getApplication()).setLoginInfo(null);
					HttpRequest.removeCookie();
					sendError = true;
					msg = cdFaner.getMessage().getMessagestr();
				} else if (TextUtils.equals("post_sort_isnull", cdFaner.getMessage().getMessageval())) {
					sendError = true;
					msg = cdFaner.getMessage().getMessagestr();
				} else if (TextUtils.equals("post_newthread_mod_succeed", cdFaner.getMessage().getMessageval())) {
					sendError = false;
				} else if (TextUtils.equals(cdFaner.getMessage().getMessageval(), "post_newthread_succeed")) {
					sendError = false;
				} else if (!TextUtils.isEmpty(cdFaner.getMessage().getMessagestr())) {
					sendError = true;
					msg = cdFaner.getMessage().getMessagestr();
				} else {
					sendError = true;
				}

				if (sendError) {
					// Falls back to the generic failure text when the server's messagestr is
					// empty.
					showNotification(cancelTime, StringUtils.isEmpty(msg) ? "发布失败！" : msg);
				} else {// 发送成功，发送广播
					Intent intent = new Intent();
					intent.setAction(NewCampaignService_bak.SEND_SUCCESS_ACTION);
					sendBroadcast(intent);
					Log.d("send", "广播发送");
					showNotification(cancelTime, "发布成功！");
				}

				// 刷新主页面
				postRunnable();

			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// A failed request also triggers the refresh broadcast, so listeners refresh
				// whatever the outcome.
				showNotification(cancelTime, "发布失败！");
				// 刷新主页面
				postRunnable();
			}
		});
	}

	/**
	 * 刷新主页面的runnable
	 */
	private void postRunnable() {
		// Posting through mHandler sends the broadcast from that Handler's thread after the
		// current callback returns; receivers must listen for the exact action "refresh_action".
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("refresh_action");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * 显示通知栏信息
	 * 
	 * @param cancelTime
	 * @param text
	 */
	private void showNotification(long cancelTime, String text) {
		// Same as the notification flow with item lists but without a toast. It cancels the old
		// message, posts an auto-cancelling one and removes it after cancelTime, and any exception
		// is printed and ignored.
		try {
			Context app = getApplicationContext();
			final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notifyId);// 取消前一条消息
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, getString(R.string.app_name), text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(notifyId, notification);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					nm.cancel(notifyId);
				}
			}, cancelTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 上传图片任务
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean> {
		/**
		 * Nonzero after a failed cover upload, which stops the post.
		 */
		private int failNum = 0;
		private int currentPage = 1;
		private Campaign campaign = null;

		public UploadImageTask(Campaign campaign) {
			this.campaign = campaign;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			// Uploads only the campaign's cover file; the ContentItem parameters are not read.
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();

			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());// 用户Uid
			showNotification(cancelTime, "正在上传图片...");
			String content = UploadUtil.uploadFile2(new File(campaign.getCampaignPicUrl()), map,
					"http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1", mHandler);
			Log.d(TAG, "uploadImage:(" + campaign.getCampaignPicUrl() + ")" + content);
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			// Five pipe-separated fields with the second equal to "0" and a third that is
			// non-empty and not "0" give the attachment id. Example: "a|0|88|b|c" stores 88, while
			// an empty reply splits into one field and fails.
			String[] array = content.split("\\|");
			if (array.length == 5) {
				if (TextUtils.equals(array[1], "0") && !TextUtils.isEmpty(array[2]) && !"0".equals(array[2])) {
					campaign.setAttachmentId(array[2]);
				} else {
					failNum++;
					showNotification(cancelTime, "图片发送失败！");
				}
			} else {
				failNum++;
				showNotification(cancelTime, "图片发送失败！");
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// After a failure nothing is posted; the failure notification from doInBackground is
			// the only report.
			if (failNum <= 0) {
				showNotification(cancelTime, "正在发布...");
				// 构造文本内容
				sendData(campaign);
			}
		}
	}
}
