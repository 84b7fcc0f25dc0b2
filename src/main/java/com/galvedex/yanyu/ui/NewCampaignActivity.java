/*
 * Lets the user compose a new campaign on two pages of a ViewFlipper: a form page (title, cover,
 * start, end and deadline times, site, category, head count) and a content page holding an ordered
 * list of text and picture items. The next button validates the form before it flips to the
 * content page, and the post button validates again, builds a Campaign and hands it to
 * NewCampaignService. Sub-activities report back through onActivityResult. Date pickers are
 * matched on the result code. Content results are matched on the request code, applied to the
 * shared itemList in an AsyncTask, and then posted to mHandler so the grid is refreshed and the
 * progress dialog is closed on the main thread. The cover goes from the gallery to a crop screen
 * and is stored as a cache file whose path becomes campaignPicUrl.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.HdTagAdapter;
import com.galvedex.yanyu.adapter.PostItemAdapter;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.selectpic.Bimp;
import com.galvedex.yanyu.service.NewCampaignService;
import com.galvedex.yanyu.util.EmojiFilter;
import com.galvedex.yanyu.util.FileUtils;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.Campaign;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.hd.HdTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.askerov.dynamicgid.DynamicGridView;

/**
 * 发表活动
 */
public class NewCampaignActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "NewCampaignActivity";
	/**
	 * Request codes for content sub-activities, dispatched by the requestCode switch in
	 * onActivityResult; the crop screen uses the literal 100 instead.
	 */
	private static final int		REQUESTCODE_ADDTEXT = 1000; 
	private static final int		REQUESTCODE_ADDPIC = 1001;
	private static final int		REQUESTCODE_ADDGALLERY = 1002;
	private static final int		REQUESTCODE_ALTERTEXT = 1003;
	private static final int		REQUESTCODE_ALTERPIC = 1004;
	private static final int		REQUESTCODE_ADD_COVER_GALLERY = 1005;	

	private Context				mContext;
	
	private ImageButton btnPrevious, btnBack,btnCamera,btnGallery,btnText,btnCoverGallery;
	private TextView postBtn,nextBtn;
	private EditText postContent;
	private ImageView image;
	private DynamicGridView contentGridView;
	private GridView categoryGridView;
	private PostItemAdapter postItemAdapter;
	private HdTagAdapter hdTagAdapter;

	/**
	 * Ordered post content: type 0 is a text item and type 1 is a picture item. showItems copies
	 * it into postItemAdapter, and grid positions index straight into it.
	 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
	private ProgressDialog pd = null;
	private EditText titleET,starttimeET,endtimeET,siteET,catagoryET,joinnumET,deadlineET;

	private ArrayList<HdTag> hdTagList = new ArrayList<HdTag>();
	/**
	 * Absolute path the camera writes to. It is saved in onSaveInstanceState and restored in
	 * onCreate so the camera result can still find the file after the activity is recreated.
	 */
	private String filePath;
	private String imageDir;
	/**
	 * Emoji-filtered copy of the inline editor text, set in onTextChanged and read by
	 * afterTextChanged, which runs after it for the same edit.
	 */
	private String temp;
	/**
	 * Id of the chosen category, sent as the campaign's fid; it stays null until a category cell
	 * is tapped.
	 */
	private String tagId;
	
	private ViewFlipper viewFlipper;
	private float startX;
	private static final String START_DATE_STR = "startdate";
	private static final String END_DATE_STR = "enddate";
	private static final String DEADLINE_DATE_STR = "deadlinedate";
	/**
	 * Each date flag serves three roles: the request code, the "timeflag" extra, and the result
	 * code that onActivityResult tests.
	 */
	private static final int START_DATE = 10;
	private static final int END_DATE = 11;
	private static final int DEADLINE_DATE = 12;
	
	private Animation in_lefttoright;
	private Animation out_lefttoright;
	private Animation in_righttoleft;
	private Animation out_righttoleft;
	SharedPreferences shared;
	/**
	 * Created during field initialisation, so it runs on the main thread's looper; background work
	 * posts UI updates and toasts through it.
	 */
	private final MyHandler mHandler = new MyHandler(this);	
	/**
	 * Set to a scaled copy in imageCut and replaced by the cropped file's path in displayImage.
	 * The next button refuses to leave the form page while it is null.
	 */
	private String campaignPicUrl;
	/**
	 * Decoded cover shown on the cover button; recycled in onDestroy.
	 */
	private Bitmap coverBitmap;
    /**
     * Upper bound on picture items (type 1), checked by both the camera and album buttons.
     */
    private static final int MAX_IMAGE_NUM = 9;
	// 默认在发帖图片附件列表里显示的图片宽度
	private static final int DEFAULT_IMAGE_WIDTH = 620;
	
	
	// 图片
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.resetViewBeforeLoading(true)
	.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcampaign);
		// Restores the pending camera path so a capture that finishes after recreation is still
		// found.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		initView();
	}

	public void initView() {
		mContext =this;
		shared = getSharedPreferences("CDFanerApplication", MODE_PRIVATE);
		// mkdir creates only one level, so the app directory is made before its capture_images
		// subdirectory.
		imageDir = Environment.getExternalStorageDirectory()
                + File.separator + "com.galvedex.yanyu";
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdir();
        }
        imageDir += File.separator + "capture_images" + File.separator;
        file = new File(imageDir);
        if (!file.exists()) {
            file.mkdir();
        }
		
		titleET = (EditText) findViewById(R.id.et_title);
		starttimeET = (EditText) findViewById(R.id.et_starttime);
		endtimeET = (EditText) findViewById(R.id.et_endtime);
		siteET = (EditText) findViewById(R.id.et_site);
		catagoryET = (EditText) findViewById(R.id.et_catagory);
		joinnumET = (EditText) findViewById(R.id.et_joinnum);
		deadlineET = (EditText) findViewById(R.id.et_deadline);
		
		postBtn = (TextView) findViewById(R.id.btn_hd_post);
		nextBtn = (TextView) findViewById(R.id.btn_next);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnPrevious = (ImageButton) findViewById(R.id.btn_previous);
		btnCamera= (ImageButton) findViewById(R.id.btn_camera);
		btnGallery = (ImageButton) findViewById(R.id.btn_gallery);
		btnCoverGallery = (ImageButton) findViewById(R.id.btn_cover_gallery);
		postContent = (EditText) findViewById(R.id.post_content);
		image = (ImageView) findViewById(R.id.image);
		contentGridView = (DynamicGridView) findViewById(R.id.grid);
		btnText = (ImageButton) findViewById(R.id.btn_text);
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		categoryGridView = (GridView) findViewById(R.id.category_grid);
		hdTagAdapter = new HdTagAdapter(this);

		in_lefttoright = AnimationUtils.loadAnimation(this,
                R.anim.enter_lefttoright);
		out_lefttoright = AnimationUtils.loadAnimation(this,
                R.anim.out_lefttoright);
		in_righttoleft = AnimationUtils.loadAnimation(this,
                R.anim.enter_righttoleft);
		out_righttoleft = AnimationUtils.loadAnimation(this,
                R.anim.out_righttoleft);
		
		// 活动分类
		hdTagList.add(new HdTag("593", "骑友"));
		// Fixed category table of id and name; "其他" carries the id "-1".
		hdTagList.add(new HdTag("117", "车友"));
		hdTagList.add(new HdTag("780", "拍客"));
		hdTagList.add(new HdTag("528", "亲子"));
		hdTagList.add(new HdTag("53", "户外"));
		hdTagList.add(new HdTag("1250", "美食"));
		hdTagList.add(new HdTag("711", "观影"));
		hdTagList.add(new HdTag("-1", "其他"));

		hdTagAdapter.setHdTagList(hdTagList);
		categoryGridView.setAdapter(hdTagAdapter);
		hdTagAdapter.notifyDataSetChanged();
		// 设置监听
		btnBack.setOnClickListener(this);
		postBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCoverGallery.setOnClickListener(this);
		btnText.setOnClickListener(this);
		
		starttimeET.setOnClickListener(this);
		endtimeET.setOnClickListener(this);
		catagoryET.setOnClickListener(this);
		deadlineET.setOnClickListener(this);
		
		postItemAdapter = new PostItemAdapter(this,4);
		// On removal the picture is also dropped from the Bimp selection by its url, so the
		// album's selection stays in step with the list.
		postItemAdapter.setCallback(new PostItemAdapter.OnRemove() {
			@Override
			public void onRemove(ContentItem item, String url) {
				Log.v("delete", "length " + itemList.size());
				if (url != null) {
					// Removing a picture also drops it from the Bimp selection by url, keeping the
					// album in step with the list.
					Bimp.removeByUrl(url);
				}
				itemList.remove(item);
				postItemAdapter.notifyDataSetChanged();
			}
		});

		contentGridView.setAdapter(postItemAdapter);

		// 设置监听，选择活动分类
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(NewCampaignActivity.this, "SelectBoard");
				HdTag hdTag = (HdTag) hdTagAdapter.getItem(position);

				if (hdTag != null) {
					hdTagAdapter.setCheckPosition(position);
					hdTagAdapter.notifyDataSetChanged();
					catagoryET.setText(hdTag.getTagname());
					tagId = hdTag.getTagid();
					categoryGridView.setVisibility(View.GONE);
				}
				
			}
		});
		
		// A drag reorders only the adapter's items, so itemList is rebuilt from the adapter to
		// keep both in the same order.
		contentGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				contentGridView.stopEditMode();
				itemList.clear();
				itemList.addAll(postItemAdapter.getItems());
			}
		});
		contentGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				contentGridView.startEditMode();
				// Returning false leaves the long press unconsumed after edit mode starts.
				return false;
			}
		});
		// 点击文字或图片能够修改
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Text items reopen InputContentActivity with isAlter and their index; picture
					// items open PicActivity with the item itself and its index.
					if (itemList.get(position).getType() == 0) {
						Intent intent = new Intent(NewCampaignActivity.this, InputContentActivity.class);
						intent.putExtra("isAlter", true);
						intent.putExtra("content", itemList.get(position).getContent());
						intent.putExtra("position", position);
						startActivityForResult(intent, REQUESTCODE_ALTERTEXT);
					} else if (itemList.get(position).getType() == 1) {
						Intent intent = new Intent(NewCampaignActivity.this, PicActivity.class);
						intent.putExtra("item", (Serializable) itemList.get(position));
						intent.putExtra("position", position);
						startActivityForResult(intent, REQUESTCODE_ALTERPIC);
					}
			}
		});

		postContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = EmojiFilter.filterEmoji(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The inline editor owns item 0 only while it is the sole text item. Clearing the
				// editor removes that item, and typing creates or updates item 0. With other items
				// present, a text item is inserted at index 0 unless one is already there.
				if (StringUtils.isEmpty(s.toString()))
					if (itemList.size() == 1 && itemList.get(0).getType() == 0)
						itemList.remove(0);
					else
						;
				else {
					if (itemList.size() == 0 || itemList.get(0).getType() != 0)
						itemList.add(0, new ContentItem(0, temp, null, null, null));
					// Stores the emoji-filtered text, so the item's content can differ from what
					// the editor shows.
					itemList.get(0).setContent(temp);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}
	
	/**
	 * 获取已经添加的图片数量
	 * @return
	 */
	private int getImageNum() {
		// Counts type 1 items in itemList; text items are ignored.
		int num = 0;
		for (ContentItem item : itemList) {
			if (item.getType() == 1) {
				num++;
			}
		}
		return num;
	}
	/**
	 * 监听单击事件
	 */
	public void onClick(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every click except the text button, which may need to show it.
		if (v != btnText) {
			manager.hideSoftInputFromWindow(v.getWindowToken(),
	                0);
		}

		// Each branch is a separate if, but the views are distinct, so one click matches at most
		// one of them.
		if (v == btnBack) {
			MobclickAgent.onEvent(this, "CancelPostCampaign");
			finish();
		}
		
		if (v == nextBtn) {
			MobclickAgent.onEvent(this,"NextBtn","下一步");
			//判断数据是否填写完整
			 if (titleET.getText().toString().trim().equals("")) {
					Utils.showToast(this, "请填写活动标题");
					return;
				} else if (campaignPicUrl == null) {
					Utils.showToast(this, "请上传活动封面");
					return;
				}else if(titleET.getText().toString().trim().length() > 40){
					Utils.showToast(this, "活动标题不能超过40个字符");
					return;
				} else if (starttimeET.getText().toString().equals("")) {
					Utils.showToast(this, "请选择开始时间");
					return;
				} else if (endtimeET.getText().toString().equals("")) {
					Utils.showToast(this, "请选择结束时间");
					return;
				} else if (siteET.getText().toString().equals("")) {
					Utils.showToast(this, "请填写地点");
					return;
				} else if (catagoryET.getText().toString().equals("")) {
					Utils.showToast(this, "请选择分类");
					return;
				} else if (joinnumET.getText().toString().equals("")) {
					Utils.showToast(this, "请填写参加人数");
					return;
				} else if (deadlineET.getText().toString().equals("")) {
					Utils.showToast(this, "请选择截止时间");
					return;
				} else {
					// Slides forward to the content page and swaps the toolbar so only post and
					// previous remain.
					viewFlipper.setInAnimation(in_righttoleft);
					viewFlipper.setOutAnimation(out_righttoleft);
					viewFlipper.showNext();
					postBtn.setVisibility(View.VISIBLE);
					btnBack.setVisibility(View.GONE);
					btnPrevious.setVisibility(View.VISIBLE);
				}
		}
		if (v == btnPrevious) {
			MobclickAgent.onEvent(this,"BackPrevioudBtn","上一步");
			// Slides back to the form page and restores the next and back buttons.
			viewFlipper.setInAnimation(in_lefttoright);
			viewFlipper.setOutAnimation(out_lefttoright);
			viewFlipper.showPrevious();
			nextBtn.setVisibility(View.VISIBLE);
			postBtn.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			btnPrevious.setVisibility(View.GONE);

		}
		if (v == postBtn) {
			submit();
		}

		if (v == btnCamera) { // 拍照
			MobclickAgent.onEvent(this, "ShowCamera");

            // 判断SD卡是否存在
            if (!Utils.isStorageExists()) {
                Utils.showToast(this, R.string.sd_card_is_not_exist_need_to_mount);
                return;
            }
            // 已达最大张数时不可再添加图片
            if (getImageNum() >= MAX_IMAGE_NUM) {
                Utils.showToast(this, R.string.out_of_max_image_num);
                return;
            }
            Log.i(TAG, "拍照");
            // The file name carries the current time in milliseconds. Its path is kept in filePath
            // before the camera starts, because the result Intent is not used to locate the photo.
            File cameraFile = new File(FileUtils.DIRECTORY, "yanyu" + (System.currentTimeMillis()) + ".jpg");
            cameraFile.getParentFile().mkdirs();
            filePath = cameraFile.getAbsolutePath();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            i.putExtra("orientation",0);
            startActivityForResult(i, REQUESTCODE_ADDPIC);
		}
		if (v == btnCoverGallery) { // 相册
			
				// Cover selection has no count limit; the picked Uri goes through imageCut once
				// the result arrives.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUESTCODE_ADD_COVER_GALLERY);
		
		}
		
		if (v == btnGallery) { // 相册
			MobclickAgent.onEvent(this, "ShowAlbum");
			// 判断已经添加图片数量
			int num = getImageNum();
			if (num >= MAX_IMAGE_NUM) {
				Utils.showToast(this, R.string.out_of_max_image_num);
				return;
			}
			Intent intent = new Intent(mContext, AlbumActivity.class);
			// Lets the album pick only the remaining slots, e.g. 3 pictures already added allows 9
			// - 3 = 6.
			intent.putExtra("max_multi_select", 9 - num); // 可选择图片的数量，最少1张，最多9张
			// Hides the app's own image cache directory from the album.
			intent.putExtra("not_show", new String[]{Environment.getExternalStorageDirectory()
					+ File.separator + "com.galvedex.yanyu" + File.separator + "imgCache"}); // 排除的文件路径
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		}

		if (v == btnText) {
			// The inline editor is used only while the list is empty or holds a single text item.
			// Otherwise InputContentActivity appends a new text item at the end.
			if (itemList.size() == 0 || (itemList.size() == 1 && itemList.get(0).getType() == 0)) {
				postContent.setVisibility(View.VISIBLE);
				postContent.requestFocus();
				postContent.setSelection(postContent.getEditableText().length());
				manager.showSoftInput(postContent, InputMethodManager.SHOW_FORCED);
				return;
			} else {
				Intent intent = new Intent(this, InputContentActivity.class);
				startActivityForResult(intent, REQUESTCODE_ADDTEXT);
			}
		}
		
		// The three date fields share DateActivity and differ only in the flag, which becomes both
		// the request code and the expected result code.
		if(v == starttimeET) {
            Intent intent = new Intent(mContext, DateActivity.class);
            intent.putExtra("timeflag",START_DATE);
            startActivityForResult(intent,START_DATE);
		}
		
		if(v == endtimeET) {
            Intent intent = new Intent(mContext, DateActivity.class);
            intent.putExtra("timeflag",END_DATE);
            startActivityForResult(intent,END_DATE);
		}
		
		if(v == deadlineET) {
            Intent intent = new Intent(mContext, DateActivity.class);
            intent.putExtra("timeflag",DEADLINE_DATE);
            startActivityForResult(intent,DEADLINE_DATE);
		}
		
		if(v == catagoryET) {
			// Tapping the category field only reveals the grid; a cell tap fills the field and
			// hides it again.
			categoryGridView.setVisibility(View.VISIBLE);
		}
	
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Crop result: handled whenever data is present, whatever the result code.
		if(requestCode == 100 && data != null){
			displayImage(data);
		}
		
		String timeString;
		// Keeps the text before the first space and the text from the last space on. For example,
		// "2020-01-02 X 09:30" becomes "2020-01-02 09:30". If there is no space or data is null,
		// the exception is caught and the field keeps its old value.
		if(resultCode == START_DATE){
			try {
				timeString = data.getStringExtra(START_DATE_STR);
				String st1 = timeString.substring(0,timeString.indexOf(" "));
				String st2 = timeString.substring(timeString.lastIndexOf(" "),timeString.length());
				timeString = st1+st2;
				String st3 = endtimeET.getText().toString();
				if(!"".equals(st3)){
					// compare_date returns 0 both for equal times and for unparseable input, so
					// either case rejects the start time and clears the field. Example: start
					// "2020-01-02 10:00" against end "2020-01-02 09:30" gives 1, which is
					// rejected.
					int s = compare_date(timeString,st3,"yyyy-MM-dd HH:mm");
					if(s==1||s==0){
						Toast.makeText(this, "开始时间不能大于等于结束时间", Toast.LENGTH_SHORT).show();
						starttimeET.setText("");
						return;
					}
				}
				starttimeET.setText(timeString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode == END_DATE){
			try {
				timeString = data.getStringExtra(END_DATE_STR);
				String st1 = timeString.substring(0,timeString.indexOf(" "));
				String st2 = timeString.substring(timeString.lastIndexOf(" "),timeString.length());
				timeString = st1+st2;
				String st4 = starttimeET.getText().toString();
				// Computed before the emptiness check; with an empty start the parse fails and
				// prints a trace, but the result is used only when a start exists.
				int s = compare_date(st4,timeString,"yyyy-MM-dd HH:mm");
				if(!"".equals(st4)){
					if(s==1||s==0){
						Toast.makeText(this, "结束时间不能小于等于开始时间", Toast.LENGTH_SHORT).show();
						endtimeET.setText("");
						return;
					}
				}
				String st3 = deadlineET.getText().toString();
				if(!"".equals(st3)){
					// The deadline must fall strictly before the new end time; otherwise the new
					// end is discarded.
					int a = compare_date(st3,timeString,"yyyy-MM-dd HH:mm");
					if(a==1||a==0){
						Toast.makeText(this, "报名截止时间不能大于等于活动结束时间", Toast.LENGTH_SHORT).show();
						endtimeET.setText("");
						return;
					}
				}
				endtimeET.setText(timeString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode == DEADLINE_DATE){
			try {
				timeString = data.getStringExtra(DEADLINE_DATE_STR);
				String st1 = timeString.substring(0,timeString.indexOf(" "));
				String st2 = timeString.substring(timeString.lastIndexOf(" "),timeString.length());
				timeString = st1+st2;
				String st3 = endtimeET.getText().toString();
				// The deadline must fall strictly before the end time; with no end time set, any
				// deadline is accepted.
				int s = compare_date(timeString,st3,"yyyy-MM-dd HH:mm");
				if(!"".equals(st3)){
					if(s==1||s==0){
						Toast.makeText(this, "截止时间不能大于等于活动结束时间", Toast.LENGTH_SHORT).show();
						deadlineET.setText("");
						return;
					}
				}
				deadlineET.setText(timeString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Date result codes are 10 to 12 and never equal RESULT_OK, so only content results reach
		// this task. A crop result that is OK also comes here, matches no case, and just refreshes
		// the list.
		if (resultCode == RESULT_OK) {
			// 耗时操作，需要用线程
			mHandler.post(new Runnable() {

                public void run() {
                    if (pd == null) {
                        pd = new ProgressDialog(mContext);
                    }
                    pd.setMessage("数据处理中...");
                    pd.show();
                }
            });
				new AsyncTask<Void, Integer, Boolean>() {

		            @Override
					protected Boolean doInBackground(Void... arg0) {
		            	// Runs on a worker thread; UI changes and toasts go back through mHandler.
		            	switch (requestCode) {
		            		// 添加文字
		                    case REQUESTCODE_ADDTEXT: {
		                    	String text = data.getStringExtra("content");
		                    	if (!TextUtils.isEmpty(text)) {
		                    		itemList.add(new ContentItem(0, text, null, null, null));
									Log.d(TAG, "ADDTEXT(" + text + "):" + itemList.toString());
		                    	}
		                    	break;
		                    }
		                    // 拍照
		                    case REQUESTCODE_ADDPIC: {
								try{
		                    	// Stores a copy scaled to DEFAULT_IMAGE_WIDTH next to the original
		                    	// path, then media-scans the original so it shows in the gallery.
		                    	// OutOfMemoryError is an Error, not an Exception, so it needs its
		                    	// own catch.
		                    	String scalePath = ImageUtils2.scaleBitmap(
								mContext,
								Uri.fromFile(new File(filePath)),
								DEFAULT_IMAGE_WIDTH);
								itemList.add(new ContentItem(
                                    1,
                                    null, scalePath, null, filePath));

								FileUtils.mediaScan(NewCampaignActivity.this, new File(filePath));
								} catch (OutOfMemoryError error) {
									sendShowToastMessage(R.string.take_pic_failure);
								} catch (Exception e) {
									sendShowToastMessage(R.string.take_pic_failure);
								}
		                    	break;
		                    }
		                    // 相册
		                    case REQUESTCODE_ADDGALLERY: {
		                    	@SuppressWarnings("unchecked")
                                ArrayList<String> mediaList = (ArrayList<String>) data
                                    .getSerializableExtra("selectedPaths");
		                    	// A cancelled or empty selection adds nothing but still refreshes
		                    	// the list.
		                    	if (mediaList == null || mediaList.isEmpty()) 
		                    		break;
			                	Log.e("yanyu", "mediaList=" + mediaList.toString());

		                    	// Each path is scaled on its own, so one failing image is reported
		                    	// and skipped while the rest are still added.
		                    	for (String mediaPath : mediaList) {
		                    		try {
		                    			String scalePath = ImageUtils2.scaleBitmap(
                                            mContext, Uri.parse(mediaPath),
                                            DEFAULT_IMAGE_WIDTH);
		                    			itemList.add(new ContentItem(1, null, 
										scalePath, null, mediaPath));
									} catch (Exception e) {
										Log.e(TAG, e.getMessage(), e);
										sendShowToastMessage(R.string.choose_pic_failure);
									} catch (OutOfMemoryError error) {
										Log.e(TAG, error.getMessage(), error);
										sendShowToastMessage(R.string.choose_pic_failure);
										System.gc();
									}
		                    	}
		                    	break;
		                    }
		                    // 修改文字
		                    case REQUESTCODE_ALTERTEXT: {
		                    	String text = data.getStringExtra("content");
		                    	// The index comes back from the editor (0 if missing). Empty text
		                    	// deletes the item; any other text replaces its content.
		                    	int position = data.getIntExtra("position", 0);
		                    	if (TextUtils.isEmpty(text)) {
		                    		itemList.remove(position);
		                    	} else {
									itemList.get(position).setContent(text);
		                    	}
		                    	break;
		                    }
		                    case REQUESTCODE_ADD_COVER_GALLERY:
								// Runs on the worker thread here: scaling happens off the main
								// thread, then the crop screen is launched.
								imageCut(data.getData());
		                    	break;
		            	}
	               
		            	// Always posted, even when nothing changed, because this is the only path
		            	// that dismisses the progress dialog.
		            	mHandler.post(new Runnable() {

		                    public void run() {
		                    	showItems();

                                if (pd != null) {
                                    pd.dismiss();
                                    pd = null;
                                }
		                    }
		                });
						return true;
		            }

				}.execute();
		}
	}
	
	/**
	 * 比较两个时间字符串的先后
	 * @param st1
	 * @param st2
	 * @param dateformat
	 * @return st1早于st2返回-1，晚于返回1，相等或解析失败返回0
	 */
	  public static int compare_date(String st1,String st2,String dateformat) {  
	         // Parses both strings with the given pattern and compares their epoch times. Example:
	         // "2020-01-02 09:30" against "2020-01-02 10:00" gives -1. A parse failure leaves diff
	         // at 0, the same as equal.
	         DateFormat df = new SimpleDateFormat(dateformat);  
	         Date dt1 = null;
	         Date dt2 = null;
	         int diff = 0;
	         try {  
	             dt1 = df.parse(st1);   
	             dt2 = df.parse(st2);
	         if (dt1.getTime() < dt2.getTime()) {  
	             diff = -1;  
	         } else if (dt1.getTime() > dt2.getTime()) {  
	             diff = 1;  
	         } else {  
	             diff = 0;  
	         }  
	         } catch (Exception exception) {
	             exception.printStackTrace();
	         }
			return diff;
	 } 
	
	private void displayImage(Intent picdata){
		// The crop screen returns the image itself in the "data" extra because imageCut asks for
		// return-data.
		Bundle extras = picdata.getExtras();	
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 保存图片到本地 上传图片到服务器时要传文件路径URL
			File photoFile = getFile(photo);
			// getFile returns null on failure, and then campaignPicUrl keeps the scaled copy from
			// imageCut.
			if (photoFile == null)
				return;
			campaignPicUrl = photoFile.getAbsolutePath();
			Log.v("picpath", "picpath" + campaignPicUrl);
		
			// 图片加载到受保护图片容器，在onDestory中回收
			try {
				// Decodes again from the saved file, so the preview matches what will be uploaded;
				// after an OutOfMemoryError the button gets a null bitmap.
				coverBitmap = BitmapFactory.decodeFile(campaignPicUrl);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			btnCoverGallery.setImageBitmap(coverBitmap);
		}
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 into a unique temp file in the app cache dir. It
	 * returns null if the file cannot be created or the bitmap cannot be written, so the scaled
	 * image stays the cover.
	 */
	private File getFile(Bitmap bitmap){
		File tmpFile = null;
		OutputStream os = null;
		try{
			tmpFile = File.createTempFile(Long.toString(System.currentTimeMillis()), ".jpg", getCacheDir());
			os = new FileOutputStream(tmpFile);
		
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

		} catch (Exception e){
			e.printStackTrace();
			tmpFile = null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tmpFile;
	}
	
	
	public void imageCut(Uri c) {
		// 调用系统的裁剪功能，并不是所有系统都有此功能
		campaignPicUrl = ImageUtils2.scaleBitmap(this, c, 620);
		Intent intent = new Intent("com.android.camera.action.CROP"); // 打开系统自带的剪切图片的intent
		intent.setDataAndType(c, "image/*"); // uri指明要剪切的图片
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 5);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		
		// The literal 100 is what onActivityResult tests before calling displayImage.
		startActivityForResult(intent, 100);
	}


	/**
	 * The checks mirror the next button's, except for the cover, which the form page already
	 * requires.
	 */
	private synchronized void submit() {
		// 提交活动
		// 验证
		 if (titleET.getText().toString().trim().equals("")) {
			Utils.showToast(this, "请填写活动标题");
			return;
		} else if(titleET.getText().toString().trim().length() > 40){
			Utils.showToast(this, "活动标题不能超过40个字符");
			return;
		} else if (starttimeET.getText().toString().equals("")) {
			Utils.showToast(this, "请选择开始时间");
			return;
		} else if (endtimeET.getText().toString().equals("")) {
			Utils.showToast(this, "请选择结束时间");
			return;
		} else if (siteET.getText().toString().equals("")) {
			Utils.showToast(this, "请填写地点");
			return;
		} else if (catagoryET.getText().toString().equals("")) {
			Utils.showToast(this, "请选择分类");
			return;
		} else if (joinnumET.getText().toString().equals("")) {
			Utils.showToast(this, "请填写参加人数");
			return;
		} else if (deadlineET.getText().toString().equals("")) {
			Utils.showToast(this, "请选择截止时间");
		} else {

			final Campaign campaign = new Campaign();
			campaign.setSubject(titleET.getText().toString());
			campaign.setStarttime(starttimeET.getText().toString());
			campaign.setEndtime(endtimeET.getText().toString());
			campaign.setSite(siteET.getText().toString());
			campaign.setCatagory(catagoryET.getText().toString());
			campaign.setJoinnum(joinnumET.getText().toString());
			campaign.setExpirydate(deadlineET.getText().toString());
			campaign.setFid(tagId);
			campaign.setCampaignPicUrl(campaignPicUrl);
			campaign.setActivityTime("1");
			// Location is attached only when the application's location mode is off and a stored
			// address exists, as "longitude|latitude|address".
			if(!((CDFanerApplication) getApplication()).getLocationMode()
					&& !shared.getString("loc_address", "").equals("")){
				campaign.setLocInfo(shared.getString("loc_longitude", "") + "|" 
						+ shared.getString("loc_latitude", "") + "|" 
						+ shared.getString("loc_address", ""));
			}
			campaign.setItemList(itemList);
			
			// Rejects a post whose body renders to an empty string. Text items always contribute,
			// picture items only once they carry an attachment id.
			if("".equals(constuctText(itemList))){
				Toast.makeText(NewCampaignActivity.this, "请输入活动介绍", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = new Intent(NewCampaignActivity.this, NewCampaignService.class);
			intent.putExtra("campaign", campaign);
			// Uploading is left to the service; the activity closes right after handing over the
			// campaign.
			startService(intent);
			finish();
		}
	}
	
	/**
	 * 显示外部输入的内容
	 */
	private void showItems() {
		Log.d(TAG, "showItems():"+ itemList.toString()); 
		// An empty list brings back a cleared inline editor and a list of more than one item
		// switches to the grid. With exactly one item the visibility stays as it was, so a lone
		// text item stays in the editor.
		if(itemList.size() == 0){
			image.setVisibility(View.GONE);
			contentGridView.setVisibility(View.GONE);
			postContent.setVisibility(View.VISIBLE);
			postContent.getEditableText().clear();
			postContent.requestFocus();
		} else 
			if(itemList.size() > 1 ){
				image.setVisibility(View.GONE);
				postContent.setVisibility(View.GONE);
				contentGridView.setVisibility(View.VISIBLE);
			}
		// The adapter is always reloaded from itemList, so it shows the latest additions and
		// removals.
		postItemAdapter.clear();
		postItemAdapter.set(itemList);
		postItemAdapter.notifyDataSetChanged();
	}

	private void sendShowToastMessage(int messageId) {
		// Hands the string resource id to mHandler in arg1 so the toast is shown on the main
		// thread even when called from the worker.
		Message message = mHandler.obtainMessage();
		message.arg1 = messageId;
		message.what = MSG_SHOW_TOAST_RESID;
		mHandler.sendMessage(message);
	}
	public static final int MSG_SHOW_TOAST_STR = 2003;
	public static final int MSG_SHOW_TOAST_RESID = 2004;
    
	/**
	 * Holds the activity weakly, so pending messages do not keep a destroyed activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<NewCampaignActivity> mActivity;
        
        public MyHandler(NewCampaignActivity activity) {
        	mActivity = new WeakReference<NewCampaignActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewCampaignActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                // 错误提示
                case MSG_SHOW_TOAST_STR: {
                	String message = (String) msg.obj;
                	Utils.showToast(activity, message);
                	break;
                }
                // 错误提示
                case MSG_SHOW_TOAST_RESID: {
                	Utils.showToast(activity,  msg.arg1);
                	break;
                }
                }
            }
        }
    }
	/**
	 * 将发表的文章内容转换为论坛文本
	 *
	 * @param detailList
	 * @return
	 */
	private String constuctText(List<ContentItem> detailList) {
		// Builds forum markup in list order. Example: text "Hi" followed by a picture with
		// attachment id "42" gives "Hi[align=center][attachimg]42[/attachimg][/align]".
		StringBuilder builder = new StringBuilder();
		for (ContentItem item : detailList) {
			if (item.getType() == 0)
				builder.append(item.getContent());
			if ((item.getType() == 1) && !TextUtils.isEmpty(item.getAttachmentId())) {
				builder.append("[align=center]")
						.append("[attachimg]")
						.append(item.getAttachmentId())
						.append("[/attachimg]").append("[/align]");
			}
		}
		String text = builder.toString();
		return text;
	}
	
	// 释放图片
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 回收图片
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			Log.e(TAG, "---NewCampaignActivity  onDestroy() showBitmap回收----");
			coverBitmap = null;
		}
				
		System.gc();
	}
	
}
