/*
 * Gathers shared parameter and preference keys, fixed board and forum ids, and a cache lifetime
 * used across the app. BOARD_CACHE works out to 48 × 60 × 60 × 1000 = 172,800,000 milliseconds,
 * which still fits in an int.
 */
package com.galvedex.yanyu.constants;

/**
 * All members are compile-time constants, so code that uses them holds copies of the values and
 * must be rebuilt when one changes.
 */
public class Constant {
	/** 帖子、头像、发布主题时上传的图片的参数名 */
	public static final String PIC_URL = "pic_url";

	public static final String ID = "id";
	
	/** 在广场的排序方式 SquareOrder */
	public static final String SQUARE_ORDER = "square_order";
	/** 广场onActivityResult获得的position */
	public static final String SQUARE_ORDER_POSTION = "square_order_position";

	/** 广告内容跳转时的APPLINK URL的SCHEME部分 */
	public static final String APPLINK_SCHEME = "yanyu";
	/**
	 * DEFAULT, SHOW_FID and HD_FID are ids held as strings, not numbers.
	 */
	public static final String DEFAULT = "1006";// 校园指南板块对应VID
	/** 校园指南展示fid */
	public static final String SHOW_FID = "1321";
	/** 活动报名表fid */
	public static final String HD_FID = "1322";
	/** 广告开始日期 */
	public static final String START_DATE = "startdate";
	/** 广告结束日期 */
	public static final String END_DATE = "enddate";
	/** 广告 */
	public static final String AD = "ad";
	public static final String FORMHASH = "formhash";
	/** 此常量的值与环信配置文件的值相同 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/** 是否是语音聊天 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/** 是否是视频聊天 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	// shared
	public static final String WHATS_NEW = "whats_new";// 显示新版特性所用的versionCode
	public static final String WHATS_NEW_READED = "whats_new_readed";// 点击新版特性标记已阅读

	/** 2天 */
	public static final int BOARD_CACHE = 48 * 60 * 60 * 1000;
}
