/*
 * Builds and sends a reply to a forum thread, or to one post in it, from an ordered list of text
 * and image items held in itemList. Text comes from an inline editor, a separate editor screen or
 * speech recognition, and images come from the camera or the album. Each of these paths feeds back
 * through onActivityResult or the recognizer listener, which append to itemList and redraw the
 * drag-sortable grid. Sending goes through reply(): images without an attachment id are uploaded
 * first by UploadImageTask, with progress and failure counts reported to MyHandler on the main
 * thread. Only then are the items joined into forum markup by constuctText and posted by sendText.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.galvedex.yanyu.selectpic.Bimp;
import com.galvedex.yanyu.selectpic.ImageItem;
import com.galvedex.yanyu.util.EmojiFilter;
import com.galvedex.yanyu.util.FileUtils;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.UploadUtil;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.login.LoginVariables;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.askerov.dynamicgid.DynamicGridView;
import org.askerov.dynamicgid.DynamicGridView.OnDropListener;

/**
 * 回复界面
 */
public class ReplyActivity extends BaseActivity implements OnClickListener {
    /**
     * Tag for every log line in this activity; DEBUG gates the optional ones.
     */
    private static final String TAG = "ReplyActivity";
    private static final boolean DEBUG = true;

    /**
     * Target width passed to ImageUtils2.scaleBitmap for both camera and album images.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 620;
    /**
     * Upper bound on image items per reply; the album picker is told how many of these slots are
     * still free.
     */
    private static final int MAX_IMAGE_NUM = 9;

    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private static final int REQUESTCODE_ADDTEXT = 1000;
    private static final int REQUESTCODE_ADDPIC = 1001;
    private static final int REQUESTCODE_ADDGALLERY = 1002;
    private static final int REQUESTCODE_ALTERTEXT = 1003;
    private static final int REQUESTCODE_ALTERPIC = 1004;
    private static final int REQUESTCODE_HONGBAO = 1005;

    /**
     * What codes for MyHandler. Only MSG_UPDATE_PROGRESS is never sent by this class itself; it
     * reads msg.arg1 as the bar value, and the handler is handed to UploadUtil.uploadFile2.
     */
    public static final int MSG_UPDATE_PROGRESS = 2000;
    public static final int MSG_UPDATE_FAIL_PROGRESS = 2001;
    public static final int MSG_UPDATE_UPLOAD_PROGRESS = 2002;
    public static final int MSG_SHOW_TOAST_STR = 2003;
    public static final int MSG_SHOW_TOAST_RESID = 2004;
    public static final int MSG_HB = 2005;

    private String imageDir;
    private ImageButton btnText;
    private ImageButton btnCamera;
    private ImageButton btnSpeek;
    private ImageButton btnGallery;
    private EditText postContent;
    private ImageView image;
    /**
     * Reply content in send order: type 0 items are text and type 1 items are images. The grid
     * adapter is refilled from this list, and a drag-drop copies the adapter's order back into it.
     */
    private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();
    /**
     * Destination of the current camera capture; kept in the saved instance state so the ADDPIC
     * result can still find the file after the activity is recreated.
     */
    private String filePath;
    private ThreadDetailVariables variables;
    /**
     * Post being answered, or null when replying to the thread itself; it decides the title, the
     * quote bar and the quote fields sent.
     */
    private Post replyPost;
    private String threadUser;
    private TextView tvTitle;
    private Button btnCancel;
    private Button btnSend;
    private TextView quoteBar;

    /**
     * Created once with a weak link back to this activity so that background threads can reach the
     * UI.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private PopupWindow uploadDialog = null;
    private ProgressBar fileUploadProgress = null;
    private TextView imageNumProgress = null;
    private TextView fileFailNumProgress = null;
    private Button finishBtn;
    private Button retryBtn;
    private Button cancelBtn;

    /**
     * Upload counters for the progress popup: fileLen is the number of images in the batch, and
     * currentNum and failNum are advanced by MyHandler on the main thread. reply() resets all
     * three before each batch.
     */
    private int fileLen = 0;
    private int currentNum = 0;
    private int failNum = 0;

    private DynamicGridView contentGridView;
    private PostItemAdapter postItemAdapter;

    SharedPreferences shared;
    int screenWidth = 0;

