/*
 * Acts as the app's process-wide Application. On start it registers a crash handler, configures
 * the image loader and the Baidu map SDK, loads user settings from one SharedPreferences file,
 * builds the shared DisplayImageOptions, and restores the saved login from a private serialized
 * file. It then configures the EaseMob chat SDK, but only in the main process, with notification
 * text, tap intents and sound/vibrate flags taken from the loaded settings. Static fields (login,
 * context, image options, board list) are readable from anywhere once onCreate has run. Instance
 * settings are mirrored to preferences by each setter, and the sound, vibrate and receive setters
 * also push the new value into the chat options built by initChat.
 */
package com.galvedex.yanyu;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.galvedex.yanyu.crash.CrashHandler;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.square.Board;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CDFanerApplication extends Application {
    /**
     * Name of the private file, opened through openFileInput and openFileOutput, that holds the
     * serialized login object.
     */
    private static final String LOGIN_USER = "login_user";
    /**
     * Application context captured in onCreate; it stays null until then and is returned by
     * getContext.
     */
    private static Context mContext;

    /**
     * Serves twice: as the name of the SharedPreferences file that holds every setting here, and
     * as the key of the auto-download flag inside that file.
     */
    public static final String AUTO_DOWNLOAD_IMG = "auto_download_img";
    public static final String HIDE_LOCATION = "hide_location";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * The literal keys used in the setters below must stay equal to these constants, or onCreate
     * would read back defaults instead of the saved values.
     */
    public static final String RECEIVE_MESSAGE = "receive_im";
    public static final String SHAKE_MODE = "shake_mode";
    public static final String SOUND_MODE = "sound_mode";

    public static final boolean DEBUG = true;// 是否是Debug状态

    public static final String TAG = CDFanerApplication.class.getSimpleName();

    public static final String SHORT_CUT = "short_cut";

    public static final String NOW_VERION = "now_version";

    public static final String LOGIN_TYPE = "login_type";

    // app未读系统消息数目
    public static final String SYS_MSG_UNREAD_COUNT_DASHANG = "sys_msg_unread_count_dashang";
    public static final String SYS_MSG_UNREAD_COUNT_HD = "sys_msg_unread_count_hd";

    public static final String BG_URL = "bgurl";
    public static final String STORE_URL = "store_url";


    public static final String FID = "fid";
    /**
     * Static list shared across screens; it is null until setBoardList is called, and the setter
     * keeps the caller's list reference rather than a copy.
     */
    private static ArrayList<Board> boardList;
    public static ArrayList<Board> getBoardList() {
        return boardList;
    }
    public static void setBoardList(ArrayList<Board> boardList) {
        CDFanerApplication.boardList = boardList;
    }



    /*
     * 圆角和矩形可以通过在DisplayImageOption中设置Displayer来实现,如果这些内置的Displayer无法满足你的需求,
     * 你可以自己实现BitmapDisplayer接口
     */
    // 主页显示 图首贴
    private static DisplayImageOptions options;
    /**
     * Public and read directly by callers, unlike the other options, which go through getters; all
     * of them stay null until onCreate builds them.
     */
    public static DisplayImageOptions options_round;
    // 其他地方
    private static DisplayImageOptions options_other;
    // 推荐阅读 显示 图首贴
    private static DisplayImageOptions recomReadOptions;
    // 首页图片新闻
    private static DisplayImageOptions hdGalleryOptions;
    // 本地图片
    private static DisplayImageOptions localOptions;

    protected NotificationManager notificationManager;
    private static final int notifiId = 11;

    /**
     * These defaults last only until onCreate overwrites them from preferences, which uses the
     * same default values for missing keys.
     */
    private boolean autoDownloadImage = false;
    private boolean hideLocation = false;
    private boolean receiveIm = true;
    private boolean shakeMode = true;
    private boolean soundMode = true;
    private boolean isShortCut = false;
    private String now_version = "";

    private String loginType = "";

    // 系统消息未读条数--打赏
    private int sysMsgUnReadCountDaShang = 0;
    // 系统消息未读条数--活动
    private int sysMsgUnReadCountHD = 0;

    private String bgurl = "";

    private String storeurl = "";

    private String fid = "";



    /**
     * Taken from the chat manager in initChat; the receive, shake and sound setters write their
     * new values through to it.
     */
    private EMChatOptions echatOptions;


    @Override
    public void onCreate() {
        super.onCreate();

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());

        mContext = getApplicationContext();
        // 获取到通知管理器
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //===== imageloader
        initImageLoader(this);
        // All settings live in one preferences file named by AUTO_DOWNLOAD_IMG. Missing keys fall
        // back to the default passed to each get call, so on a fresh install receive, shake and
        // sound are on while auto-download, hide-location and shortcut are off.
        SharedPreferences sp = getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        //百度地图
        SDKInitializer.initialize(this);
        this.autoDownloadImage = sp.getBoolean(AUTO_DOWNLOAD_IMG, false);
        this.hideLocation = sp.getBoolean(HIDE_LOCATION, false);

        this.receiveIm = sp.getBoolean(RECEIVE_MESSAGE, true);
        this.shakeMode = sp.getBoolean(SHAKE_MODE, true);
        this.soundMode = sp.getBoolean(SOUND_MODE, true);
        this.isShortCut = sp.getBoolean(SHORT_CUT, false);

        this.now_version = sp.getString(NOW_VERION, "");

        // 主页
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存在内存
                .cacheOnDisk(true)//缓存在SD卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .showStubImage(R.drawable.icon_hebaowa)
                .showImageForEmptyUri(R.drawable.icon_hebaowa)
                .showImageOnFail(R.drawable.icon_hebaowa)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as the home-page options above: memory and disk cache, exact stretch, stub shown
        // while loading, and RGB_565 at 2 bytes per pixel. It adds a RoundedBitmapDisplayer with a
        // 100-pixel corner radius, so a bitmap drawn at 200x200 px appears as a circle.
        options_round = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存在内存
                .cacheOnDisk(true)//缓存在SD卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true).showStubImage(R.drawable.hebaowasquare)
                .displayer(new RoundedBitmapDisplayer(100))
                .showImageForEmptyUri(R.drawable.hebaowasquare)
                .showImageOnFail(R.drawable.hebaowasquare)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        options_other = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存在内存
                .cacheOnDisk(true)//缓存在SD卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .showStubImage(R.drawable.bg_imageloader)
                .showImageForEmptyUri(R.drawable.bg_imageloader)
                .showImageOnFail(R.drawable.bg_imageloader)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        recomReadOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存在内存
                .cacheOnDisk(true)//缓存在SD卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .showStubImage(R.drawable.recomread_imageloader2)
                .showImageForEmptyUri(R.drawable.recomread_imageloader2)
                .showImageOnFail(R.drawable.recomread_imageloader2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        hdGalleryOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存在内存
                .cacheOnDisk(true)//缓存在SD卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true).showStubImage(R.drawable.bg_imageloader)
                .showImageForEmptyUri(R.drawable.bg_imageloader)
                .showImageOnFail(R.drawable.bg_imageloader)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Local images use only the memory cache and keep the default bitmap config, and each case
        // (loading, empty URI, failure) shows a different drawable.
        localOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showStubImage(R.drawable.bg_imageloader)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.plugin_camera_no_pictures)
                .cacheInMemory(true)//缓存在内存
                .build();

        // Restores the login written by saveLoginInfo. A missing file, a read error or a stored
        // object that is not a CDFanerVO all land in the catch, which leaves loginInfo null so
        // isLogin returns false.
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(LOGIN_USER);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked: at runtime only the CDFanerVO class is checked, not its
            // LoginVariables type argument.
            loginInfo = (CDFanerVO<LoginVariables>) ois.readObject();
            Log.i(TAG, loginInfo == null ? "loginInfo is null" : loginInfo.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Close failures are ignored, and each stream is closed in its own try so that a
            // failure on one still lets the other close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {

                }
            }
        }
        //add chat
        int pid = android.os.Process.myPid();
        // Resolves the name of this process. A null or different name means a secondary process,
        // so only the chat setup is skipped there; the image loader, settings and login above
        // still load in every process.
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
        // name就立即返回
        if (processAppName == null ||!processAppName.equalsIgnoreCase("com.galvedex.yanyu")) {
            Log.e(TAG, "enter the service process!");

            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        // Must run after the settings are read, because it copies receiveIm, soundMode and
        // shakeMode into the chat options.
        initChat();
    }

    /**
     * Builds the one-line notification text for a single new message: a sender label followed by a
     * short body. For example, a direct text "hi [ok]" from nickname Tom gives "好友Tom hi "
     * followed by the expression string.
     */
    private String notifyNewMessage(EMMessage message) {

        new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);

        String ticker = "";
        EMMessage.Type type = message.getType();
        switch (type) {

            case TXT:

                // The type is already matched as TXT here, so the cast of the body to
                // TextMessageBody holds.
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                ticker += " " + txtBody.getMessage();
                String st = getResources().getString(R.string.expression);
                if (message.getType() == EMMessage.Type.TXT)
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", st);

                break;
            case IMAGE:
                ticker += " 图片";
                break;
            case VIDEO:
                ticker += " 视频";
                break;
            case LOCATION:
                ticker += " 位置";
                break;

            // This branch assigns rather than appends, so every other message type yields only the
            // generic label.
            default:
                ticker = " 消息";
                break;

        }


        // Fallback label that is kept if the nickname attribute is missing and getStringAttribute
        // throws below.
        String telphone = "";
        if (message.getChatType() == EMMessage.ChatType.Chat)
            telphone = "好友";
        else
            telphone = "群";

        // Overwrites the fallback with a label plus the from_nickname attribute; group messages
        // also read the sender's nickname.
        try {
            if (message.getChatType() == EMMessage.ChatType.Chat)
                telphone = "好友" + message.getStringAttribute("from_nickname");
            else
                telphone = "群好友" + message.getStringAttribute("from_nickname");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        Log.v("cdfaner activity", telphone);
        return telphone + ticker;
    }

    private void initChat() {
        // The listeners and alert flags are all set on this options object before EMChat.init is
        // called at the end of the method.
        echatOptions = EMChatManager.getInstance().getChatOptions();
        //设置show通知栏样式
        echatOptions.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onNewMessageNotify(EMMessage message) {
                //设置新消息提示
                Log.v("cdfaner activity", "new message 一般是不在前台");
                // Delegates to notifyNewMessage for the text shown for each new message.
                return notifyNewMessage(message);

            }

            @Override
            public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
                //设置状态栏的消息提示，可以根据message的类型做相应提示
                String latestMessage = "";
                // Summarizes pending messages by chat type. For example, 2 senders and 5 messages
                // in a direct chat give "2个眼遇网友，发来了5条消息"; any other chat type returns an empty
                // string.
                switch (message.getChatType()) {
                    case Chat://单聊信息
                        latestMessage = fromUsersNum + "个眼遇网友，发来了" + messageNum + "条消息";
                        break;
                    case GroupChat://群聊信息
                        //message.getTo()为群聊id
                        String groupName;
                        // For group messages getTo holds the group id, which is used to look up
                        // the group's display name.
                        groupName = EMGroupManager.getInstance().getGroup(message.getTo()).getGroupName();
                        latestMessage = groupName + "中的眼遇网友，发来了" + messageNum + "条消息";
                        break;
                    default:
                        break;

                }
                return latestMessage;

            }

            @Override
            public String onSetNotificationTitle(EMMessage message) {
                //修改标题
                return null;
            }

            @Override
            public int onSetSmallIcon(EMMessage message) {
                //设置小图标
                return 0;
            }
        });

        // Builds the Intent opened when the user taps a chat notification. Every branch targets
        // CDFanerActivity, and the extras tell it which chat page to show.
        echatOptions.setOnNotificationClickListener(new OnNotificationClickListener() {

            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent;
                if (EMMessage.ChatType.GroupChat.equals(message.getChatType())) {
                    intent = new Intent(getApplicationContext(), CDFanerActivity.class);
                    // Group extras are the page flag, the sender id under groupname, the group id
                    // from getTo, and a nickname chosen by message direction.
                    intent.putExtra("toGroupChatPage", true);
                    intent.putExtra("groupname", message.getFrom());
                    intent.putExtra("groupid", message.getTo());
                    // If the nickname attribute is absent, the exception is printed and the intent
                    // is returned without a nickname extra.
                    try {
                        if (message.direct == EMMessage.Direct.RECEIVE) {
                            intent.putExtra("nickname", message.getStringAttribute("from_nickname"));
                        } else {
                            intent.putExtra("nickname", message.getStringAttribute("to_nickname"));
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                } else if (EMMessage.ChatType.Chat.equals(message.getChatType())) {
                    intent = new Intent(getApplicationContext(), CDFanerActivity.class);
                    // Direct-chat extras are the page flag, the sender's id as username, and the
                    // from_nickname attribute, which is read in either direction.
                    intent.putExtra("toChatPage", true);
                    intent.putExtra("username", message.getFrom());
                    try {
                        if (message.direct == EMMessage.Direct.RECEIVE) {
                            intent.putExtra("nickname", message.getStringAttribute("from_nickname"));
                        } else {
                            intent.putExtra("nickname", message.getStringAttribute("from_nickname"));
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other chat type opens the activity with no extras.
                    intent = new Intent(getApplicationContext(), CDFanerActivity.class);
                }
                return intent;
            }
        });
        //设置收到消息时是否提醒
        echatOptions.setNotifyBySoundAndVibrate(receiveIm);
        //设置铃声
        echatOptions.setNoticeBySound(soundMode);
        //设置震动
        echatOptions.setNoticedByVibrate(shakeMode);
        // Initialization comes after the options are configured, and automatic login and quiet
        // (non-debug) logging are then switched on.
        EMChat.getInstance().init(this);
        EMChat.getInstance().setAutoLogin(true);
        EMChat.getInstance().setDebugMode(false);//关闭debug模式
    }

    /**
     * Static, so the login is shared process-wide and can be read by the static isLogin. It is
     * changed only by setLoginInfo and by the restore in onCreate.
     */
    private static CDFanerVO<LoginVariables> loginInfo;

    public CDFanerVO<LoginVariables> getLoginInfo() {
        return loginInfo;
    }

    /**
     * Updates memory and rewrites the file immediately, so the new value also holds after a
     * restart.
     */
    public void setLoginInfo(CDFanerVO<LoginVariables> aLoginInfo) {
        loginInfo = aLoginInfo;
        saveLoginInfo();
    }
    /**
     * Clears the HTTP cookie first, then the login in memory and on disk.
     */
    public void logout() {
        HttpRequest.removeCookie();
        setLoginInfo(null);
    }
    private void saveLoginInfo() {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE truncates any previous file. When loginInfo is null, a plain Object is
            // passed instead; it is not Serializable, so writeObject throws and the catch prints
            // it. The next onCreate then reads no login and keeps loginInfo null.
            fos = openFileOutput(LOGIN_USER, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(loginInfo == null ? new Object() : loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // Checks only that a login object is present, not its content.
        if (loginInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 首页显示帖子图片
     */
    public static DisplayImageOptions getImageOptions() {
        // Like the other option getters, this returns the shared instance built in onCreate, or
        // null if called earlier.
        return options;
    }

    /**
     * 其他地方显示帖子图片
     */
    public static DisplayImageOptions getImageOptionsOther() {
        return options_other;
    }

    /**
     * 推荐阅读显示帖子图片
     */
    public static DisplayImageOptions getImageOptionsRecomRead() {
        return recomReadOptions;
    }

    /**
     * 首页图片新闻
     */
    public static DisplayImageOptions getImageOptionsHomeGallery() {
        return hdGalleryOptions;
    }

    /**
     * 本地图片配置
     */
    public static DisplayImageOptions getLocalOptions() {
        return localOptions;
    }

    /**
     * Walks the running processes looking for this pid and returns the first matching process name
     * that resolves as an installed package. It returns null when no entry qualifies.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // 进程名不是已安装的包名时抛出异常，继续查找
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Configures the shared ImageLoader singleton, which must happen before any image is
     * displayed. Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), the newest requests
     * load first (LIFO), memory keeps one size per URI, and disk files are named by the MD5 of the
     * URI. Caches are capped at 200 MB on disk (209,715,200 bytes) and 30 MB in memory (31,457,280
     * bytes).
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(200 * 1024 * 1024)
                .memoryCacheSize(30 * 1024 * 1024)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public boolean isAutoDownloadImage() {
        return this.autoDownloadImage;
    }

    /**
     * Returns the hide-location flag; true means the location is hidden.
     */
    public boolean getLocationMode() {
        return this.hideLocation;
    }

    public boolean getReceiveMode() {
        return this.receiveIm;
    }

    public boolean getSoundMode() {
        return this.soundMode;
    }

    public boolean getShakeMode() {
        return this.shakeMode;
    }

    public boolean getIsShortCut() {
        return this.isShortCut;
    }

    public String getNow_version() {
        return now_version;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getSysMsgUnReadCountDaShang() {
        return sysMsgUnReadCountDaShang;
    }

    public int getSysMsgUnReadCountHD() {
        return sysMsgUnReadCountHD;
    }

    public String getBgurl() {
        return bgurl;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public String getFid() {
        return fid;
    }

    /**
     * Each setter below follows the same pattern: update the field, then store the value under its
     * key in the shared preferences file with commit, which writes synchronously on the calling
     * thread.
     */
    public void setFid(String fid) {
        this.fid = fid;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("fid", fid);
        editor.commit();
    }

    public void setAutoDownloadImage(boolean autoDownloadImage) {
        this.autoDownloadImage = autoDownloadImage;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This key is the same string as the preferences file name, AUTO_DOWNLOAD_IMG, which is
        // the key onCreate reads the flag from.
        editor.putBoolean("auto_download_img", autoDownloadImage);
        editor.commit();
    }

    public void setNowVersion(String nowVersion) {
        this.now_version = nowVersion;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("now_version", nowVersion);
        editor.commit();
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login_type", loginType);
        editor.commit();
    }

    public void setLocationMode(boolean locationMode) {
        this.hideLocation = locationMode;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hide_location", locationMode);
        editor.commit();
    }

    /**
     * Besides persisting, this updates the chat options right away, so the change applies without
     * a restart; echatOptions is assigned only by initChat, which runs in the main process.
     */
    public void setReceiveMode(boolean receiveMode) {
        this.receiveIm = receiveMode;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("receive_im", receiveMode);
        editor.commit();
        //设置收到消息时是否提醒
        echatOptions.setNotifyBySoundAndVibrate(receiveIm);
    }

    /**
     * Persists the flag and passes it straight to the chat options' vibrate setting.
     */
    public void setShakeMode(boolean shakeMode) {
        this.shakeMode = shakeMode;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("shake_mode", shakeMode);
        editor.commit();
        //设置震动
        echatOptions.setNoticedByVibrate(shakeMode);
    }

    /**
     * Persists the flag and passes it straight to the chat options' sound setting.
     */
    public void setSoundMode(boolean soundMode) {
        this.soundMode = soundMode;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("sound_mode", soundMode);
        editor.commit();
        //设置铃声
        echatOptions.setNoticeBySound(soundMode);
    }

    public void setShortCut(boolean isShortCut) {
        this.isShortCut = isShortCut;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("short_cut", isShortCut);
        editor.commit();
    }

    /**
     * The count is stored as given, with no bounds check; passing 0 records no unread messages.
     */
    public void setSysMsgUnReadCountDaShang(int sysMsgUnReadCountDaShang) {
        this.sysMsgUnReadCountDaShang = sysMsgUnReadCountDaShang;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("sys_msg_unread_count_dashang", sysMsgUnReadCountDaShang);
        editor.commit();
    }

    public void setSysMsgUnReadCountHD(int sysMsgUnReadCountHD) {
        this.sysMsgUnReadCountHD = sysMsgUnReadCountHD;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("sys_msg_unread_count_hd", sysMsgUnReadCountHD);
        editor.commit();
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bgurl", bgurl);
        editor.commit();
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;

        SharedPreferences sp = this.getSharedPreferences(AUTO_DOWNLOAD_IMG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("store_url", storeurl);
        editor.commit();
    }

    /**
     * Gives code without its own Context access to the application context; it is valid only after
     * onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

}
