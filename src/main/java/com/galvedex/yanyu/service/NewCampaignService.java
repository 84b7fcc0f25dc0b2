/*
 * Posts a campaign to the server from a started Service: onStartCommand takes the Serializable
 * "campaign" extra and hands it to send(). send() records the campaign's item list in itemList and
 * its not-yet-uploaded images in imageList. It then starts a chain of steps: an optional cover
 * upload (UploadCoverImageTask), then the content-image uploads (UploadImageTask), then
 * sendData(). Each task's onPostExecute starts the next step only when its own uploads all
 * succeeded. sendData() turns the server's messageval into success or failure, broadcasts
 * SEND_SUCCESS_ACTION on success, and reports progress and results through showNotification().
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
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Campaign;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCampaignService extends Service {
	private static final String TAG = "NewCampaignService";

	private static final boolean DEBUG = true;
	/**
	 * Delay in milliseconds before showNotification removes its notification; 2000 means each
	 * message stays about two seconds.
	 */
	private static final long cancelTime = 2000;
	public static final String SEND_SUCCESS_ACTION = "success";
	/**
	 * Every notification reuses this id, so each new message replaces the previous one instead of
	 * stacking.
	 */
	private int notifyId = 1000;
	/**
	 * Static Handlers shared by every instance; each is passed to UploadUtil.uploadFile2, one for
	 * cover uploads and one for content uploads.
	 */
	private static Handler mUploadImageTaskHandler = new Handler();
	private static Handler mUploadCoverImageTaskHandler = new Handler();

	/**
	 * Item list of the campaign most recently passed to send(); the upload tasks read it in
	 * onPostExecute to build the message text.
	 */
	List<ContentItem> itemList;
	/**
	 * Image items still lacking an attachment id. It is cleared at the start of each send() and
	 * after a successful post.
	 */
	ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();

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

	/**
	 * With START_STICKY the system may restart the service with a null intent, and the null checks
	 * then skip sending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)
			Log.d(TAG, "---onStartCommand---");
		if (intent != null) {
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
	 * Does nothing unless logged in with login info present. Only type-1 items with an empty
	 * attachment id are queued, so images that already have an id are not uploaded again. Example:
	 * no cover and two image items, one with id "12", gives one queued item and one
	 * UploadImageTask.
	 */
	private void send(Campaign campaign) {
		if (CDFanerApplication.isLogin()) {
			if (((CDFanerApplication) getApplicationContext()).getLoginInfo() == null) {
				return;
			} else {
				Log.d(TAG, "发送帖子...");
				itemList = campaign.getItemList();
				// Cleared before refilling, so images queued for an earlier campaign are not
				// uploaded with this one.
				imageList.clear();
				for (ContentItem item : campaign.getItemList()) {
					if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId())) {
						imageList.add(item);
					}
				}

				// 有活动封面，先上传封面图片
				if (campaign.getCampaignPicUrl() != null && !"".equals(campaign.getCampaignPicUrl())) {
					new UploadCoverImageTask(campaign).execute();
				} else {
					// 发布活动，先上传内容图片
					if (imageList.size() > 0) {
						new UploadImageTask(campaign, itemList).execute(imageList.toArray(new ContentItem[imageList
								.size()]));
					} else {
						String text = constuctText(itemList);
						sendData(campaign, text, itemList);
					}
				}
			}
		}
	}

	/**
	 * 根据组件列表构建文帖内容
	 * 
	 * @param contentList
	 * @return 文帖内容
	 */
	private String constuctText(List<ContentItem> contentList) {
		// Appends type-0 text in list order and wraps each image's attachment id in attachimg
		// tags; images without an id are dropped. Example: text "Hi" then an image with id 7 gives
		// "Hi[align=center][attachimg]7[/attachimg][/align]".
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
	 * Must run after the uploads, because activityaid and the per-image fields come from
	 * attachment ids set by the tasks.
	 */
	private void sendData(Campaign campaign, String text, List<ContentItem> contentList) {
		Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();
		Map<String, String> map = new HashMap<String, String>();
		map.put("typeid", "0");
		map.put("formhash", variables.getFormhash().toString());
		map.put("fid", campaign.getFid());
		map.put("subject", campaign.getSubject());
		map.put("message", text);
		map.put("location", campaign.getLocInfo());
		map.put("starttimefrom[0]", campaign.getStarttime());
		map.put("starttimeto", campaign.getEndtime());
		map.put("activityplace", campaign.getSite());
		map.put("activityclass", campaign.getCatagory());
		map.put("activitynumber", campaign.getJoinnum());
		map.put("activityexpiration", campaign.getExpirydate());
		map.put("activityaid", campaign.getAttachmentId());
		map.put("activityaid_url", campaign.getCampaignPicUrl());
		map.put("activitytime", campaign.getActivityTime());

		// Each uploaded image also gets a field with an empty description; an image with id 7 adds
		// the key attachnew[7][description].
		for (ContentItem item : contentList) {
			if (item.getType() == 1) {
				// 图片组件内容为aid
				if (!TextUtils.isEmpty(item.getAttachmentId())) {// 已完成上传
					map.put("attachnew[" + item.getAttachmentId() + "][description]", "");
				}
			}
		}

		HttpRequest.createHD(this, null, map, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdFaner) {
				// Only post_newthread_succeed and post_newthread_mod_succeed count as success;
				// every other reply, including a missing message, is an error. msg starts as the
				// generic failure text and is replaced by the server's messagestr in the branches
				// that set it.
				boolean sendError = false;
				String msg = "发布失败！";
				if (cdFaner.getMessage() == null) {
					sendError = true;
				} else if (TextUtils.isEmpty(cdFaner.getMessage().getMessageval())) {
					sendError = true;
				} else if (cdFaner.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
					((CDFanerApplication) getApplication()).setLoginInfo(null);
					// The permission denial also clears the stored login info (the line above) and
					// the cookies, so the user has to log in again.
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
					// messagestr can be empty, so the generic failure text is used as a fallback.
					showNotification(cancelTime, StringUtils.isEmpty(msg) ? "发布失败！" : msg);
				} else {// 发送成功，发送广播
					Intent intent = new Intent();
					intent.setAction(NewCampaignService.SEND_SUCCESS_ACTION);
					sendBroadcast(intent);
					Log.d("send", "广播发送");
					// The queue is emptied only on success, so a failed post leaves it as it was.
					imageList.clear();
					// For post_newthread_mod_succeed the server's own messagestr is shown instead
					// of the generic success text.
					if (TextUtils.equals("post_newthread_mod_succeed", cdFaner.getMessage().getMessageval())) {
						showNotification(cancelTime, cdFaner.getMessage().getMessagestr());
					} else {
						showNotification(cancelTime, "发布成功！");
					}
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				showNotification(cancelTime, "发布失败！");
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
		// Cancels the previous message, shows a toast, posts an auto-cancelling notification and
		// schedules its removal after cancelTime. Any exception is printed and swallowed, so a
		// failed notification does not stop an upload or a post.
		try {
			Context app = getApplicationContext();
			final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notifyId);// 取消前一条消息
			Utils.showToast(app, text);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			// Built on an empty Intent; the notification carries the text and disappears when
			// tapped because of FLAG_AUTO_CANCEL.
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
	 * Started with execute() and no parameters; it uploads the file at getCampaignPicUrl() and
	 * stores the returned attachment id on the campaign.
	 */
	private class UploadCoverImageTask extends AsyncTask<ContentItem, Void, Boolean> {
		private int failNum = 0;
		private int currentPage = 1;
		private Campaign campaign = null;

		public UploadCoverImageTask(Campaign campaign) {
			this.campaign = campaign;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();

			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());// 用户Uid
			showNotification(cancelTime, "正在上传封面图片...");
			String content = UploadUtil.uploadFile2(new File(campaign.getCampaignPicUrl()), map,
					"http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1",
					mUploadCoverImageTaskHandler);
			Log.d(TAG, "uploadImage:(" + campaign.getCampaignPicUrl() + ")" + content);
			// A null or empty response becomes "", which splits into a single field and so falls
			// into the failure branch.
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			// The reply must have exactly five pipe-separated fields, with the second equal to "0"
			// and the third non-empty and not "0". Example: "a|0|345|b|c" sets the attachment id
			// to 345.
			String[] array = content.split("\\|");
			if (array.length == 5) {
				if (TextUtils.equals(array[1], "0") && !TextUtils.isEmpty(array[2]) && !"0".equals(array[2])) {
					campaign.setAttachmentId(array[2]);
				} else {
					failNum++;
					showNotification(cancelTime, "封面图片上传失败！");
				}
			} else {
				failNum++;
				showNotification(cancelTime, "封面图片上传失败！");
			}
			// Always returns true; the outcome is carried in failNum instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A failed cover upload ends the chain: no images are uploaded and nothing is posted.
			if (failNum <= 0) {
				if (imageList.size() > 0) {
					new UploadImageTask(campaign, itemList).execute(imageList.toArray(new ContentItem[imageList
							.size()]));
				} else {
					// 构造文本内容
					String text = constuctText(itemList);
					sendData(campaign, text, itemList);
				}
			}
		}
	}

	/**
	 * 上传图片任务
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean> {
		/**
		 * Count of images whose upload failed; any nonzero value cancels the post.
		 */
		private int failNum = 0;
		/**
		 * One-based position of the image being uploaded, used in the progress text.
		 */
		private int currentPage = 1;
		private Campaign campaign = null;
		private List<ContentItem> itemList;

		public UploadImageTask(Campaign campaign, List<ContentItem> itemList) {
			this.campaign = campaign;
			this.itemList = itemList;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			Variables variables = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables();

			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", variables.getHash());
			map.put("uid", variables.getMemberUid());// 用户Uid

			// Images are uploaded one at a time in array order. On success the attachment id is
			// stored on the item and saved through ContentItem.updateContentItem.
			for (ContentItem contentItem : params) {
				showNotification(cancelTime, "正在发送第" + currentPage + "张图片...");
				String content = UploadUtil.uploadFile2(new File(contentItem.getUrl()), map,
						"http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1",
						mUploadImageTaskHandler);
				Log.d(TAG, "uploadImage:(" + contentItem.getUrl() + ")" + content);
				if (TextUtils.isEmpty(content)) {
					content = "";
				}
				String[] array = content.split("\\|");
				if (array.length == 5) {
					if (TextUtils.equals(array[1], "0") && !TextUtils.isEmpty(array[2]) && !"0".equals(array[2])) {
						contentItem.setAttachmentId(array[2]);
						ContentItem.updateContentItem(NewCampaignService.this, contentItem);
					} else {
						failNum++;
						showNotification(cancelTime, "图片上传失败！");
					}
				} else {
					failNum++;
					showNotification(cancelTime, "图片上传失败！");
				}
				// Advances even after a failure, so the number shown always matches the image's
				// position.
				currentPage++;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Example: three images with one failure reports a count of 1 and sends nothing. The
			// items that did succeed keep their ids, so send() skips them on the next call.
			if (failNum > 0) {
				showNotification(cancelTime, "共" + failNum + "张图片发布失败，请重新发布！");
			} else {
				showNotification(cancelTime, "正在发布...");
				// 构造文本内容
				String text = constuctText(itemList);
				sendData(campaign, text, itemList);
			}
		}
	}
}