    private CustomSpeekDialog dialog = null;
    private SpeechRecognizer iatRecognizer = null;
    /**
     * Speech results arrive in pieces; each piece is appended to mResultText, and only the last
     * one turns the whole text into one new text item.
     */
    RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError err) {
            // Recognition errors are only shown as a toast; the dialog stays open.
            Utils.showToast(ReplyActivity.this,
                    err.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onResult(RecognizerResult results, boolean islast) {

            // Decodes this chunk of recognizer output into plain text before appending it.
            String text = JsonParser.parseIatResult(results.getResultString());

            mResultText.append(text);

            // On the final chunk the dialog is closed and cleared so that the next speech tap
            // builds a fresh one.
            if (islast) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The accumulated text becomes a separate type 0 item at the end of the list,
                // after any images already present.
                itemList.add(new ContentItem(0,
                        mResultText.toString(), null, null, null));
                showItems();
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Forwards the input level to the dialog only while one is showing.
            if (dialog != null) {
                dialog.setVolume(volume);
            }
        }
    };
    /**
     * Holds the text of one recognition session; showIatInvisble empties it before each new
     * session starts.
     */
    StringBuilder mResultText = new StringBuilder();

    private ProgressDialog pd = null;
    /**
     * Latest editor text after emoji filtering; written in onTextChanged and read in
     * afterTextChanged.
     */
    String temp;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
            .build();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Restores the camera path before anything else, because the pending ADDPIC result depends
        // on it.
        if (b != null) {
            filePath = b.getString("filePath");
        }
        setContentView(R.layout.activity_reply);
        shared = getSharedPreferences(
                CDFanerApplication.class.getSimpleName(), 0);
        // The thread variables must be present: sendText reads the formhash, fid and tid from
        // them.
        variables = (ThreadDetailVariables) getIntent().getSerializableExtra(
                "variables");
        replyPost = (Post) getIntent().getSerializableExtra("replyPost");
        threadUser = getIntent().getStringExtra("thread_user");
        initView();

        // Resets the shared image-selection state held in Bimp so that picks from an earlier
        // screen do not carry over.
        Bimp.lastCount = 0;
        Bimp.init();

        // The upload popup and its buttons are built once here; reply() and UploadImageTask only
        // show or hide them.
        initPopupWindow();

        // 初始化科大讯飞语音组件
        SpeechUser.getUser().login(this, null, null, "appid=YOUR_APP_ID",
                new SpeechListener() {
                    @Override
                    public void onEvent(int arg0, Bundle arg1) {
                        if (DEBUG) {
                            Log.d(TAG, "onEvent():" + arg0 + ";" + arg1);
                        }
                    }

                    @Override
                    public void onData(byte[] arg0) {
                        if (DEBUG) {
                            Log.d(TAG, "onData():" + arg0.length);
                        }
                    }

                    @Override
                    public void onCompleted(SpeechError error) {
                        // A null error means the login finished without a problem.
                        if (error == null) {
                            if (DEBUG) {
                                Log.d(TAG, "onCompleted()");
                            }
                        } else {
                            if (DEBUG) {
                                Log.d(TAG, "失败。。。"
                                        + error.getErrorDescription());
                            }
                        }
                    }
                });
        // Records that the reply screen was opened.
        MobclickAgent.onEvent(this, "Reply", "进入回复界面");
    }

    /**
     * Finds the views, wires all listeners and grid callbacks, and fills in the title and quote
     * bar from the intent extras.
     */
    private void initView() {
        // init excute env
        imageDir = Environment.getExternalStorageDirectory() + File.separator
                + "com.galvedex.yanyu";
        File file = new File(imageDir);
        if (!(file.exists())) {
            file.mkdir();
        }

        imageDir += File.separator + "capture_images" + File.separator;
        file = new File(imageDir);
        if (!(file.exists())) {
            file.mkdir();
        }

        tvTitle = (TextView) findViewById(R.id.tv_title);
        contentGridView = (DynamicGridView) findViewById(R.id.grid);
        btnCamera = (ImageButton) findViewById(R.id.btn_camera);
        btnSpeek = (ImageButton) findViewById(R.id.btn_speek);
        btnGallery = (ImageButton) findViewById(R.id.btn_gallery);
        btnText = (ImageButton) findViewById(R.id.btn_text);
        postContent = (EditText) findViewById(R.id.post_content);
        image = (ImageView) findViewById(R.id.image);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSend = (Button) findViewById(R.id.btn_send);
        quoteBar = (TextView) findViewById(R.id.quote);

        // The adapter works on its own copy of the items; showItems reloads it from itemList after
        // every change.
        postItemAdapter = new PostItemAdapter(ReplyActivity.this, 4);
        postItemAdapter.setCallback(new PostItemAdapter.OnRemove() {
            @Override
            public void onRemove(ContentItem item, String removePath) {
                Log.v("delete", "length " + itemList.size());
                if (removePath != null) {
                    Bimp.removeByUrl(removePath);
                }
                itemList.remove(item);
                postItemAdapter.notifyDataSetChanged();
            }
        });
        contentGridView.setAdapter(postItemAdapter);
        postItemAdapter.notifyDataSetChanged();

        // init event
        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnSpeek.setOnClickListener(this);

        // After a drag the adapter holds the new order; copying it back into itemList makes
        // constuctText send the items in the order the user sees.
        contentGridView.setOnDropListener(new OnDropListener() {
            @Override
            public void onActionDrop() {
                contentGridView.stopEditMode();
                itemList.clear();
                itemList.addAll(postItemAdapter.getItems());
            }
        });

        contentGridView
                .setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // A long press puts the grid into drag mode; the drop listener ends it.
                        contentGridView.startEditMode();
                        return false;
                    }
                });
        contentGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a text item opens the editor with its content and position, and tapping
                // an image opens the viewer; both results come back to onActivityResult by
                // position.
                if (itemList.get(position).getType() == 0) {
                    Intent intent = new Intent(ReplyActivity.this,
                            InputContentActivity.class);
                    intent.putExtra("isAlter", true);
                    intent.putExtra("content", itemList.get(position)
                            .getContent());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUESTCODE_ALTERTEXT);
                } else if (itemList.get(position).getType() == 1) {
                    Intent intent = new Intent(ReplyActivity.this,
                            PicActivity.class);
                    // 点击查看图片
                    intent.putExtra("item", (Serializable) itemList.get(position));
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUESTCODE_ALTERPIC);
                }
            }
        });

        // process data
        if (replyPost != null) {
            tvTitle.setText("回复：" + replyPost.getAuthor());
            String message = formatMessage(replyPost.getMessage());
            quoteBar.setText(Html.fromHtml(message));
        } else {
            tvTitle.setText("回复：" + threadUser);
        }

        // The inline editor is focused at start so the user can type at once.
        postContent.requestFocus();
        postContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The filtered copy is stored rather than s itself, so emoji never reach itemList.
                temp = s.toString();
                temp = EmojiFilter.filterEmoji(temp);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the inline editor removes the text item only when it is the sole item,
                // so images and other text stay untouched.
                if (StringUtils.isEmpty(s.toString())) {
                    if (itemList.size() == 1
                            && itemList.get(0).getType() == 0) {
                        // 只有文字的时候，把这个itemList里面数据删除掉
                        itemList.remove(0);
                    }
                } else {
                    // The inline editor's text is always kept in item 0; the first keystroke
                    // creates that item when the list is empty.
                    if (itemList.size() == 0) {
                        itemList.add(new ContentItem(0,
                                temp, null, null, null));
                    }
                    itemList.get(0).setContent(temp);
                }
            }
        });
    }

    // 判断当前用户输入的图片数量
    private int getImageNum() {
        int num = 0;
        for (ContentItem item : itemList) {
            if (item.getType() == 1) {
                num++;
            }
        }
        return num;
    }

    /**
     * Posts the finished reply text along with the form fields the server expects, then handles
     * the server's answer code in the callback.
     */
    private void sendText(String text) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("message", text);
        map.put("allownoticeauthor", "1");
        map.put("mobiletype", "2");
        // repuid names the author of the post being answered and is sent only for post replies.
        if (replyPost != null) {
            map.put("repuid", replyPost.getAuthorid());
        }
        // Location is attached only when location mode is off and an address has been stored; the
        // value is longitude, latitude and address joined by bars.
        if (!((CDFanerApplication) getApplication()).getLocationMode()
                && !shared.getString("loc_address", "").equals("")) {
            map.put("location",
                    new StringBuilder(String.valueOf(shared.getString(
                            "loc_longitude", "")))
                            .append("|")
                            .append(shared.getString("loc_latitude", ""))
                            .append("|")
                            .append(shared.getString("loc_address", ""))
                            .toString());
        }
        // The quote block is sent only while the quote bar has text; dbdateline is in seconds and
        // is multiplied by 1000 to give milliseconds for Date.
        if (replyPost != null && !TextUtils.isEmpty(quoteBar.getText())) {
            map.put("reppid", replyPost.getPid());
            map.put(
                    "noticetrimstr",
                    "[quote]"
                            + replyPost.getAuthor()
                            + " 发表于 "
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(new Date(
                                    Long.valueOf(replyPost.getDbdateline()) * 1000))
                            + "\n " + quoteBar.getText() + "[/quote]");
        }

        // 为每张图片添加描述字段
        for (ContentItem item : itemList) {
            if (item.getType() == 1) {
                map.put("attachnew[" + item.getAttachmentId() + "][description]",
                        "");
            }
        }
        if (DEBUG) {
            Log.d(TAG, "reply text:" + text);
        }
        // Starts with the thread page's formhash and replaces it with the one from the login info
        // whenever a user is logged in.
        String formhash = variables.getFormhash();
        if (CDFanerApplication.isLogin()) {
            formhash = ((LoginVariables) ((CDFanerApplication) getApplicationContext())
                    .getLoginInfo().getVariables()).getFormhash();
        }
        HttpRequest.reply(ReplyActivity.this,
                getResources().getString(R.string.replying), formhash,
                variables.getFid(), variables.getThread().getTid(), map,
                new AbstractHttpRequestCallBack<CDFanerVO>(ReplyActivity.this) {
                    @Override
                    public void onSuccess(CDFanerVO cdfaner) {
                        if (DEBUG)
                            Log.v("test", "success");
                        // The send button was disabled in onClick; each answer makes it usable
                        // again.
                        btnSend.setClickable(true);
                        // A missing message or an empty message value both count as failure.
                        if (cdfaner.getMessage() == null)
                            Utils.showToast(ReplyActivity.this,
                                    R.string.fastreply_failure);
                        else if (TextUtils
                                .isEmpty(cdfaner.getMessage().getMessageval()))
                            Utils.showToast(ReplyActivity.this,
                                    R.string.fastreply_failure);
                        else if (cdfaner
                                .getMessage()
                                .getMessageval()
                                .startsWith(
                                        "replyperm_login_nopermission")) {
                            // A permission answer means the session is no longer valid, so login
                            // info, cookies and the session are cleared before the login screen
                            // opens.
                            Utils.showToast(ReplyActivity.this, cdfaner
                                    .getMessage().getMessagestr());
                            ((CDFanerApplication) getApplication())
                                    .setLoginInfo(null);
                            HttpRequest.removeCookie();
                            ((CDFanerApplication) getApplication()).logout();
                            Intent intent = new Intent(ReplyActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else if (TextUtils.equals(cdfaner.getMessage()
                                .getMessageval(), "post_reply_succeed") || TextUtils
                                .equals(cdfaner.getMessage().getMessageval(),"cdfer_post_reply_succeed")) {
                            // On success the reward count from the response goes through
                            // MyHandler, so its toast is queued and runs after this callback
                            // returns.
                            Message msg = new Message();
                            msg.what = MSG_HB;// 发送消息
                            Bundle hb = new Bundle();
                            hb.putString(
                                    "count",
                                    ((FastReplyVariables) cdfaner.getVariables())
                                            .getHongbao());
                            msg.setData(hb);
                            if (DEBUG)
                                Log.v("test", "send hongbao message");
                            mHandler.sendMessage(msg);
                            Utils.showToast(ReplyActivity.this, R.string.fastreply_success);
                            // The caller gets the new floor and post id so it can locate the
                            // reply.
                            Intent data = new Intent();
                            data.putExtra("floor",
                                    ((FastReplyVariables) cdfaner
                                            .getVariables()).getFloor());
                            data.putExtra("pid",
                                    ((FastReplyVariables) cdfaner
                                            .getVariables()).getPid());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // Any other answer shows the server's text when there is one, else a
                            // generic failure message.
                            if (!TextUtils.isEmpty(cdfaner.getMessage()
                                    .getMessagestr()))
                                Utils.showToast(ReplyActivity.this,
                                        cdfaner.getMessage().getMessagestr());
                            else
                                Utils.showToast(ReplyActivity.this,
                                        R.string.fastreply_failure);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Network failure re-enables sending and leaves the rest to the base
                        // callback.
                        btnSend.setClickable(true);
                        super.onFailure(error);
                    }
                });

    }

    /*
     * 截取显示引用内容
     */
    private String formatMessage(String message) {
        String sub = clearContent(message);
        if (sub.length() > 50) {
            sub = new StringBuilder(sub.substring(0, 50)).append("...")
                    .toString();
        }
        return sub;
    }

    /*
     * 去掉引用内容的所有其他格式信息
     */
    private String clearContent(String message) {
        String sub = "";
        if (TextUtils.isEmpty(message)) {
            return sub;
        }
        sub = Html
                .fromHtml(
                        message.replaceAll("\\r|\\n", "")// 去掉\r\n
                                .replaceAll(
                                        "(?i)<script.*?/>|(?i)<script.*?>.*?</script>",
                                        "")// 清除js代码
                                .replaceAll("(?i)<img.*?>", "")// 清除img标签
                                .replaceAll("(?i)<blockquote>.*?</blockquote>",
                                        "")// 清除blockquote
                                .replaceAll("(?i)<font.*?>", "")// 清除font
                                .replaceAll("(?i)</font>", "")// 清除/font
                                .replaceAll("(?i)<a.*?>.*?<\\/a>", "")// 清除a标签
                                .replaceAll("^\\s+", "")// 清除前面多余的空格
                                .replaceAll("\\s+$", "")
                                .replaceAll("<br \\/>", "")
                                .replaceAll("<div class=\"quote\">.*?<\\/div>",
                                        "").replaceAll("<div.*?>", "")
                                .replaceAll("<\\/div>", "")
                                .replaceAll("&nbsp;", "")
                                .replaceAll(
                                        "(?i)\\[attach\\]\\d+\\[\\/attach\\]",
                                        ""))// 清除图片
                .toString();

        return sub;
    }

    private void showHB(String text) {
    }

    /**
     * Sizes the upload popup to three quarters of the screen width (for example 810 px on a 1080
     * px screen) and wires its three buttons.
     */
    private void initPopupWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        View v = LayoutInflater.from(this).inflate(R.layout.post_image_window,
                null);
        uploadDialog = new PopupWindow(v, screenWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
        uploadDialog.setFocusable(true);
        fileUploadProgress = (ProgressBar) v
                .findViewById(R.id.file_upload_progress);
        imageNumProgress = (TextView) v.findViewById(R.id.image_num_progress);
        fileFailNumProgress = (TextView) v.findViewById(R.id.image_fail_num);
        finishBtn = (Button) v.findViewById(R.id.finish_btn);
        retryBtn = (Button) v.findViewById(R.id.retry_btn);
        cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
        // Finish sends only what is ready: constuctText skips images that still have no attachment
        // id, so failed uploads are left out.
        finishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                String text = constuctText();
                sendText(text);
            }
        });

        // Retry runs reply() again, which uploads only images still without an attachment id and
        // resets the counters.
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reply();
            }
        });

        // Cancel leaves the items as they are and makes sending possible again.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                btnSend.setClickable(true);
            }
        });
    }

    /**
     * Only cancel is visible while an upload runs; UploadImageTask shows finish and retry
     * afterwards if something failed.
     */
    private void showUploadDialog() {
        finishBtn.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
        uploadDialog.showAtLocation((View) findViewById(R.id.activity_reply),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Entry point for sending: a login is required; images not yet on the server are uploaded
     * first, and the text is sent right away when there are none.
     */
    private void reply() {
        if (CDFanerApplication.isLogin()) {
            ArrayList<ContentItem> imageList = new ArrayList<ContentItem>();
            for (ContentItem item : itemList) {
                // An attachment id marks an image as already uploaded, so a retry does not send it
                // twice.
                if (item.getType() == 1
                        && TextUtils.isEmpty(item.getAttachmentId())) {
                    imageList.add(item);
                }
            }
            if (imageList.size() > 0) {
                // 开启异步进行文件上传
                fileLen = imageList.size();
                currentNum = 0;
                failNum = 0;
                showUploadDialog();
                new UploadImageTask().execute(imageList
                        .toArray(new ContentItem[imageList.size()]));
            } else {
                String text = constuctText();
                sendText(text);
            }
        } else {
            // Without login the button is released and the login screen is opened.
            Utils.showToast(ReplyActivity.this, R.string.unlogin);
            btnSend.setClickable(true);
            Intent intent = new Intent(ReplyActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Uploads each image in turn on a background thread. Counters and the popup are changed only
     * through MyHandler messages, and the text is sent afterwards or the popup offers finish and
     * retry.
     */
    private class UploadImageTask extends
            AsyncTask<ContentItem, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ContentItem... params) {
            // Every upload carries the logged-in user's hash and uid.
            Variables v = ((CDFanerApplication) getApplication())
                    .getLoginInfo().getVariables();
            Map<String, String> map = new HashMap<String, String>();
            map.put("hash", v.getHash());
            map.put("uid", v.getMemberUid());
            for (ContentItem item : params) {
                // Posted before each upload so the popup shows the running count, for example
                // "2/3" while the second of three is in progress.
                mHandler.sendEmptyMessage(MSG_UPDATE_UPLOAD_PROGRESS);
                String content = UploadUtil.uploadFile2(
                        new File(item.getUrl()), map,
                        "http://forum.example/api/mobile/?version=3&module=forumupload&type=image&simple=1",
                        mHandler);
                if (DEBUG) {
                    Log.d(TAG, "uploadImage:(" + item.getUrl() + ")"
                            + content);
                }

                // 解析返回结果
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                // A good response has exactly five bar-separated fields, field 1 equal to "0" and
                // a non-empty field 2 other than "0"; for example "a|0|123|b|c" gives the
                // attachment id "123".
                String[] str = content.split("\\|");
                if (str.length == 5) {
                    if (TextUtils.equals(str[1], "0")
                            && (!TextUtils.isEmpty(str[2]) && !"0".equals(str[2]))) {
                        item.setAttachmentId(str[2]);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_UPDATE_FAIL_PROGRESS);
                }
            }
            // Failures are reported only through failNum, so the result is true in every case.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            }
            // The fail messages were queued on the main thread before this result, so failNum
            // already counts them here.
            if (failNum > 0) {
                if (result) {
                    finishBtn.setVisibility(View.VISIBLE);
                }
                retryBtn.setVisibility(View.VISIBLE);
            } else {
                uploadDialog.dismiss();
                String text = constuctText();
                sendText(text);
            }
        }

    }

    /**
     * Joins the items in list order: text is added as is, and each uploaded image becomes a
     * centered attachimg tag. For example, "hi" followed by image 42 gives
     * "hi[align=center][attachimg]42[/attachimg][/align]".
     */
    private String constuctText() {
        StringBuilder sb = new StringBuilder();
        for (ContentItem item : itemList) {
            if (item.getType() == 0) {
                sb.append(item.getContent());
            }
            if (item.getType() == 1
                    && !TextUtils.isEmpty(item.getAttachmentId())) {
                sb.append("[align=center][attachimg]")
                        .append(item.getAttachmentId())
                        .append("[/attachimg][/align]");
            }
        }
        String text = sb.toString();
        return text;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden for every button except the text button, which may need it.
        if (v != btnText)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v == btnCancel) {
            MobclickAgent.onEvent(this, "Reply", "取消回复");
            this.finish();
        } else if (v == btnSend) {
            MobclickAgent.onEvent(this, "Reply", "确定回复");
            // Disabled at once so a second tap cannot start another send; every failure path
            // re-enables it.
            btnSend.setClickable(false);
            reply();
        } else if (v == btnCamera) {
            MobclickAgent.onEvent(this, "ShowCamera");
            if (Utils.isStorageExists()) {
                int num = getImageNum();
                if (num >= 9) {
                    Utils.showToast(ReplyActivity.this,
                            R.string.out_of_max_image_num);
                } else {
                    if (DEBUG)
                        Log.i(TAG, "拍照");
                    // The camera writes the full-size photo to a new timestamped file, and its
                    // path is kept in filePath for the ADDPIC result.
                    File vFile = new File(FileUtils.DIRECTORY,
                            "yanyu" + System.currentTimeMillis() + ".jpg");
                    vFile.getParentFile().mkdirs();
                    filePath = vFile.getAbsolutePath();
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(filePath)));
                    intent.putExtra("orientation", 0);
                    startActivityForResult(intent, REQUESTCODE_ADDPIC);
                }
            } else {
                Utils.showToast(ReplyActivity.this,
                        R.string.sd_card_is_not_exist_need_to_mount);
            }
        } else if (v == btnGallery) {
            MobclickAgent.onEvent(this, "ShowAlbum");
            if (DEBUG)
                Log.i(TAG, "相册");
            int num = getImageNum();
            if (num >= MAX_IMAGE_NUM) {
                Utils.showToast(ReplyActivity.this,
                        R.string.out_of_max_image_num);
            } else {
                Intent intent = new Intent(ReplyActivity.this,
                        AlbumActivity.class);
                // The picker may select only the free slots; for example, with 3 images already in
                // place it allows 6.
                intent.putExtra("max_multi_select", MAX_IMAGE_NUM - num);
                // The app's own image cache folder is hidden from the album.
                intent.putExtra(
                        "not_show",
                        new String[] { Environment
                                .getExternalStorageDirectory()
                                + File.separator
                                + "com.galvedex.yanyu"
                                + File.separator
                                + "imgCache" });
                startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
            }
        } else if (v == btnText) {
            // With no items, or only the inline text item, typing continues in the inline editor
            // with the cursor at the end; otherwise a separate editor adds a new text item.
            if (itemList.size() == 0
                    || (itemList.size() == 1 && itemList.get(0).getType() == 0)) {
                postContent.setVisibility(View.VISIBLE);
                postContent.requestFocus();
                postContent.setSelection(postContent.getEditableText()
                        .length());
                imm.showSoftInput(postContent, InputMethodManager.SHOW_FORCED);
            } else {
                Intent intent = new Intent(ReplyActivity.this,
                        InputContentActivity.class);
                startActivityForResult(intent, REQUESTCODE_ADDTEXT);
            }
        } else if (v == btnSpeek) {
            MobclickAgent.onEvent(this, "Speech");
            // A fresh recognizer is created on each tap; recording starts only when it is not
            // already listening.
            iatRecognizer = SpeechRecognizer.createRecognizer(this);
            if (!iatRecognizer.isListening()) {

                if (dialog == null) {
                    dialog = CustomSpeekDialog.createDialog(this);
                }
                // Both dialog buttons end the session and clear the dialog reference, so the next
                // tap builds a new dialog.
                dialog.setOnComplete(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 停止录音
                        iatRecognizer = SpeechRecognizer
                                .createRecognizer(ReplyActivity.this);
                        iatRecognizer.stopListening();
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                dialog.setOnCancel(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 取消录音
                        iatRecognizer = SpeechRecognizer
                                .createRecognizer(ReplyActivity.this);
                        iatRecognizer.cancel();
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                dialog.show();
                showIatInvisble();
            }

        }
    }

    /**
     * Sets up recognition for Mandarin dictation, clears the previous session's text and starts
     * listening with recognizerListener.
     */
    public void showIatInvisble() {
        iatRecognizer = SpeechRecognizer.createRecognizer(this);
        // 设置参数
        iatRecognizer.setParameter("domain", "iat");
        iatRecognizer.setParameter("language", "zh_cn");
        iatRecognizer.setParameter("accent", "accent");
        mResultText.delete(0, mResultText.length());
        iatRecognizer.startListening(recognizerListener);
    }

    @Override
    protected void onStop() {
        // Stops any recognition in progress when the screen is no longer visible.
        if (iatRecognizer != null)
            iatRecognizer.cancel();
        super.onStop();
    }

    /**
     * Handles results from the child screens on a background task, because scaling images can take
     * time. A progress dialog covers the work, and the grid is redrawn on the main thread when it
     * ends.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("delete", requestCode + " " + resultCode + " " + data);
        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            Log.d(TAG, itemList.toString());
            Log.d(TAG, postContent.isShown() + ";"
                    + postContent.getEditableText().toString());
            // The progress dialog is shown through the handler so that it is created on the main
            // thread.
            mHandler.post(new Runnable() {
                public void run() {
                    if (pd == null) {
                        pd = new ProgressDialog(ReplyActivity.this);
                    }
                    pd.setMessage("数据处理中...");
                    pd.show();
                }
            });
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    switch (requestCode) {
                        case REQUESTCODE_ADDTEXT: {
                            String str = data.getStringExtra("content");
                            // An empty text from the editor adds no item.
                            if (!TextUtils.isEmpty(str)) {
                                itemList.add(new ContentItem(
                                        0, str, null, null,
                                        null));
                            }
                        }
                        break;
                        case REQUESTCODE_ADDPIC: {
                            try {
                                // Scales the captured photo to DEFAULT_IMAGE_WIDTH and keeps both
                                // the scaled path and the original path in the new item.
                                String path = ImageUtils2.scaleBitmap(
                                        ReplyActivity.this,
                                        Uri.fromFile(new File(filePath)),
                                        DEFAULT_IMAGE_WIDTH);
                                itemList.add(new ContentItem(
                                        1, null, path, null,
                                        filePath));
                                ImageItem temp = new ImageItem();
                                temp.imagePath = filePath;
                                temp.thumbnailPath = path;
                                // Also records the photo as selected in Bimp and makes it visible
                                // to the media store.
                                Bimp.tempSelectBitmap.add(temp);
                                FileUtils.mediaScan(ReplyActivity.this, new File(
                                        filePath));
                            } catch (Exception e) {
                                // Toasts are sent through the handler because this code runs off
                                // the main thread; OutOfMemoryError is caught as well because it
                                // is not an Exception.
                                sendShowToastMessage(R.string.take_pic_failure);
                            } catch (OutOfMemoryError e) {
                                sendShowToastMessage(R.string.take_pic_failure);
                            }
                        }
                        break;
                        case REQUESTCODE_ADDGALLERY:
                            ArrayList<String> mediaList = (ArrayList<String>) data
                                    .getSerializableExtra("selectedPaths");
                            if (mediaList != null && !mediaList.isEmpty()) {
                                // Each selected image is scaled on its own, so a failing one is
                                // skipped with a toast and the rest are still added.
                                for (String p : mediaList) {
                                    try {
                                        String path = ImageUtils2.scaleBitmap(
                                                ReplyActivity.this,
                                                Uri.parse(p), DEFAULT_IMAGE_WIDTH);
                                        itemList.add(new ContentItem(
                                                1, null, path,
                                                null, p));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        sendShowToastMessage(R.string.choose_pic_failure);
                                    } catch (OutOfMemoryError e) {
                                        sendShowToastMessage(R.string.choose_pic_failure);
                                    }
                                }
                            }
                            break;
                        case REQUESTCODE_ALTERTEXT: {
                            String alteredContent = data
                                    .getStringExtra("content");
                            // The position is the one sent when the item was tapped; empty edited
                            // text deletes that item.
                            int position = data.getIntExtra("position", 0);
                            if (TextUtils.isEmpty(alteredContent)) {
                                itemList.remove(position);
                            } else {
                                itemList.get(position).setContent(alteredContent);
                            }
                        }
                        break;
                        case REQUESTCODE_ALTERPIC:
                            // The viewer returns a position only when the image should be removed;
                            // -1 leaves the list as it is.
                            int pos = data.getIntExtra("position", -1);
                            if (pos != -1)
                                itemList.remove(pos);
                            break;
                        default:
                            break;
                    }
                    // The redraw and the dismissal of the progress dialog must run on the main
                    // thread, after all changes to itemList.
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
     * Switches between the two modes: an empty list shows the cleared inline editor, and any items
     * show the grid. The adapter is then reloaded from itemList.
     */
    private void showItems() {
        Log.d(TAG, "showItems():" + itemList.toString());
        Log.v("delete", "item size " + itemList.size());
        if (itemList.size() == 0) {
            image.setVisibility(View.GONE);
            contentGridView.setVisibility(View.GONE);
            postContent.setVisibility(View.VISIBLE);
            postContent.getEditableText().clear();
            postContent.requestFocus();
        } else if (itemList.size() >= 1) {
            image.setVisibility(View.GONE);
            postContent.setVisibility(View.GONE);
            contentGridView.setVisibility(View.VISIBLE);
        }
        postItemAdapter.clear();
        postItemAdapter.set(itemList);
        postItemAdapter.notifyDataSetChanged();
    }

    /**
     * Lets background code show a toast by sending the string resource id in arg1 to the
     * main-thread handler.
     */
    private void sendShowToastMessage(int id) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = id;
        msg.what = MSG_SHOW_TOAST_RESID;
        mHandler.sendMessage(msg);
    }

    /**
     * Applies upload progress, failure counts, toasts and the reward notice on the main thread. It
     * holds the activity only weakly, so pending messages do not keep a closed screen alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ReplyActivity> mActivity;

        public MyHandler(ReplyActivity activity) {
            mActivity = new WeakReference<ReplyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReplyActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        activity.fileUploadProgress.setProgress(msg.arg1);
                        break;
                    case MSG_UPDATE_FAIL_PROGRESS:
                        // Each failure raises the count shown in the popup and resets the bar for
                        // the next file.
                        activity.failNum++;
                        activity.fileFailNumProgress.setVisibility(View.VISIBLE);
                        activity.fileFailNumProgress.setText("共"
                                + activity.failNum + "张图片上传失败");
                        activity.fileUploadProgress.setProgress(0);
                        break;
                    case MSG_UPDATE_UPLOAD_PROGRESS:
                        // currentNum is increased before it is shown, so the first upload reads
                        // "1/n".
                        activity.imageNumProgress.setText("当前上传图片："
                                + (++activity.currentNum) + "/" + activity.fileLen);
                        activity.fileUploadProgress.setProgress(0);
                        break;
                    case MSG_SHOW_TOAST_STR:
                        String tip = (String) msg.obj;
                        Utils.showToast(activity, tip);
                        break;
                    case MSG_SHOW_TOAST_RESID:
                        Utils.showToast(activity, msg.arg1);
                        break;
                    // Shows the reward count sent by sendText after a successful reply.
                    case MSG_HB:
                        if (DEBUG)
                            Log.v("test", "get message");
                        String count = msg.getData().getString("count");
                        Utils.showToast(activity, "红包数量：" + count);
                        break;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path; onCreate reads it back from the same key.
        outState.putString("filePath", filePath);
        if (DEBUG)
            Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (DEBUG)
            Log.d(TAG, "onRestoreInstanceState");
    }
}
