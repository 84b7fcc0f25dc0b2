/*
 * Builds a forum post as an ordered list of text and image items in itemList, backed by a Draft
 * row. Items come from inline typing, InputContentActivity, the camera, AlbumActivity and speech;
 * onActivityResult prepares new items on a background task and applies them on the main thread,
 * and showItems picks the single-image, single-text or grid view from the list size. saveDrafts
 * writes the draft and its items on every pause and after every result. send marks the draft for
 * sending, stores the chosen board ids and hands it to NewThreadService.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.CategoryAdapter;
import com.galvedex.yanyu.adapter.PostItemAdapter;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.service.NewThreadService;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.UIHelper;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Draft;
import com.galvedex.yanyu.vo.square.Board;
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
import java.util.ArrayList;
import java.util.Iterator;

import org.askerov.dynamicgid.DynamicGridView;

/**
 * description: 发帖主界面
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Width in pixels passed to ImageUtils2.scaleBitmap for both camera and gallery pictures.
	 */
	private static final int DEFAULT_IMAGE_WIDTH=620;
	private static final String TAG = "PostActivity";
	/**
	 * Request codes run from 1000 to 1004 and are matched in onActivityResult.
	 */
	private static final int REQUESTCODE_ADDTEXT = 1000;
	private static final int REQUESTCODE_ADDPIC = REQUESTCODE_ADDTEXT + 1;
	private static final int REQUESTCODE_ADDGALLERY = REQUESTCODE_ADDPIC + 1;
	private static final int REQUESTCODE_ALTERTEXT = REQUESTCODE_ADDGALLERY + 1;
	private static final int REQUESTCODE_ALTERPIC = REQUESTCODE_ALTERTEXT + 1;
	
	private Button btnCancel;
	private Button btnSend;
	private ImageButton btnCamera;
	private ImageButton btnSpeek;
	private ImageButton btnGallery;
	private ImageButton btnText;
	private Button btnCategory;
	private LinearLayout btnHideCategoryGrid;
	private GridView categoryGridView;
	private DynamicGridView contentGridView;
	private EditText postTitle;
	private EditText postContent;
	private ImageView image;
    private RelativeLayout postToolbar;
    
    private CategoryAdapter categoryAdapter;
	private PostItemAdapter postItemAdapter;
	/**
	 * Ordered items of the post; this order is the one shown and saved, and positions in it match
	 * grid and result positions.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	/**
	 * Null for a new post until saveDrafts first inserts one; set from the intent when an existing
	 * draft is opened.
	 */
	private Draft draft;
	private Board board;
	/**
	 * True from onActivityResult until the next onResume, which then skips the draft reload.
	 */
	private boolean onResult = false;
	
	private String imageDir;            //保存拍照文件的目录
	private Animation animHide;			//隐藏动画
	private Animation animShow;			//显示动画
    private SpeechRecognizer iatRecognizer; // 语音听写对象
	/**
	 * Null whenever no speech session is showing; the next speech tap creates a new one.
	 */
	private CustomSpeekDialog dialog  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_post);
		// A draft extra means an existing draft is being edited; onResume loads its items.
		draft = (Draft) getIntent().getSerializableExtra("draft");
		initView();
		initAnim();
		
        // Starts the SpeechUser login; its outcome goes only to listener, which logs it.
        SpeechUser.getUser().login(this, null, null, 
        "appid=YOUR_APP_ID", listener);
	}
	
	private void initAnim() {
		// Slides up from one own height below to its place in 300 ms; animHide does the reverse.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				   Animation.RELATIVE_TO_SELF, 0, 
				   Animation.RELATIVE_TO_SELF, 1, 
				   Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);
		
		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				   Animation.RELATIVE_TO_SELF, 0, 
				   Animation.RELATIVE_TO_SELF, 0, 
				   Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}
	
	private void initView() {
		imageDir = Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.yanyu";
		File file = new File(imageDir);		
		// mkdir makes one level only, so the app folder is created before capture_images inside
		// it.
		if (!file.exists()) {
			file.mkdir();
		}
		
		// The trailing separator lets a file name be appended directly, as the camera branch of
		// onClick does.
		imageDir += File.separator + "capture_images" + File.separator;
		file = new File(imageDir);		
		if (!file.exists()) {
			file.mkdir();
		}
		
		postTitle = (EditText) findViewById(R.id.post_title);
		categoryGridView = (GridView)findViewById(R.id.category_grid);
		contentGridView = (DynamicGridView)findViewById(R.id.grid);
		
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnSend = (Button)findViewById(R.id.btn_send);
		btnCamera = (ImageButton)findViewById(R.id.btn_camera);
		btnSpeek = (ImageButton)findViewById(R.id.btn_speek);
		btnGallery = (ImageButton)findViewById(R.id.btn_gallery);
		btnText = (ImageButton)findViewById(R.id.btn_text);
		btnCategory = (Button)findViewById(R.id.btn_category);
		btnHideCategoryGrid = (LinearLayout)findViewById(R.id.btn_shrink);
		postToolbar = (RelativeLayout)findViewById(R.id.post_toolbar);
		postContent = (EditText)findViewById(R.id.post_content);
		image = (ImageView)findViewById(R.id.image);
		
		categoryAdapter = new CategoryAdapter(this);		
		categoryAdapter.setBoardList(CDFanerApplication.getBoardList());
		// 从广场或版块进入时带着 fid，预先选中该版块
		String fid = getIntent().getStringExtra("fid");
		ArrayList<Board> boards = CDFanerApplication.getBoardList();
		// There is no break, so if two boards share the fid the later one stays checked.
		for (int i = 0; fid != null && boards != null && i < boards.size(); i++) {
			if (fid.equals(boards.get(i).getFid())) {
				categoryAdapter.setCheckPosition(i);
			}
		}
		categoryGridView.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
        // Runs after setAdapter because it measures the adapter's item views.
        setGridViewHeightBasedOnChildren(categoryGridView);
        
		postItemAdapter = new PostItemAdapter(this, 4);
		contentGridView.setAdapter(postItemAdapter);
		postItemAdapter.notifyDataSetChanged();
		
		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnSpeek.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnHideCategoryGrid.setOnClickListener(this);
		
		contentGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				contentGridView.stopEditMode();
				// The grid may be reordered by dragging, so itemList is rebuilt from the adapter
				// to keep item order and click positions in step with what is shown.
				itemList.clear();
				itemList.addAll(postItemAdapter.getItems());
			}
		});
		
		contentGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed after edit mode starts.
				contentGridView.startEditMode();
				return false;
			}
		});
		
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Type 0 is a text item and type 1 is an image item, the same codes used by
				// getImageNum and saveDrafts.
				if (itemList.get(position).getType() == 0) {
					Intent intent = new Intent(PostActivity.this, InputContentActivity.class);
					intent.putExtra("isAlter", true);
					intent.putExtra("content", itemList.get(position).getContent());
					// REQUESTCODE_ALTERTEXT applies the edit to the position found in the returned
					// data.
					intent.putExtra("position", position);
					startActivityForResult(intent, REQUESTCODE_ALTERTEXT);
				} else if (itemList.get(position).getType() == 1) {
					// 查看大图
					Intent intent = new Intent(PostActivity.this, PicActivity.class);
					// PicActivity sends this position back when the picture is deleted, and
					// REQUESTCODE_ALTERPIC removes that item.
					intent.putExtra("item", (Serializable) itemList.get(position));
					intent.putExtra("position", position);
					startActivityForResult(intent, REQUESTCODE_ALTERPIC);
				}
			}
		});

		
        categoryGridView.setOnItemClickListener(
        			new AdapterView.OnItemClickListener() {  
	            public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened  
	                    View view,//The view within the AdapterView that was clicked  
	                    int position,//The position of the view in the adapter  
	                    long id//The row id of the item that was clicked  
	                    ) {  
	            	categoryAdapter.setCheckPosition(position);
	            	categoryAdapter.notifyDataSetChanged();
	            	
	            	// Picking a category closes the grid through the same path as the shrink
	            	// button.
	            	onClick(btnHideCategoryGrid);
	            }  
	        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The draft is reloaded on every resume except after an activity result; without the
		// onResult guard a returned picture or text would be replaced by the stored copy.
		boolean afterResult = onResult;
		onResult = false;
		// The stored items replace itemList entirely; onPause saves before the screen is left, so
		// the copy read here is the one last written.
		if (draft != null && !afterResult) {
			ArrayList<ContentItem> items = ContentItem.getDraftItemList(this, draft.getId());
			itemList.clear();
			itemList.addAll(items);
			showItems();
			postTitle.setText(draft.getTitle());		
		}
	}
	
	/**
	 * Path the camera is asked to write to; kept across recreation by onSaveInstanceState.
	 */
	private String filePath;
	/**
	 * Counts type 1 items, the images, for the nine-picture limit.
	 */
	private int getImageNum() {
		int num = 0;
		Iterator<ContentItem> iterator = itemList.iterator();
		while(iterator.hasNext()) {
			if (iterator.next().getType() == 1) {
				 num ++;
			}
		}
		return num;
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			finish();
		} else if (v == btnSend) {
			send();
		} else if (v == btnCamera) {
			// The capture file goes under external storage, so no picture is taken without it.
			if (!Utils.isStorageExists()) {
				Utils.showToast(this, R.string.sd_card_is_not_exist_need_to_mount);
				return;
			}
			
			// Camera adds one picture at a time, so the check is for reaching MAX_IMAGE_NUM (9);
			// the gallery path passes the remaining room, for example 9 - 4 = 5 with four pictures
			// already added.
			if (getImageNum() >= MAX_IMAGE_NUM) {
				Utils.showToast(this, R.string.out_of_max_image_num);
				return ;
			}
			
			Log.i(TAG, "拍照");
			// The path is kept in a field because the camera returns no path in its result;
			// onActivityResult reads filePath to load the captured file. Millisecond timestamps
			// keep names distinct.
			filePath = imageDir + System.currentTimeMillis() + ".jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT asks the camera app to write the full picture to filePath.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			cameraIntent.putExtra("orientation", 0);
			startActivityForResult(cameraIntent, REQUESTCODE_ADDPIC);
		} else if (v == btnGallery) {
			Log.i(TAG, "相册");
			int num = getImageNum();
			// 9 is the same limit as MAX_IMAGE_NUM; at nine images the album is not opened.
			if (num >= 9) {
				Utils.showToast(this, R.string.out_of_max_image_num);
				return ;
			}
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("max_multi_select", 9 - num);
			// Hides the app's own image cache folder from the album picker so cached pictures are
			// not offered as attachments.
			intent.putExtra("not_show", new String[]{Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.yanyu" + File.separator + "imgCache"});
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		} else if (v == btnCategory) {
			// The shrink control is shown with the grid so the user has a way to close it again.
			btnHideCategoryGrid.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postToolbar.getLayoutParams();
			// Passing 0 removes the bottom alignment so the toolbar moves up to make room for the
			// category grid; the hide branch restores the rule.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			postToolbar.setLayoutParams(lp);
			
			// clearAnimation stops a hide animation still running before the show animation
			// starts.
			categoryGridView.setVisibility(View.VISIBLE);
			categoryGridView.clearAnimation();
			categoryGridView.startAnimation(animShow);
		} else if (v == btnText) {
			// With no items or a single text item, text is edited inline; otherwise a separate
			// screen adds a new text item to the list.
			if (itemList.isEmpty() || (itemList.size() == 1 && itemList.get(0).getType() == 0)) {
				postContent.setVisibility(View.VISIBLE);
				contentGridView.setVisibility(View.GONE);
		
				// UIHelper.textRequestFocus gives the box focus, and the cursor is then put after
				// the existing text.
				UIHelper.textRequestFocus(this, postContent);
				postContent.setSelection(postContent.length());
			} else {
				Intent intent = new Intent(PostActivity.this, InputContentActivity.class);
				// The new text comes back as REQUESTCODE_ADDTEXT and is appended after the
				// existing items.
				startActivityForResult(intent, REQUESTCODE_ADDTEXT);
			}
		} else if (v == btnHideCategoryGrid) {
			btnHideCategoryGrid.setVisibility(View.GONE);
			categoryGridView.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postToolbar.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			postToolbar.setLayoutParams(lp);
			
			categoryGridView.clearAnimation();
			categoryGridView.startAnimation(animHide);
		} else if (v == btnSpeek) {
			// A new recognizer is created on each tap, so isListening reflects that new object
			// rather than a session already running.
			iatRecognizer = SpeechRecognizer.createRecognizer(this);
			if (!iatRecognizer.isListening()) {
				if (null == dialog) {
					dialog = CustomSpeekDialog.createDialog(this);
				}
				
				dialog.setOnComplete(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iatRecognizer = SpeechRecognizer.createRecognizer(PostActivity.this);
						iatRecognizer.stopListening();
						dialog.dismiss();
						
						dialog = null;
					}
				});
				
				dialog.setOnCancel(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iatRecognizer = SpeechRecognizer.createRecognizer(PostActivity.this);
						iatRecognizer.cancel();
						dialog.dismiss();
						
						dialog = null;
					}
				});
				dialog.show();
				// Listening starts right after the dialog is shown; volume and the final text
				// arrive through recognizerListener.
				showIatInvisble();
			}
		}
	}
	
	/**
	 * Creates a fresh recognizer for each session, sets its parameters and starts listening with
	 * recognizerListener.
	 */
	public void showIatInvisble() {
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		iatRecognizer.setParameter("domain", "iat");
		iatRecognizer.setParameter("language", "zh_cn");
		iatRecognizer.setParameter("accent", "accent");
		
		// Cleared before each session because onResult appends partial results and uses the whole
		// buffer only when isLast is true.
		mResultText.delete(0, mResultText.length());
		iatRecognizer.startListening(recognizerListener);
	}
	
	@Override
	protected void onStop() {
		if (null != iatRecognizer) {
			// 退出时释放连接
			iatRecognizer.cancel();
		}
		super.onStop();
	}
	
	// 初始化监听器。
	SpeechListener listener = new SpeechListener() {

		@Override
		public void onEvent(int eventType, Bundle params) {
			Log.d(TAG, "onEvent():" + eventType + ";" + params);
		}

		@Override
		public void onData(byte[] buffer) {
			Log.d(TAG, "onData():" + buffer.length);
		}

    	// Reports whether the SpeechUser login from onCreate finished; a failure is only logged,
    	// and speech taps still go ahead.
    	@Override
    	public void onCompleted(SpeechError error) {
    		if (null == error) {
    			Log.d(TAG, "onCompleted()");
    		} else {
    			Log.d(TAG, "失败。。。" + error.getErrorDescription());
    		}
    	}
    };
    
	/**
	 * Receives dictation results and volume levels for the session started in showIatInvisble.
	 */
	RecognizerListener recognizerListener=new RecognizerListener(){

		@Override
		public void onBeginOfSpeech() {
			
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed from its JSON string and appended; nothing reaches the
			// post until isLast.
			String text = JsonParser.parseIatResult(results.getResultString());

			mResultText.append(text);
			
			if (isLast) {
				// The dialog may already be gone after its complete or cancel button, so it is
				// checked before dismissing.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				
				// Recognized speech goes into the title if it has focus; otherwise it becomes a
				// new text item.
				if (postTitle.hasFocus()) {
					postTitle.append(mResultText.toString());
				} else {
					// The new text item goes to the end of the list and is stored by the next
					// saveDrafts.
					itemList.add(new ContentItem(0, mResultText.toString(), null, null, null));
					showItems();
				}
			}
		}

		@Override
		public void onVolumeChanged(int vlm) {
			if (null != dialog) {
				// Passes each volume level to the dialog while it is open.
				dialog.setVolume(vlm);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			
		}

		@Override
		public void onError(SpeechError err) {	
			Utils.showToast(PostActivity.this, err.getPlainDescription(true));
		}
    };
    
    StringBuilder mResultText = new StringBuilder();
    
	boolean send = false;
	/**
	 * Title and category are checked first; nothing is saved or sent if either is missing.
	 */
	private void send() {
		board = categoryAdapter.getCheckedBoard();
		String title = postTitle.getEditableText().toString();
		// A title of only spaces counts as empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
			Utils.showToast(PostActivity.this, "请输入标题！");
			return ;
		}
		
		if (board == null) {
			Utils.showToast(PostActivity.this, "请选择分类");
			return ;
		}
		
		// Makes the next saveDrafts mark the draft with send state 2; saveDrafts resets the flag
		// after one use.
		send = true;
		// For a single text item shown in the inline box, the box holds the latest text, so it is
		// copied into the item before saving; blank text keeps the stored content.
		if (postContent.isShown() && itemList.size() == 1 && itemList.get(0).getType() == 0 && !TextUtils.isEmpty(postContent.getEditableText().toString().trim())) {
			itemList.get(0).setContent(postContent.getEditableText().toString());
		}
		// A new post has no draft yet, so inline text is moved into the list and saveDrafts
		// creates the draft. If the list is still empty, saveDrafts returns early and draft stays
		// null.
		if (draft == null) {
			if (!TextUtils.isEmpty(postContent.getEditableText().toString()) && !TextUtils.isEmpty(postContent.getEditableText().toString().trim()) && itemList.isEmpty()) {
				String content = postContent.getEditableText().toString();
				if (!TextUtils.isEmpty(content)) {
					itemList.clear();
					itemList.add(new ContentItem(0, content, null, null, null));
					postContent.getEditableText().clear();
				}
			}
			
			// Example: a new post with only "hello" typed inline moves "hello" into itemList, and
			// this call inserts a draft with send state 2; the later save then updates the same
			// row with the board ids.
			saveDrafts();
			if (draft == null) {
				// Cleared here because saveDrafts returned before its own reset of the flag, which
				// it does when the list is empty.
				send = false;
				Utils.showToast(PostActivity.this, "请输入内容");
				return;
			}
		}
		// For an existing draft, the save below is the first with send set, so it marks state 2;
		// for a new draft, state 2 is already on the object from the save above and stays.
		draft.setFid(board.getFid());
		draft.setTypeid(board.getTypeid());
		draft.setSortid(board.getSortid());
		// Saved again so the stored draft carries the board ids before NewThreadService reads it.
		saveDrafts();
		Intent intent = new Intent(this, NewThreadService.class);
		intent.putExtra("draft", draft);
		// The draft travels in the intent; the screen finishes right away and sending continues in
		// NewThreadService.
		startService(intent);
		finish();
	}
	
	/**
	 * Sizes the grid to fit every row so it does not scroll; it measures one item per row of
	 * three, for example 7 boards give rows at indexes 0, 3 and 6. One pixel per item is then
	 * added.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
 
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {
        	if (i % 3 == 0) {
                View listItem = listAdapter.getView((int)i, null, gridView);
	            // measure(0, 0) uses UNSPECIFIED specs, so each height is the item's natural size.
	            listItem.measure(0, 0);
	            
	            totalHeight += listItem.getMeasuredHeight();   
        	}
        }
 
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        params.height += listAdapter.getCount();
        gridView.setLayoutParams(params);
    }
	
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = MSG_SHOW_TOAST_STR + 1;

	/**
	 * Picture limit checked by the camera branch of onClick.
	 */
	private static final int MAX_IMAGE_NUM = 9;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing and do not save the draft.
		if (resultCode == Activity.RESULT_OK) {
			// Set so that onResume, which runs after this callback, does not reload the draft from
			// storage and overwrite the item just added.
			onResult = true;
			Log.d(TAG, "onActivityResult start ...................");
			Log.d(TAG, itemList.toString());
			Log.d(TAG, postContent.isShown() + ";" + postContent.getEditableText().toString());
			Log.d(TAG, "requestCode:" + requestCode);
			Log.d(TAG, "filepath:" + filePath);
			if (data != null) {
				Log.d(TAG, "content:" + data.getStringExtra("content"));
				Log.d(TAG, "selectedPaths:" + data.getSerializableExtra("selectedPaths"));
			}
			Log.d(TAG, "onActivityResult end ...................");

			// The progress dialog is shown through a post to the main thread, and the final post
			// dismisses it and clears pd.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (pd == null) {
						pd = new ProgressDialog(PostActivity.this);
					}
					pd.setMessage("数据处理中...");
					pd.show();
				}
			});
			
			new AsyncTask<Void, Integer, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the UI thread; items to add or remove are collected here and applied
					// to itemList in the mHandler post at the end, so the list is changed and views
					// are refreshed on the main thread after all work for this request is done.
					final ArrayList<ContentItem> added = new ArrayList<ContentItem>();
					// An array so the anonymous Runnable below can read a value set in the switch;
					// -1 means no removal.
					final int[] removeAt = {-1};
					switch (requestCode) {
					case REQUESTCODE_ADDTEXT :
						String text = data.getStringExtra("content");
						if (!TextUtils.isEmpty(text))  {
							added.add(new ContentItem(0, text, null, null, null));
							Log.d(TAG, "ADDTEXT" + "(" + text + ")" + ":" + added.toString());
						}
						break;
					case REQUESTCODE_ADDPIC :
						// When the user typed in the single text box and the list is still empty,
						// that text becomes the first item so it is not lost once a picture turns
						// the view into a grid. Whitespace-only text is skipped.
						if (!TextUtils.isEmpty(postContent.getEditableText().toString()) && !TextUtils.isEmpty(postContent.getEditableText().toString().trim()) && itemList.isEmpty()) {
							String content = postContent.getEditableText().toString();
							if (!TextUtils.isEmpty(content))  {
								added.clear();
								added.add(new ContentItem(0, content, null, null, null));
							}
						}
						try {
							// Captured images are scaled to DEFAULT_IMAGE_WIDTH. OutOfMemoryError
							// is caught on its own because it is not an Exception, and a failed
							// picture is not added.
							String scalePic = ImageUtils2.scaleBitmap(PostActivity.this, Uri.fromFile(new File(filePath)), DEFAULT_IMAGE_WIDTH);
							// Type 1 item holding both the scaled file path and the original
							// capture path.
							ContentItem item = new ContentItem(1, null, scalePic, null, filePath);
							added.add(item);
						} catch (Exception e) {
							sendShowToastMessage(R.string.take_pic_failure);
						} catch (OutOfMemoryError e) {
							sendShowToastMessage(R.string.take_pic_failure);
						}
						break;
					case REQUESTCODE_ADDGALLERY :
						if (!TextUtils.isEmpty(postContent.getEditableText().toString()) && !TextUtils.isEmpty(postContent.getEditableText().toString().trim()) && itemList.isEmpty()) {
							String content = postContent.getEditableText().toString();
							if (!TextUtils.isEmpty(content))  {
								added.clear();
								added.add(new ContentItem(0, content, null, null, null));
							}
						}

						try {
							@SuppressWarnings("unchecked")
                            ArrayList<String> selectedPaths = (ArrayList<String>) data
									.getSerializableExtra("selectedPaths");
							if (selectedPaths != null && !selectedPaths.isEmpty()) {
								// The loop variable hides the filePath field; each selected path
								// is parsed as a Uri and scaled.
								for (String filePath : selectedPaths) {
		 							String scalePic = ImageUtils2.scaleBitmap(PostActivity.this, Uri.parse(filePath), DEFAULT_IMAGE_WIDTH);
									ContentItem item = new ContentItem(1, null, scalePic, null, filePath);
									added.add(item);
								}
							}
						} catch (Exception e) {
							// Pictures scaled before the failure are already in added and are
							// still applied; the rest of the selection is dropped.
							e.printStackTrace();
							sendShowToastMessage(R.string.choose_pic_failure);
						} catch (OutOfMemoryError e) {
							sendShowToastMessage(R.string.choose_pic_failure);
						}
						break;
					case REQUESTCODE_ALTERTEXT :
						String alteredContent = data.getStringExtra("content");
						// Position defaults to 0 if the extra is absent, so a missing extra edits
						// or removes the first item. An empty result removes the text item instead
						// of storing an empty one.
						int position = data.getIntExtra("position", 0);
						if (TextUtils.isEmpty(alteredContent)) {
							removeAt[0] = position;
						} else {
							itemList.get(position).setContent(alteredContent);
						}
						break;
					case REQUESTCODE_ALTERPIC:
						// -1 means the picture screen returned without a position, and nothing is
						// removed.
						int pos = data.getIntExtra("position", -1);
						if (pos != -1) {
							removeAt[0] = pos;
						}
						break;
					default:
						break;
					}
					// Always posted, even when a case added nothing or failed, so the progress
					// dialog is dismissed, the single text box is folded back into the list view
					// and the draft is saved for every RESULT_OK result.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The text box is cleared before showItems because showItems refills
							// it only when the list holds exactly one text item; otherwise the
							// typed text already moved into itemList would show twice.
							if (removeAt[0] != -1) {
								// Removal comes before addAll, so the index refers to the list as
								// it was shown.
								itemList.remove(removeAt[0]);
							}
							itemList.addAll(added);
							postContent.getEditableText().clear();
							showItems();
							// pd is cleared so the next result builds a new dialog.
							if (pd != null) {
								pd.dismiss();
								pd  = null;
							}
							saveDrafts();
						}
					});
					return true;
				}
			}.execute();
		}
	}
	
	/**
	 * Toasts must be shown on the main thread, so background code sends a resource id through
	 * mHandler.
	 */
	private void sendShowToastMessage(int message) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = message;
		msg.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(msg);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Text typed inline is stored as a new text item when the list is empty, or replaces the
		// single text item shown in the box, then the box is cleared so the same text is not
		// added again on the next pause.
		if (postContent.isShown()) {
			String content = postContent.getEditableText().toString();
			if (!TextUtils.isEmpty(content) && itemList.isEmpty()) {
				itemList.add(new ContentItem(0, content, null, null, null));
			} else if (!TextUtils.isEmpty(content) && itemList.size() == 1 && itemList.get(0).getType() == 0) {
				itemList.get(0).setContent(content);
			}
			
			postContent.setText("");
		}
		// Saves on every pause, including when the camera or a picker opens, so the draft is
		// stored even if the process is ended meanwhile.
		saveDrafts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows toasts on the main thread for the background task: MSG_SHOW_TOAST_STR takes a String
	 * in obj and MSG_SHOW_TOAST_RESID a resource id in arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST_STR:
				String tip = (String) msg.obj;
				Utils.showToast(PostActivity.this, tip);
				break;
			case MSG_SHOW_TOAST_RESID:
				Utils.showToast(PostActivity.this, msg.arg1);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Copies the title, the description and the image count from itemList onto the draft, inserts
	 * or updates the draft row, then rewrites its items.
	 */
	private void saveDrafts() {
		// An empty post is never saved, so no draft row is made for a screen left without content.
		if (itemList == null || itemList.size() <= 0)
			return;

		// isNew picks insert or update at the end; a draft made here stays in the field, so later
		// calls update the same row.
		boolean isNew = false;
		if (draft == null) {
			draft = new Draft();
			isNew = true;
		}
		
		String title = postTitle.getEditableText().toString();
		// A blank title leaves the draft's previous title unchanged.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
			draft.setTitle(title);	
		}

		int num = 0;
		String content;
		Iterator<ContentItem> iterator = itemList.iterator();
		while(iterator.hasNext()) {
			ContentItem item = iterator.next();
			// The description comes from the last text item and is cut to 512 characters; every
			// other item is counted as an image.
			if (item.getType() == 0) {
				content = item.getContent();
				// Example: a 600-character text keeps its first 512 characters as the description.
				if (content.length() > 512) {
					content = content.substring(0, 512);
				}
				draft.setDesc(content);
			} else {
				num ++;
			}
		}
		draft.setImageNum(num);

		if (send) {
			draft.setSendState(2);
		}
		send = false;
		
		if (isNew) {
			Draft.insert(this, draft);
		} else {
			Draft.update(PostActivity.this, draft);
		}
		
		// Items are written after insert or update so they belong to the draft row.
		ContentItem.updateDraftItems(PostActivity.this, draft, itemList);
	}
	
	private ProgressDialog pd = null;
	private void showItems() {
		Log.d(TAG, "showItems():" + itemList.toString());
		// One picture is shown full size and one text item in the inline box; two or more items
		// use the reorderable grid. An empty list keeps the current visibility.
		if (itemList.size() == 1) {
			if (itemList.get(0).getType() == 1) {
				image.setVisibility(View.VISIBLE);
				postContent.setVisibility(View.GONE);
				contentGridView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + itemList.get(0).getUrl(), image, CDFanerApplication.getImageOptionsOther());
			} else {
				image.setVisibility(View.GONE);
				postContent.setVisibility(View.VISIBLE);
				contentGridView.setVisibility(View.GONE);

				postContent.setText(itemList.get(0).getContent());
				postContent.setSelection(itemList.get(0).getContent().length());
			}
		} else if (itemList.size() > 1){
			image.setVisibility(View.GONE);
			postContent.setVisibility(View.GONE);
			contentGridView.setVisibility(View.VISIBLE);
		}
		// The adapter is refilled on every call, even for an empty list, so the grid always
		// matches itemList.
		postItemAdapter.clear();
		postItemAdapter.set(itemList);
		postItemAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can cause this activity to be recreated before its result arrives;
		// onRestoreInstanceState runs before onActivityResult, so filePath is back in place for
		// REQUESTCODE_ADDPIC.
		outState.putString("filePath", filePath);
        Log.d(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		filePath = savedInstanceState.getString("filePath");
        Log.d(TAG, "onRestoreInstanceState");
	}
}
