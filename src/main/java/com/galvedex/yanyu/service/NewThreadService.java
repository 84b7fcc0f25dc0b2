/*
 * Runs as a started Android service that publishes a saved draft as a new forum thread.
 * onStartCommand passes the intent's Draft to send, which loads the draft's content items and
 * chains the steps. UploadImageTask uploads images that lack an attachment id, then
 * UploadVoiceTask uploads the audio if there is any, then sendText posts the thread. Each later
 * step starts from the previous task's onPostExecute. Any failure marks the draft with send state
 * 4 and stops, while success deletes the draft, its items and its audio file.
 */
package com.galvedex.yanyu.service;

import android.app.Activity;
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
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Draft;
import com.galvedex.yanyu.vo.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThreadService extends Service {

	private static final String TAG = "NewThreadService";
	private static final boolean DEBUG = true;
	/**
	 * Milliseconds a notification stays before showNotification's delayed runnable cancels it;
	 * every caller passes this value.
	 */
	private static final long cancelTime = 2000;
	/**
	 * send replaces this with the hash of the current draft id, so each draft's progress messages
	 * replace one another in a single notification slot.
	 */
	private int notifyId = 1000; // 通知栏id
	public final static String SEND_SUCCESS_ACTION = "success";
	public final static String HONGBAO_ACTION = "hongbao";
	private Activity activity;
	/**
	 * Static handler used by postRunnable and passed into every upload call; it is bound to the
	 * looper of the thread that loads the class.
	 */
	private static Handler mHandler = new Handler();
	public static final String VOICE_DIR = "/storage/emulated/0/Android/data/com.galvedex.yanyu/thread_voice/";

	/**
	 * Returns null, so the service can only be started, not bound; work arrives through
	 * onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG)
			Log.d(TAG, "onBind。。。");
		return null;
	}

	@Override
	public void onCreate() {
		if (DEBUG)
			Log.d(TAG, "onCreate。。。");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)
			Log.d(TAG, "onStartCommand。。。");
		// With START_STICKY the system may restart the service with a null intent, and an intent
		// may also carry no draft; both cases do nothing.
		if (intent != null) {
			Draft d = (Draft) intent.getSerializableExtra("draft");
			if (d != null) {
				send(d);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "---onDestroy--");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "---onConfigurationChanged---");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Log.d(TAG, "---onLowMemory---");
		super.onLowMemory();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "---onUnbind---");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "---onRebind---");
		super.onRebind(intent);
	}

	private void newThread() {
		if (CDFanerApplication.isLogin() && ((CDFanerApplication) this.getApplicationContext()).getLoginInfo() != null) {
			ArrayList<Draft> draftList = Draft.getNeedSendDrafts(this);
			if (draftList != null && draftList.size() > 0) {
				Log.d(TAG, "发送帖子...");
				final Draft draft = draftList.get(0);
				ArrayList<ContentItem> itemList = ContentItem.getDraftItemList(this, draft.getId());
				final ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
				for (ContentItem item : itemList) {
					if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId()))
						imageList.add(item);
				}
				if (imageList.size() > 0) {
					UploadImageTask uploadImageTask = new UploadImageTask(draft, itemList);
					uploadImageTask.execute(imageList.toArray(new ContentItem[imageList.size()]));
				} else {
					String message = constuctText(itemList);
					sendText(draft, message, itemList, "");
				}
			} else {
				Log.d(TAG, "无帖子可发送...");
			}
		}
	}

	/**
	 * The refresh broadcast goes out before the login check, so it is sent even when nothing is
	 * published. Only one path runs: pending images go first, with voice and text following from
	 * the task; otherwise a non-empty voice path starts the voice upload; otherwise the text is
	 * posted at once with an empty voice URL.
	 */
	private void send(final Draft draft) {
		Intent intent = new Intent("refresh_action");
		sendBroadcast(intent);
		if (CDFanerApplication.isLogin() && ((CDFanerApplication) this.getApplicationContext()).getLoginInfo() != null) {
			Log.d(TAG, "发送帖子...");
			notifyId = draft.getId().hashCode();
			ArrayList<ContentItem> itemList = ContentItem.getDraftItemList(this, draft.getId());
			final ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
			// Image items (type 1) that already have an attachment id were uploaded in an earlier
			// attempt and are not uploaded again.
			for (ContentItem item : itemList) {
				if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId()))
					imageList.add(item);
			}
			Log.e("", "----看看有没有音频路径----" + draft.getVoicePath());

			if (imageList.size() > 0) {
				UploadImageTask uploadImageTask = new UploadImageTask(draft, itemList);
				uploadImageTask.execute(imageList.toArray(new ContentItem[imageList.size()]));
			}else if(draft != null && draft.getVoicePath() != null && !"".equals(draft.getVoicePath())) {
				new UploadVoiceTask(draft, itemList).execute();
			}else {
				String message = constuctText(itemList);
				sendText(draft, message, itemList, "");
			}
		}
	}

	/**
	 * Uploads each image in turn, saves the returned attachment id on the item and in the
	 * database, and counts failures. doInBackground always returns true, so onPostExecute decides
	 * the outcome from failNum.
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean> {
		private Draft draft;
		private int failNum = 0;
		private ArrayList<ContentItem> itemList;
		/**
		 * One-based index of the image being uploaded, used only in the progress text.
		 */
		private int currentPage = 1;

		public UploadImageTask(final Draft draft, ArrayList<ContentItem> itemList) {
			this.draft = draft;
			this.itemList = itemList;
		}

		@Override
		protected Boolean doInBackground(ContentItem... params) {
			Variables variables = ((CDFanerApplication) NewThreadService.this.getApplication()).getLoginInfo().getVariables();
			Map<String, String> textKVs = new HashMap<String, String>();
			textKVs.put("hash", variables.getHash());
			textKVs.put("uid", variables.getMemberUid());
			for (ContentItem item : params) {
				showNotification(cancelTime, "正在发送第" + currentPage + "张图片...");
				/**
				 * 图片上传
				 */
				String result = UploadUtil.uploadFile2(new File(item.getUrl()), textKVs,
						"http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1", mHandler);
				Log.d(TAG, "uploadImage:(" + item.getUrl() + ")" + result);
				// A null or empty reply becomes an empty string, which splits into a single field
				// and so counts as a failure.
				if (TextUtils.isEmpty(result))
					result = "";
				// The reply is read as five '|'-separated fields: field 1 must be "0" and field 2
				// a non-zero id. For example "a|0|57|b|c" gives id 57, while "a|1|57|b|c" or a
				// four-field reply counts as a failure.
				String[] aid = result.split("\\|");
				if (aid.length == 5) {
					if (TextUtils.equals(aid[1], "0") && !TextUtils.isEmpty(aid[2]) && !TextUtils.equals(aid[2], "0")) {
						item.setAttachmentId(aid[2]);
						// Saving the id now lets a retry from the draft box skip this image, since
						// send only uploads items whose id is empty.
						ContentItem.updateContentItem(NewThreadService.this, item);
					} else {
						failNum++;
						showNotification(cancelTime, "图片发送失败！");
					}
				} else {
					failNum++;
					showNotification(cancelTime, "图片发送失败！");
				}
				currentPage++;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any failed image stops the chain before the text is posted, but images that did
			// upload keep their saved ids.
			if (failNum > 0) {
				showNotification(cancelTime, "共" + failNum + "张图片发布失败，请进入草稿箱重新发布！");
				draft.setSendState(4);
				Draft.update(NewThreadService.this, draft);
				postRunnable();
			} else {
				if (draft.getVoicePath() != null && !"".equals(draft.getVoicePath())) {
					new UploadVoiceTask(draft, itemList).execute();
				} else {
					showNotification(cancelTime, "正在发布...");
					String message = constuctText(itemList);
					sendText(draft, message, itemList, "");
				}
			}
		}

	}

	/**
	 * Uploads the draft's audio file and, on success, passes the URL the server returns into
	 * sendText. The execute argument is unused, because the file comes from draft.getVoicePath().
	 */
	private class UploadVoiceTask extends AsyncTask<String, Void, Boolean> {
		private Draft draft;
		private String uploadMsg;
		private ArrayList<ContentItem> itemList;
		private String resultCode;//返回码
		private String voiceUrlFromServer;//从服务器返回的音频路径

		public UploadVoiceTask(Draft draft, final ArrayList<ContentItem> itemList) {
			this.draft = draft;
			this.itemList = itemList;
		}

		@Override
		protected Boolean doInBackground(String... path) {
			try {
				Map<String, String> textKVs = new HashMap<String, String>();
				File f = new File(draft.getVoicePath());
				Log.e("", "--UPLOAD_VOICE---http://audio.example/amr.php");
				Log.e(TAG, "--VoiceUploadService   doInBackground 音频路径     和长度--" + draft.getVoiceLength() + "  ~~~  " + draft.getVoicePath());
				String result = UploadUtil.uploadFile2(new File(draft.getVoicePath()), textKVs, "http://audio.example/amr.php", mHandler);
				Log.e(TAG, "---音频上传结果--" + result);
				// The reply is parsed as JSON with a top-level code and a data object holding url
				// and msg. An empty reply or a JSONException leaves resultCode null, which
				// onPostExecute treats as failure.
				if (result != null && !"".equals(result)) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject dataJson = jsonObject.getJSONObject("data");
					resultCode = jsonObject.getString("code");
					voiceUrlFromServer = dataJson.getString("url");
					uploadMsg = dataJson.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Only code "1" counts as success; otherwise the server's msg is shown and the draft
			// gets send state 4.
			if (resultCode != null && "1".equals(resultCode)) {
				showNotification(cancelTime, "正在上传音频...");
				String message = constuctText(itemList);
				sendText(draft, message, itemList, voiceUrlFromServer);
			} else {
				showNotification(cancelTime, uploadMsg);
				draft.setSendState(4);
				Draft.update(NewThreadService.this, draft);
				postRunnable();
			}

		}

	}

	/**
	 * Joins the items in stored order into the post body. Text items (type 0) add their content as
	 * is, and image items with an attachment id add it in centered attachimg tags, so id 57
	 * becomes [align=center][attachimg]57[/attachimg][/align]. Images without an id are left out.
	 */
	private String constuctText(ArrayList<ContentItem> itemList) {
		StringBuilder sb = new StringBuilder();
		for (ContentItem item : itemList) {
			if (item.getType() == 0) {
				sb.append(item.getContent());
			}
			if (item.getType() == 1 && !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]").append(item.getAttachmentId()).append("[/attachimg][/align]");
			}
		}
		String message = sb.toString();
		return message;
	}

	/**
	 * Posts the thread with the built message and the voice URL, which is empty when there is no
	 * audio. The callback reads the server's messageval to decide between deleting the local draft
	 * and marking it with send state 4, and always ends with a refresh broadcast.
	 */
	private void sendText(final Draft draft, final String content, final ArrayList<ContentItem> itemList, String voiceUrlFromServer) {
		CDFanerApplication app = (CDFanerApplication) NewThreadService.this.getApplication();
		Variables variables = app.getLoginInfo().getVariables();
		Map<String, String> textKVs = new HashMap<String, String>();

		try {
			Log.e("", "---sendText @ 1---" + draft.getFid());
			// A fid of "0", or one that is not a number such as "abc", is replaced by the
			// application's fid before posting.
			if (Integer.valueOf(draft.getFid()) == 0) {
				String myFid = ((CDFanerApplication) NewThreadService.this.getApplicationContext()).getFid();
				Log.e("", "----Integer.valueOf(draft.getFid()) == 0 异---" + myFid);
				draft.setFid(myFid);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("", "-----NumberFormatException 异常----" + ((CDFanerApplication) NewThreadService.this.getApplicationContext()).getFid());
			draft.setFid(((CDFanerApplication) NewThreadService.this.getApplicationContext()).getFid());
		}
		Log.e("", "---sendText @ 2---" + draft.getFid());

		Log.e("", "---音频长度---" + draft.getVoiceLength());
		textKVs.put("typeid", "0");
		textKVs.put("formhash", variables.getFormhash());
		textKVs.put("fid", draft.getFid());
		textKVs.put("subject", draft.getTitle());
		textKVs.put("message", content);
		textKVs.put("voice", voiceUrlFromServer);
		textKVs.put("voice_length", draft.getVoiceLength() + "");
		textKVs.put("location", draft.getLocInfo());
		// Each uploaded image is listed under a key built from its id, for example
		// attachnew[57][description], with an empty value.
		for (ContentItem item : itemList) {
			if (item.getType() == 1 && !TextUtils.isEmpty(item.getAttachmentId())) {
				textKVs.put("attachnew[" + item.getAttachmentId() + "][description]", "");
			}
		}

		HttpRequest.newThread(NewThreadService.this, null, textKVs, new AbstractHttpRequestCallBack<CDFanerVO>(NewThreadService.this) {

			@Override
			public void onSuccess(CDFanerVO t) {
				// Only post_newthread_succeed and post_newthread_mod_succeed count as success. A
				// missing message, an empty messageval or any other value is an error, and the
				// server's messagestr becomes the error text when present.
				boolean isError = false, logout = false;
				String errorMsg = "发布失败，请进入草稿箱重新发布！";
				if (t.getMessage() == null)
					isError = true;
				else if (TextUtils.isEmpty(t.getMessage().getMessageval())) {
					isError = true;
				} else if (t.getMessage().getMessageval().startsWith("replyperm_login_nopermission")) {
					// 先记下草稿状态(需要登录信息), 再退出登录
					logout = true;
					errorMsg = t.getMessage().getMessagestr();
					isError = true;
				} else if (TextUtils.equals("post_sort_isnull", t.getMessage().getMessageval())) {
					isError = true;
					errorMsg = t.getMessage().getMessagestr();
				} else if (TextUtils.equals(t.getMessage().getMessageval(), "post_newthread_succeed"))
					isError = false;
				else if (TextUtils.equals("post_newthread_mod_succeed", t.getMessage().getMessageval())) {
					isError = false;
				} else if (!TextUtils.isEmpty(t.getMessage().getMessagestr())) {
					errorMsg = t.getMessage().getMessagestr();
					isError = true;
				} else {
					isError = true;
				}

				if (!isError) {
					Intent intent = new Intent();
					intent.setAction(SEND_SUCCESS_ACTION);
					sendBroadcast(intent);

					Log.d("send", "广播发送");
				}
				if (isError) {
					draft.setSendState(4);
					Draft.update(NewThreadService.this, draft);
					// Login info and the cookie are cleared only for replyperm_login_nopermission.
					if (logout) {
						((CDFanerApplication) NewThreadService.this.getApplication()).setLoginInfo(null);
						HttpRequest.removeCookie();
					}
					showNotification(cancelTime, StringUtils.isEmpty(errorMsg) ? "发布失败，请进入草稿箱重新发布！" : errorMsg);
				} else { // 发送成功,删除本地草稿
					// Items are deleted by draft id before the draft row itself, and the audio is
					// removed only here, so a failed draft keeps its audio for the next try.
					ContentItem.deleteByDraftsId(NewThreadService.this, draft.getId());
					Draft.delete(NewThreadService.this, draft.getId());
					// 发布成功后删除本地音频
					if (!TextUtils.isEmpty(draft.getVoicePath())) {
						deleteVoiceFile(new File(draft.getVoicePath()));
					}
					// A moderated post shows the server's own text instead of the plain success
					// message.
					if (TextUtils.equals("post_newthread_mod_succeed", t.getMessage().getMessageval())) {
						showNotification(cancelTime, t.getMessage().getMessagestr());
					} else {
						showNotification(cancelTime, "发布成功！");
					}
				}
				postRunnable();
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
				showNotification(cancelTime, "发布失败，请进入草稿箱重新发布！");
				postRunnable();
			}
		});
	}

	/**
	 * Sends the refresh_action broadcast through mHandler; every path that ends a publishing
	 * attempt calls it.
	 */
	private void postRunnable() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 发送消息更新UI
				Intent intent = new Intent("refresh_action");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Replaces the notification under notifyId with the text, shows the same text as a toast, and
	 * cancels the notification after cancelTime milliseconds. Any exception is printed and
	 * ignored, so a failed notification never stops the publishing steps.
	 */
	private void showNotification(final long cancelTime, String text) {
		try {
			final Context context = NewThreadService.this.getApplicationContext();
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notifyId); // 清除之前的提示
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			Intent nfIntent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nfIntent, 0);
			notification.setLatestEventInfo(context, getString(R.string.app_name), text, pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
			notificationManager.notify(notifyId, notification);
			Utils.showToast(context, text);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 取消通知
					notificationManager.cancel(notifyId);
				}
			}, cancelTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the file only if it exists; the result of delete is not checked.
	 */
	private void deleteVoiceFile(final File file){
		if(file != null && file.exists()){
			file.delete();
		}
	}

}
