/*
 * Builds a reply to a forum thread from an ordered list of content items, where type 0 is text and
 * type 1 is a local image, then posts it. The camera, album, text and speech buttons add items;
 * picker results come back through onActivityResult, which edits itemList on a background task and
 * then calls showItems to show one text box, one image or a reorderable grid. Sending runs through
 * reply: images without an attachment id are first uploaded by UploadImageTask, which reports
 * progress to a popup through mHandler. constuctText then joins text and attachment tags into one
 * message, which sendText posts.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.PostItemAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.UIHelper;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.threaddetail.FastReplyVariables;
import com.galvedex.yanyu.vo.threaddetail.Post;
import com.galvedex.yanyu.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.yanyu.widget.CustomSpeekDialog;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.mscdemo.util.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.askerov.dynamicgid.DynamicGridView;

/**
 * 回复帖子页面
 */
public class ReplyActivityHasEdittext extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ReplyActivity";
	private static final boolean DEBUG = true;

	/**
	 * Upper bound on image items. The gallery button passes MAX_IMAGE_NUM minus the current image
	 * count as the picker's limit, so with 3 images already added at most 6 more can be chosen.
	 */
	private static final int MAX_IMAGE_NUM = 9;
	/**
	 * Codes handled by mHandler. The upload task and sendShowToastMessage send these from
	 * background threads, so the popup and toasts are changed on the handler's thread rather than
	 * the worker's.
	 */
	public static final int MSG_UPDATE_PROGRESS = 2000;
	public static final int MSG_UPDATE_FAIL_PROGRESS = 2001;
	public static final int MSG_UPDATE_UPLOAD_PROGRESS = 2002;
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = 2004;

	/**
	 * Request codes routed in onActivityResult. The ADD codes append new items; the ALTER codes
	 * update or remove the item at the position sent back by the editor screen.
	 */
	private static final int REQUESTCODE_ADDTEXT = 1000;
	private static final int REQUESTCODE_ADDPIC = 1001;
	private static final int REQUESTCODE_ADDGALLERY = 1002;
	private static final int REQUESTCODE_ALTERTEXT = 1003;
	private static final int REQUESTCODE_ALTERPIC = 1004;

	/**
	 * Target width given to ImageUtils2.scaleBitmap for every captured or picked image before it
	 * becomes an item.
	 */
	private static final int DEFAULT_IMAGE_WIDTH = 620;

	private TextView tvTitle;
	private DynamicGridView contentGridView;
	private PostItemAdapter postItemAdapter;
	private ImageButton btnCamera, btnSpeek, btnGallery, btnText;
	private Button btnCancel, btnSend;
	private ThreadDetailVariables variables;
	private String threadUser;
	private TextView quoteBar;
	private Post replyPost;

	private ImageView image;
	private EditText postContent;
	private String imageDir;// 摄像头 相片存储位置
	/**
	 * Ordered reply content. constuctText keeps this order when joining, so the grid's drop
	 * listener must copy the adapter's order back here after a drag.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	private SpeechRecognizer iatRecognizer;
	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may change
	 * views.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_UPDATE_PROGRESS:
				fileUploadProgress.setProgress(msg.arg1);
				break;
			case MSG_UPDATE_FAIL_PROGRESS:
				// Counts failed uploads in the current batch. reply resets it to zero, and
				// onPostExecute shows the retry button only when it is above zero.
				failNum++;
				fileFailNumProgress.setVisibility(View.VISIBLE);
				fileFailNumProgress.setText("共" + failNum + "张图片上传失败");
				fileUploadProgress.setProgress(0);
				break;
			case MSG_UPDATE_UPLOAD_PROGRESS:
				// currentNum is incremented before display. With fileLen 3, the first upload shows
				// "1/3" and the last shows "3/3".
				imageNumProgress.setText("当前上传图片：" + (++currentNum) + "/"
						+ fileLen);
				fileUploadProgress.setProgress(0);
				break;
			case MSG_SHOW_TOAST_STR:
				String tip = (String) msg.obj;
				Utils.showToast(ReplyActivityHasEdittext.this, tip);
				break;
			case MSG_SHOW_TOAST_RESID:
				Utils.showToast(ReplyActivityHasEdittext.this, msg.arg1);
				break;
			}
		}
	};
	private Button finishBtn,retryBtn,cancelBtn;
	private PopupWindow uploadDialog = null;
	private ProgressBar fileUploadProgress = null;
	private TextView imageNumProgress = null,fileFailNumProgress = null;
	/**
	 * Batch counters for the upload popup. fileLen is the number of images queued, currentNum how
	 * many have started and failNum how many failed; they are changed only in reply and in
	 * mHandler.
	 */
	private int fileLen = 0, currentNum = 0,failNum = 0;
	/**
	 * Set in initPopupWindow. The popup is three quarters of it wide; for example, 1080 gives 810.
	 */
	int screenWidth = 0;
	private CustomSpeekDialog dialog = null;
	// 听写监听器
	RecognizerListener recognizerListener = new RecognizerListener() {
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		public void onError(SpeechError error) {
			// Tips：
			// 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
			// 如果使用本地功能（语音+），需要提示用户开启语音的录音权限。
			Utils.showToast(ReplyActivityHasEdittext.this, error.getPlainDescription(true));
		}

		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed from JSON and appended to mResultText, which
			// showIatInvisble empties before every session.
			String text = JsonParser.parseIatResult(results.getResultString());

			mResultText.append(text);

			// The buffered text becomes one new text item only when the last result arrives;
			// earlier partial results just accumulate.
			if (isLast) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
				// 0：文本
				itemList.add(new ContentItem(0, mResultText
						.toString(), null, null, null));
				showItems();
			}

		}

		public void onVolumeChanged(int volume) {
			// The dialog may already be null after complete or cancel, so volume updates are
			// dropped then.
			if (dialog != null)
				dialog.setVolume(volume);
		}

		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			// 此处用于扩展，供您在后续拓展新功能
		}
	};

	/**
	 * Collects dictated text across the partial results of one recognition session.
	 */
	StringBuilder mResultText = new StringBuilder();

	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);

		// variables supplies the formhash, fid and tid that sendText needs. replyPost, when
		// present, turns this into a quoting reply; otherwise thread_user is only shown in the
		// title.
		variables = (ThreadDetailVariables) getIntent().getSerializableExtra(
				"variables");
		replyPost = (Post) getIntent().getSerializableExtra("replyPost");
		threadUser = getIntent().getStringExtra("thread_user");
		initView();
		initPopupWindow();
		// The callbacks of this speech service login only log; a failed login does not stop the
		// page from working.
		SpeechUser.getUser().login(ReplyActivityHasEdittext.this, null, null,
				"appid=YOUR_IFLYTEK_APPID", new SpeechListener() {

			@Override
			public void onEvent(int arg0, Bundle arg1) {
				Log.d(TAG, "onEvent():"+arg0+";"+arg1);
			}

			@Override
			public void onData(byte[] arg0) {
				Log.d(TAG, "onData():"+arg0.length);
			}

			@Override
			public void onCompleted(SpeechError error) {
				if (error == null) {
					Log.d(TAG,"onCompleted()");
				} else {
					Log.d(TAG,"失败。。。"+error.getErrorDescription());
				}
			}
		});
	}

	private void initView() {
		// Builds the capture folder in two mkdir calls because mkdir creates only the last path
		// segment, so the parent must exist first. imageDir ends with a separator, so a file name
		// can be appended directly.
		imageDir = Environment.getExternalStorageDirectory() + File.separator
				+ "com.galvedex.yanyu";
		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdir();
		}
		imageDir += File.separator + "capture_images" + File.separator;
		file = new File(imageDir);
		if (!file.exists())
			file.mkdir();

		tvTitle = (TextView) findViewById(R.id.tv_title);
		contentGridView = (DynamicGridView) findViewById(R.id.grid);
		btnCamera = (ImageButton) findViewById(R.id.btn_camera);
		btnSpeek = (ImageButton) findViewById(R.id.btn_speek);
		btnGallery = (ImageButton) findViewById(R.id.btn_gallery);
		btnText = (ImageButton) findViewById(R.id.btn_text);
		postContent = (EditText)findViewById(R.id.post_content);
		image = (ImageView) findViewById(R.id.image);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSend = (Button) findViewById(R.id.btn_send);
		quoteBar = (TextView)findViewById(R.id.quote);
		postItemAdapter = new PostItemAdapter(this, MAX_IMAGE_NUM - 5);
		contentGridView.setAdapter(postItemAdapter);
		postItemAdapter.notifyDataSetChanged();

		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnSpeek.setOnClickListener(this);
		// After a drag, edit mode stops and itemList is refilled from the adapter. This keeps the
		// positions used by the click listener and the order used by constuctText matching what is
		// shown.
		contentGridView
				.setOnDropListener(new DynamicGridView.OnDropListener() {
					@Override
					public void onActionDrop() {
						contentGridView.stopEditMode();
						itemList.clear();
						itemList.addAll(postItemAdapter.getItems());
					}
				});
		contentGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						contentGridView.startEditMode();
						// Returning false leaves the long press unconsumed after edit mode starts.
						return false;
					}
				});
		contentGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position is sent along so that onActivityResult updates or
						// removes that same item when the editor returns.
						if (itemList.get(position).getType() == 0) {// 编辑文本内容
							Intent intent = new Intent(
									ReplyActivityHasEdittext.this,
									InputContentActivity.class);
							intent.putExtra("isAlter", true);
							intent.putExtra("content", itemList.get(position)
									.getContent());
							intent.putExtra("position", position);
							startActivityForResult(intent, REQUESTCODE_ALTERTEXT);
						} else if (itemList.get(position).getType() == 1) {// 编辑图片
							Intent intent = new Intent(
									ReplyActivityHasEdittext.this, PicActivity.class);
							intent.putExtra("item", (Serializable) itemList.get(position));
							intent.putExtra("position", position);
							startActivityForResult(intent, REQUESTCODE_ALTERPIC);
						}
					}
				});
		
		if (replyPost != null) {
			tvTitle.setText("回复：" + replyPost.getAuthor());
			// The quoted post is reduced to plain text of at most 50 characters plus "...", and
			// shown in the quote bar.
			String message = formatMessage(replyPost.getMessage());
			quoteBar.setText(Html.fromHtml(message));
		} else {
			tvTitle.setText("回复：" + threadUser);
		}
	}

	/**
	 * Counts type 1 items; the camera and gallery limits are checked against this.
	 */
	private int getImageNum(){
		int num = 0;
		for (ContentItem item : itemList) {  
			if(item.getType() == 1)
				num++;  
		}
		return num;
	}
	private void sendText(String content){
		// Form fields for the reply request. The quote fields are added only for a quoting reply,
		// and one description field is added for every image item.
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", content);
		params.put("allownoticeauthor", "1");// 1:提醒作者 0：不提醒
		/**
		 * 帖内引用回复提交的参数
		 */
		params.put("mobiletype", "2");
		// Quote data is sent only when replyPost exists and the quote bar has text. dbdateline is
		// in seconds, so it is multiplied by 1000: 1000000000 becomes 1000000000000 ms, which is
		// formatted in the device time zone as yyyy-MM-dd HH:mm. A non-numeric dbdateline throws
		// NumberFormatException here.
		if (replyPost != null && !TextUtils.isEmpty(quoteBar.getText())) {
			params.put("reppid", replyPost.getPid());
			String format = "yyyy-MM-dd HH:mm";
			String noticetrimstr = "[quote]" + replyPost.getAuthor()
					+ " 发表于 "
					+ new SimpleDateFormat(format)
							.format(new Date(Long.valueOf(replyPost
									.getDbdateline()) * 1000))
					+ "\n "
					+ quoteBar.getText() + "[/quote]";
			params.put("noticetrimstr", noticetrimstr);
		}
		for (ContentItem item : itemList) {
			if (item.getType() == 1)
				params.put("attachnew[" + item.getAttachmentId()
						+ "][description]", "");
		}
		Log.d(TAG, "reply text:" + content);
		HttpRequest.reply(ReplyActivityHasEdittext.this,
				getResources().getString(R.string.replying),
				variables.getFormhash(), 
				variables.getFid(), 
				variables.getThread().getTid(), 
				params,
				new AbstractHttpRequestCallBack<CDFanerVO>(ReplyActivityHasEdittext.this) {
					@Override
					public void onSuccess(CDFanerVO vo) {
						// The server message decides the outcome. A missing message or an empty
						// messageval is a failure. A messageval beginning with
						// replyperm_login_nopermission clears the login and cookie and goes to the
						// welcome screen to log in again. post_reply_succeed returns floor and pid
						// to the caller with RESULT_OK. Anything else shows the server's
						// messagestr when there is one.
						if (vo.getMessage() == null) {
							Utils.showToast(ReplyActivityHasEdittext.this,
									R.string.fastreply_failure);
						} else if (TextUtils.isEmpty(vo.getMessage()
								.getMessageval())) {
							Utils.showToast(ReplyActivityHasEdittext.this,
									R.string.fastreply_failure);
						} else if (vo.getMessage().getMessageval()
								.startsWith("replyperm_login_nopermission")) {
							Utils.showToast(ReplyActivityHasEdittext.this,
									vo.getMessage().getMessagestr());
							((CDFanerApplication) getApplication())
									.setLoginInfo(null);
							HttpRequest.removeCookie();
							((CDFanerApplication) getApplication()).logout();
							Intent intent = new Intent(
									ReplyActivityHasEdittext.this,
									WelcomeActivity.class);
							intent.putExtra("start_login", true);
							startActivity(intent);
							finish();
						} else if (TextUtils.equals(vo.getMessage()
								.getMessageval(), "post_reply_succeed")) {
							Utils.showToast(ReplyActivityHasEdittext.this,
									R.string.fastreply_success);
							Intent data = new Intent();
							// On success the variables are read as FastReplyVariables to get the
							// new post's floor and pid.
							data.putExtra("floor",
									((FastReplyVariables) vo.getVariables())
											.getFloor());
							data.putExtra("pid",
									((FastReplyVariables) vo.getVariables())
											.getPid());
							setResult(RESULT_OK, data);
							finish();
						} else if (!TextUtils.isEmpty(vo.getMessage()
								.getMessagestr())) {
							Utils.showToast(ReplyActivityHasEdittext.this, vo.getMessage()
									.getMessagestr())
									;
						} else {
							Utils.showToast(ReplyActivityHasEdittext.this,
									R.string.fastreply_failure);
						}
					}

					@Override
					public void onFailure(String error) {
						// Failure handling is left entirely to AbstractHttpRequestCallBack.
						super.onFailure(error);
					}
				}
				);
	}
	/**
	 * 清理为纯文本，超过50字截断
	 * @param message
	 * @return
	 */
	private String formatMessage(String message) {
		// For example, 80 characters of cleaned text become the first 50 plus "..." (53
		// characters), while exactly 50 characters are kept unchanged.
		String msg = clearContent(message);
		if (msg.length() > 50)
			msg = msg.substring(0, 50) + "...";
		return msg;
	}
	
	/**
	 * 清理掉中间的空白字符，包括html标签
	 */
	private String clearContent(String html) {
		// Null or empty input returns "". Line breaks are removed first because the non-greedy .*?
		// patterns below do not match across line breaks, so tags split over lines would otherwise
		// survive.
		if (TextUtils.isEmpty(html))
			return "";
		html = html.replaceAll("\\r|\\n", "");
		// 过滤script标签
		html = html.replaceAll(
				"(?i)<script.*?/>|(?i)<script.*?>.*?</script>", "");
		// 过滤img标签
		html = html.replaceAll("(?i)<img.*?>", "");
		// 过滤quote标签
		html = html.replaceAll("(?i)<blockquote>.*?</blockquote>",
				"");
		// 过滤font标签
		html = html.replaceAll("(?i)<font.*?>", "");
		html = html.replaceAll("(?i)</font>", "");
		// 过滤a标签
		html = html.replaceAll("(?i)<a.*?>.*?<\\/a>", "");

		// 过滤其他标签
		html = html.replaceAll("^\\s+", "");
		html = html.replaceAll("\\s+$", "");
		html = html.replaceAll("<br \\/>", "");
		html = html.replaceAll("<div class=\"quote\">.*?<\\/div>",
				"");
		html = html.replaceAll("<div.*?>", "");
		html = html.replaceAll("<\\/div>", "");
		html = html.replaceAll("&nbsp;", "");
		// Removes inline attachment markers that carry only a numeric id.
		html = html.replaceAll("(?i)\\[attach\\]\\d+\\[\\/attach\\]",
				"");
		// Html.fromHtml turns the remaining markup and entities into plain text.
		return Html.fromHtml(html).toString();
	}
	
	/**
	 * Creates the upload popup once and reuses it for every batch. Its three buttons decide what
	 * happens after an upload: send what succeeded, upload again, or close.
	 */
	private void initPopupWindow(){
		Display display = getWindowManager().getDefaultDisplay();  
		screenWidth = display.getWidth();
		View v = LayoutInflater.from(this).inflate(R.layout.post_image_window, null);
		uploadDialog = new PopupWindow(v, (screenWidth *3 / 4), LayoutParams.WRAP_CONTENT);
		// A focusable popup takes touch and key input while it is shown.
		uploadDialog.setFocusable(true);
		fileUploadProgress = (ProgressBar)v.findViewById(R.id.file_upload_progress);
		imageNumProgress = (TextView)v.findViewById(R.id.image_num_progress);
		fileFailNumProgress = (TextView)v.findViewById(R.id.image_fail_num);
		finishBtn = (Button)v.findViewById(R.id.finish_btn);
		retryBtn = (Button)v.findViewById(R.id.retry_btn);
		cancelBtn = (Button)v.findViewById(R.id.cancel_btn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
				// Images that failed still have no attachment id, so constuctText leaves them out
				// and the reply is sent without them.
				String text = constuctText();
				sendText(text);
				
			}
		});
		retryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// reply gathers only the image items that still have no attachment id, so images
				// that already succeeded are not uploaded again, and it resets the counters.
				reply();
				
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadDialog.dismiss();
				
			}
		});
	}
	private void showUploadDialog(){
		// The finish and retry buttons stay hidden while uploading; onPostExecute shows them once
		// the batch ends.
		finishBtn.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
		uploadDialog.showAtLocation(
				(View) findViewById(R.id.activity_reply),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * 开始准备发送帖子
	 */
	private void reply() {
		// Copies the inline edit box into a lone text item first, so the latest typing is sent.
		syncInlineText();
		// Text typed straight into postContent becomes a single text item when the list is still
		// empty and the text is not just whitespace; edits to a lone text item were synced above.
		if (itemList.size() == 0
				&& !TextUtils.isEmpty(postContent.getEditableText()
						.toString()) && !TextUtils.isEmpty(postContent.getEditableText().toString().trim())) {
			itemList.add(new ContentItem(0, postContent
					.getEditableText().toString(), null, null, null));
			postContent.setText("");
		}
		// Only images without an attachment id need uploading; ones that already have an id go
		// straight into the message.
		ArrayList<ContentItem> uploadList = new ArrayList<ContentItem>();
		for (ContentItem item : itemList) {
			if (item.getType() == 1 && TextUtils.isEmpty(item.getAttachmentId()))
				uploadList.add(item);
		}
		// With uploads pending, the counters are reset and the popup is shown before the task
		// starts, and sending waits for the finish button. Otherwise the message is built and sent
		// at once.
		if (uploadList.size() > 0) {
			fileLen = uploadList.size();
			currentNum = 0;
			failNum = 0;
			showUploadDialog();
			new UploadImageTask().execute(uploadList.toArray(new ContentItem[uploadList.size()]));
		} else {
			String content = constuctText();
			sendText(content);
		}
	}
	private void syncInlineText() {
		// This is the one layout where showItems puts the item's text in the visible edit box, so
		// the box is the current content.
		if (itemList.size() == 1 && itemList.get(0).getType() == 0
				&& postContent.getVisibility() == View.VISIBLE)
			itemList.get(0).setContent(postContent.getEditableText().toString());
	}
	/**
	 * Text items are appended as they are, and uploaded images as centered attachment tags. For
	 * example, the items "Hi" and an image with id 123 give
	 * "Hi[align=center][attachimg]123[/attachimg][/align]". Images without an id add nothing.
	 */
	private String constuctText() {
		StringBuilder sb = new StringBuilder();
		for (ContentItem item : itemList) {  
			if(item.getType() == 0)
				sb.append(item.getContent());  
			if(item.getType() == 1 && !TextUtils.isEmpty(item.getAttachmentId())) {
				sb.append("[align=center][attachimg]" + item.getAttachmentId()
						+ "[/attachimg][/align]");
			}
		}
		String content = sb.toString();
		return content;
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			finish();
		} else if (v == btnSend) {
			// 检查
			reply();
			// 整理发送
		} else if (v == btnCamera) {
			if (!Utils.isStorageExists()) {
				Utils.showToast(this,
						R.string.sd_card_is_not_exist_need_to_mount);
			} else {
				if(getImageNum() >= 9)
					Utils.showToast(this, R.string.out_of_max_image_num);
				else {
					if (DEBUG)
						Log.i(TAG, "拍照");
					// Uses a timestamped name in capture_images. It is stored in a field and saved
					// in onSaveInstanceState, because the activity can be recreated while the
					// camera app is open, before onActivityResult reads it.
					filePath = imageDir + System.currentTimeMillis() + ".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
							null);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(filePath)));
					intent.putExtra("orientation", 0);
					startActivityForResult(intent, REQUESTCODE_ADDPIC);
				}
			}
		} else if (v == btnGallery) {
			if (DEBUG)
				Log.i(TAG, "相册");
			final int availableImageNum = MAX_IMAGE_NUM-getImageNum();
			// At or past the limit, the picker is not opened.
			if(availableImageNum <= 0){
				Utils.showToast(this, R.string.out_of_max_image_num);
			}else{
				Intent intent = new Intent(this, AlbumActivity.class);
				intent.putExtra("max_multi_select", availableImageNum);
				// The app's imgCache folder is passed to the album screen under not_show.
				intent.putExtra("not_show", new String[]{
						Environment.getExternalStorageDirectory() + 
						File.separator + "com.galvedex.yanyu" +
						File.separator + "imgCache",
						});
				startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
			}
		} else if (v == btnText) {
			// With no items or a single text item, text is edited inline and the grid is hidden,
			// with the cursor at the end. Otherwise a separate editor screen adds a new text item.
			if (itemList.isEmpty()
					|| (itemList.size() == 1 && itemList.get(0).getType() == 0)) {
				postContent.setVisibility(View.VISIBLE);
				contentGridView.setVisibility(View.GONE);
				UIHelper.textRequestFocus(this, postContent);
				postContent.setSelection(postContent.length());
			} else {
				Intent intent = new Intent(this, InputContentActivity.class);
				startActivityForResult(intent, REQUESTCODE_ADDTEXT);
			}
		} else if(v == btnSpeek){
			// 创建听写
			iatRecognizer = SpeechRecognizer.createRecognizer(ReplyActivityHasEdittext.this);
			// A new dialog is built only when none is showing; its complete and cancel buttons
			// stop or cancel recognition and drop the dialog.
			if (!iatRecognizer.isListening()) {
				if(dialog == null){
					dialog = CustomSpeekDialog.createDialog(ReplyActivityHasEdittext.this);
				}
				dialog.setOnComplete(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iatRecognizer = SpeechRecognizer.createRecognizer(ReplyActivityHasEdittext.this);
						iatRecognizer.stopListening();
						dialog.dismiss();
						dialog = null;
					}
				});
				dialog.setOnCancel(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iatRecognizer = SpeechRecognizer.createRecognizer(ReplyActivityHasEdittext.this);
						iatRecognizer.cancel();
						dialog.dismiss();
						dialog = null;
						
					}
				});;
				dialog.show();
				showIatInvisble();
			}
		}
	}
	/**
	 * Sets dictation domain, language and accent, then clears the text buffer before listening, so
	 * results from an earlier session are not carried over.
	 */
	public void showIatInvisble() {
			// 设置参数
			iatRecognizer = SpeechRecognizer.createRecognizer(ReplyActivityHasEdittext.this);
			iatRecognizer.setParameter("domain", "iat");
			// 设置听写语言
			iatRecognizer.setParameter("language",
					"zh_cn");
			// 设置口音，
			iatRecognizer.setParameter("accent",
					"accent");
			mResultText.delete(0, mResultText.length());// 清除数据
			// 开始听写
			iatRecognizer.startListening(recognizerListener);
		
		}
	@Override
	protected void onStop(){
		// Cancels any recognition in progress when the page leaves the screen.
		if(iatRecognizer != null)
			iatRecognizer.cancel();
		super.onStop();
	}

	private String filePath;

	// 加载弹出dialog 当用时
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results leave itemList untouched and skip the progress
		// dialog.
		if (resultCode != RESULT_OK)
			return;
		// Syncs inline text before the background edits, because the posted runnable later clears
		// the edit box and showItems refills it from itemList.
		syncInlineText();
		if (DEBUG)
			Log.d(TAG, itemList.toString());
		if (DEBUG)
			Log.d(TAG, postContent.isShown() + ";"
					+ postContent.getEditableText().toString());
		// 开启progressDialog
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (pd == null) {
					pd = new ProgressDialog(ReplyActivityHasEdittext.this);
				}
				pd.setMessage("数据处理中...");
				pd.show();
			}
		});
		// Item edits and image scaling run off the UI thread. doInBackground always returns true;
		// the visible refresh happens in the posted runnable.
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				switch (requestCode) {
				case REQUESTCODE_ADDTEXT: {
					String content = data.getStringExtra("content");
					if (!TextUtils.isEmpty(content)) {
						itemList.add(new ContentItem(0,
								content, null, null, null));
					}
					break;
				}
				case REQUESTCODE_ADDPIC:
					// If the list is still empty but the box holds non-blank text, that text first
					// becomes a text item, so it stays ahead of the new image.
					if (!TextUtils.isEmpty(postContent.getEditableText()
							.toString())
							&& !TextUtils.isEmpty(postContent.getEditableText()
									.toString().trim())
							&& itemList.isEmpty()) {
						String content = postContent.getEditableText()
								.toString();
						if (!TextUtils.isEmpty(content)) {
							itemList.clear();
							itemList.add(new ContentItem(0,
									content, null, null, null));
						}
					}
					try {
						// The scaled copy's path is stored as the item's url, and that is the file
						// UploadImageTask sends; the original path is kept as the last field. On
						// an exception or OutOfMemoryError a toast is posted and no item is added.
						String path = ImageUtils2
								.scaleBitmap(ReplyActivityHasEdittext.this,
										Uri.fromFile(new File(filePath)),
										DEFAULT_IMAGE_WIDTH);
						itemList.add(new ContentItem(1, null,
								path, null, filePath));
					} catch (Exception| OutOfMemoryError e) {
						sendShowToastMessage(R.string.take_pic_failure);
					}
					break;
				case REQUESTCODE_ADDGALLERY:
					if (!TextUtils.isEmpty(postContent.getEditableText()
							.toString())
							&& !TextUtils.isEmpty(postContent.getEditableText()
									.toString().trim())
							&& itemList.isEmpty()) {
						String content = postContent.getEditableText()
								.toString();
						if (!TextUtils.isEmpty(content)) {
							itemList.clear();
							itemList.add(new ContentItem(0,
									content, null, null, null));
						}
					}
					try {
						@SuppressWarnings("unchecked")
						ArrayList<String> selectedPaths = (ArrayList<String>) data
								.getSerializableExtra("selectedPaths");
						// Each selected path is scaled and added in order. Because the loop is
						// inside the try, a failure stops the remaining images while those already
						// added stay.
						if (selectedPaths != null && !selectedPaths.isEmpty()) {
							for (String selectedPath : selectedPaths) {
								String path = ImageUtils2.scaleBitmap(
										ReplyActivityHasEdittext.this,
										Uri.parse(selectedPath),
										DEFAULT_IMAGE_WIDTH);
								itemList.add(new ContentItem(
										1, null, path, null,
										selectedPath));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendShowToastMessage(R.string.choose_pic_failure);
					}catch(OutOfMemoryError e){
						sendShowToastMessage(R.string.choose_pic_failure);
					}
					break;
				case REQUESTCODE_ALTERTEXT:// 返回修改内容
					String alteredContent = data.getStringExtra("content");
					int position = data.getIntExtra("position", 0);
					// An empty result deletes the text item at the returned position; otherwise
					// its text is replaced.
					if (TextUtils.isEmpty(alteredContent)) {
						itemList.remove(position);
					} else {
						itemList.get(position).setContent(alteredContent);
					}
					break;
				case REQUESTCODE_ALTERPIC:
					// The picture screen only removes items; -1 means no position came back, and
					// then nothing changes.
					int pos = data.getIntExtra("position", -1);
					if(pos != -1)
						itemList.remove(pos);
					break;
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The box is cleared before showItems, which puts the text back when
						// exactly one text item remains.
						postContent.getEditableText().clear();
						showItems();
						if (pd != null) {
							pd.dismiss();
							pd = null;
						}
					}
				});
				return true;
			};
		}.execute();
	}

	/**
	 * 即时更新itemlist
	 */
	private void showItems() {
		if (DEBUG)
			Log.d(TAG, "showItems():" + itemList.toString());
		// One image shows the image view, one text item shows the edit box with the cursor at the
		// end, and more than one item shows the grid. An empty list leaves visibility as it was,
		// but the adapter is still refreshed.
		if (itemList.size() == 1) {
			if (itemList.get(0).getType() == 1) {
				image.setVisibility(View.VISIBLE);
				postContent.setVisibility(View.GONE);
				contentGridView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						"file://" + itemList.get(0).getUrl(), image,
						CDFanerApplication.getImageOptionsOther());
			} else {
				image.setVisibility(View.GONE);
				postContent.setVisibility(View.VISIBLE);
				contentGridView.setVisibility(View.GONE);
				postContent.setText(itemList.get(0).getContent());
				postContent.setSelection(itemList.get(0).getContent().length());
			}
		} else if (itemList.size() > 1) {
			image.setVisibility(View.GONE);
			postContent.setVisibility(View.GONE);
			contentGridView.setVisibility(View.VISIBLE);
		}
		postItemAdapter.clear();
		postItemAdapter.set(itemList);
		postItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Lets background code show a toast by resource id; the id travels in arg1 and is shown on the
	 * handler's thread.
	 */
	private void sendShowToastMessage(int msgId) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = msgId;
		msg.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output path across recreation of the activity.
		outState.putString("filePath", filePath);

		if (DEBUG)
			Log.d(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		filePath = savedInstanceState.getString("filePath");

		if (DEBUG)
			Log.d(TAG, "onRestoreInstanceState");
	}
	/**
	 * Uploads queued images one after another using the hash and uid from the stored login info.
	 * Each reply is split on "|" and must have exactly 5 fields. It succeeds when field 1 is "0"
	 * and field 2 is neither empty nor "0"; then field 2 becomes the attachment id. For example,
	 * "a|0|123|b|c" gives id 123. Every other reply counts as a failure.
	 */
	private class UploadImageTask extends AsyncTask<ContentItem, Void, Boolean>{
		@Override
		protected Boolean doInBackground(ContentItem... params) {
			CDFanerApplication application = (CDFanerApplication) getApplication();
			Variables v = application.getLoginInfo().getVariables();
			// 需要上传图片params
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("hash", v.getHash());
			mParams.put("uid", v.getMemberUid());
			for (ContentItem item : params) {
				// The counter and progress are updated before each file starts; UploadUtil also
				// receives mHandler for progress messages during the upload.
				mHandler.sendEmptyMessage(ReplyActivityHasEdittext.MSG_UPDATE_UPLOAD_PROGRESS);
				// 开始上传
				String result = UploadUtil
						.uploadFile2(
								new File(item.getUrl()),
								mParams,
								"https://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1",
								mHandler);
				if (DEBUG)
					Log.d(TAG, "uploadImage:(" + item.getUrl() + ")" + result);
				if (TextUtils.isEmpty(result)) {
					// A null or empty reply becomes "", which splits into one field and so is
					// counted as a failure.
					result = "";
				}
				String[] params2 = result.split("\\|");
				if (params2.length == 5) {
					
					if (TextUtils.equals(params2[1], "0") && !TextUtils.isEmpty(params2[2]) && !TextUtils.equals(params2[2], "0")) {
						item.setAttachmentId(params2[2]);// 填充attachmentid
					} else {
						mHandler.sendEmptyMessage(ReplyActivityHasEdittext.MSG_UPDATE_FAIL_PROGRESS);
					}
				} else {
					mHandler.sendEmptyMessage(ReplyActivityHasEdittext.MSG_UPDATE_FAIL_PROGRESS);
				}
			}
			// Always returns true, so the finish button appears after every batch, and retry
			// appears only when some image failed.
			return true;
		}
		
		@Override 
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			if(result)
				finishBtn.setVisibility(View.VISIBLE);
			if(failNum > 0)
				retryBtn.setVisibility(View.VISIBLE);
		}
	}
}
