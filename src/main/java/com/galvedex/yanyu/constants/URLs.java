/*
 * Gathers the server endpoints the app calls. Most are DOMAIN followed by the mobile API path with
 * a version parameter and a module parameter naming the server action; a few go through plugin or
 * other PHP pages, and some point at hosts outside DOMAIN. Every value is a constant string joined
 * at compile time, so callers add any further parameters themselves. The version value differs
 * between endpoints (1, 3 or 4) and is part of each string, so moving an endpoint to another
 * version means editing its literal.
 */
package com.galvedex.yanyu.constants;

/**
 * Because each field is a compile-time constant, classes that read one hold a copy of its value,
 * so changing DOMAIN means rebuilding every class that uses these fields.
 */
public class URLs {
	// 域名
	public static final String DOMAIN = "http://app.forum.example/";
	/**
	 * DOMAINAVA repeats DOMAIN's value as its own literal rather than referring to it, so editing
	 * DOMAIN alone leaves it on the old host.
	 */
	public static final String DOMAINAVA = "http://app.forum.example/";
	/**
	 * The protocol, prefix and address pieces, joined in that order with a dot between prefix and
	 * address, spell DOMAIN without its trailing slash; they are separate literals and must be
	 * kept in step with it.
	 */
	public static final String DOMAIN_PROTOCAL = "http://";
	public static final String DOMAIN_PREFIX = "app";
	public static final String DOMAIN_ADDR = "forum.example";

	/**
	 * This address, like several other fully written endpoints further down, does not change when
	 * DOMAIN changes.
	 */
	public static final String EXPRESSdELIVERY = "http://m.kuaidi100.com/index_all.html";

	// 分享的下载app路径
	public static final String DOWNLOAD_URL = DOMAIN + "m/index.html";
	/**
	 * SHARE_DOWNLOAD_URL stops at the directory, while DOWNLOAD_URL names the index page inside
	 * it.
	 */
	public static final String SHARE_DOWNLOAD_URL = DOMAIN + "m";

	// 用于拼接drawable资源的链接
	public static final String DRAWABLE = "drawable://";

	/**
	 * THUMB_URL already contains a query string, so callers must add more parameters with an
	 * ampersand, not a question mark.
	 */
	public static final String THUMB_URL = DOMAIN + "thumb/thumb.php?zc=1&q=80";

	/** 违章查询 */
	public static final String WEIZHANG = "http://m.weizhang8.cn/";

	/** 快速回复 */
	public static final String FAST_REPLY = DOMAIN + "api/mobile/?version=4&module=sendreply&submodule=checkpost&replysubmit=yes&handlekey=fastpost";

    // =================手机端接口======================
	/** 发帖接口 */
	public static final String NEW_THREAD = DOMAIN
			+ "api/mobile/?version=4&module=newthread&submodule=checkpost&topicsubmit=yes";
    /** 登陆接口 */
	public static final String LOGIN_URL = DOMAIN + "api/mobile/?version=3" +
			"&module=login&loginsubmit" +
			"=yes&loginfield=auto&" +
			"submodule=checkpost&lssubmit=yes&mobiletype=1";

	/** 注册接口 */
	public static final String REGISTER_URL = DOMAIN + "api/mobile/index.php?version=3" +
			"&module=hxregister&" +
			"mod=registeryy_yanyu" +
			"&mobiletype=1";

	/**
	 * Logout goes through member.php with mod and action parameters instead of the mobile API
	 * module parameter.
	 */
	public static final String LOGOUT_URL = DOMAIN + "member.php?mod=logging&action=logout";

	/** 第三方登录绑定手机 */
	public static final String THIRDLOGIN = DOMAIN + "plugin.php?id=sso:bindmobile&mobile=2";

	/** 自动更新 */
	public static final String UPDATE_AUTO = DOMAIN + "api/mobile/?force_update";

	/**
	 * YYY and YYY_SETTING differ only in their module value and both use version 1.
	 */
	public static final String YYY = DOMAIN + "api/mobile/?version=1&module=yyy";
	public static final String YYY_SETTING = DOMAIN + "api/mobile/?version=1&module=yyy_setting";

	// 保存主题模式
	public static final String SAVE_THEME_SETTING = DOMAIN + "api/mobile/?version=3&" +
			"module=setbg";
	// 获取主题模式列表
	public static final String THEMELIST = DOMAIN + "api/mobile/?version=3&module=getbglist";

	/** 广场首页 */
	public static final String PLAZA_INDEX = DOMAIN + "api/mobile/?version=3" +
			"&module=plaza";
	
	/** flash广告 */
	public static final String AD = DOMAIN + "api/mobile/?version=1&module=ad";
	
	/** 手机端广告 */
	public static final String INDEX_AD = DOMAIN + "api/mobile/?version=3&module=indexad";

	/** 微博登陆 */
	public static final String WB_LOGIN = DOMAIN + "sso/wb/callback2.php";

    /** 帖子详情 */
	public static final String THREAD_DETAIL = DOMAIN
			+ "api/mobile/?version=3&module=viewthread";
	/**
	 * 从聊天界面跳到帖子回复详情
	 */
	public static final String VIEW_THREAD = DOMAIN
			+ "api/mobile/?version=3&module=viewthread";

	/** 获取帖子所在楼层页 */
	public static final String GET_POST_PAGE = DOMAIN
			+ "api/mobile/?version=3&module=getpostfloor";

	/** 帖子列表 */
	public static final String THREAD_LIST = DOMAIN
			+ "/api/mobile/?version=4&module=forumdisplay";

	/**
	 * 登陆后返回用户信息
	 */
	public static final String UPDATEUSERINFO = DOMAIN
			+ "/api/mobile/?version=3&module=userinfo";
	/**
	 * MYINFO and MY_HOME join to the same string, so both reach the version 4 home module.
	 */
	public static final String MYINFO = DOMAIN
			+ "/api/mobile/?version=4&module=home";
	// 个人资料 新版
	public static final String USERINFO = DOMAIN
			+ "api/mobile/?version=3&module=userinfo";

	/** 个人主页 */
	public static final String PERSONAL_PAGE = DOMAIN
			+ "api/mobile/?version=3&module=user";

	/** 获取板块 */
	public static final String GET_BOARD = DOMAIN
			+ "api/mobile/?version=3&module=getboard";

	/** 板块列表 */
	public static final String BOARD_LIST = DOMAIN
			+ "/api/mobile/?version=3&module=forumindex";

	/**
	 * 修改用户头像
	 */
	public static final String ALTER_USER_AVATAR ="http://app.forum.example/uc_server/index.php?m=user&inajax=1&a=rectavatarcd&avatartype=virtual";
	
	/**
	 * 获取上传头像参数
	 */

	public static final String GET_USER_AVATAR_PARAM = DOMAIN + "api/mobile/?version=3&module=setavatar";

	/** 搜索 */
	public static final String SEARCH = DOMAIN + "api/mobile/?version=3&module=search";

	// 搜索用户
	public static final String SEARCH_USER = DOMAIN
			+ "api/mobile/?version=3&module=searchuser";

	// 广场搜索结果
	public static final String SEARCH_RESULT = DOMAIN
			+ "api/mobile/?version=3&module=searchresult";

	/**
	 * SEARCH_ALL uses version 1 and the newsearch module, unlike the version 3 search, searchuser
	 * and searchresult endpoints.
	 */
	public static final String SEARCH_ALL = DOMAIN + "api/mobile/?version=1&module=newsearch";
	/** 关注的人 */
	public static final String MY_FOLLOWING = DOMAIN
			+ "api/mobile/?version=3&module=myfollowing";

	/** 最新关注 */
	public static final String FOLLOWING = DOMAIN
			+ "api/mobile/?version=3&module=following";

	// 我关注的人
	public static final String MY_FOLLOW = DOMAIN
			+ "api/mobile/?version=3&module=myfollow";

	// 关注我的人
	public static final String MY_FOLLOWER = DOMAIN
			+ "api/mobile/?version=3&module=myfollower";

	// 简单关注或取消关注
	public static final String ADD_FOLLOW = DOMAIN + "api/mobile/?version=3&module=addfollow";

	/**
	 * DEL_FOLLOW is the removal counterpart of ADD_FOLLOW; both use version 3 and differ only in
	 * module.
	 */
	public static final String DEL_FOLLOW = DOMAIN
			+ "api/mobile/?version=3&module=delfollow";

	// 修改用户昵称
	public static final String CHANGE_NICK_NAME = DOMAIN + "api/mobile/?version=3&module=setimnickname";

    /** 收藏帖子，和取消收藏帖子 */
	public static final String FAV = DOMAIN + "/api/mobile/?version=3&"
			+ "module=favthread";// 收藏
	/**
	 * CANCELFAV uses the same delfav module as BOARD_FOLLOW_DELETE, so thread and board favourites
	 * are both removed through one server module.
	 */
	public static final String CANCELFAV = DOMAIN + "api/mobile/?version=3&module=delfav";

	/**
	 * GETFAV lists favourited threads and pairs with FAV, which adds one; both use version 3.
	 */
	public static final String GETFAV = DOMAIN + "/api/mobile/?version=3&"
			+ "module=myfavthread";// 收藏的帖子列表

	/** 通过UID获取用户名 */
	public static final String GETUSERNAMEBYUIDS = DOMAIN
			+ "/api/mobile/?version=1&module=getunsbyuids";

	// @我的
	public static final String MSG_AT_MY = DOMAIN
			+ "api/mobile/?version=3&module=myat";

	// 评论
	public static final String MSG_COMMENT_MY = DOMAIN
			+ "api/mobile/?version=3&module=mypost";

	// 私信，部分论坛账户的私信
	public static final String MSG_PRIVATE_MY = DOMAIN
			+ "api/mobile/?version=3&module=mypm";

	/** 私信 */
	public static final String MY_PM = DOMAIN
			+ "api/mobile/?version=3&module=mypm";

	/** 用户之间的私信详情 */
	public static final String MY_PM_USER_TO_USER = DOMAIN
			+ "api/mobile/?version=3&module=mypm&subop=view";

	/** 发送私信 */
	public static final String SEND_PM = DOMAIN
			+ "api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true";

	/** 我的通知 */
	public static final String MY_NOTICE = DOMAIN
			+ "api/mobile/?version=3&module=mynotice";

	/**
	 * The system message list and its unread count both use version 1 and differ only in module.
	 */
	public static final String GET_SYSTEM_MESSAGE = DOMAIN
			+ "api/mobile/?version=1&module=yymsglist";

	/**
	 * 获取系统消息未读数量
	 */
	public static final String SYSTEM_MESSAGE_NOT_READ_COUNT =  DOMAIN + 
			"api/mobile/?version=1&module=yymsgnotreadcount";
	// 系统通知
	public static final String MSG_NOTICE = DOMAIN
			+ "api/mobile/?version=3&module=myother";

	// 喜欢
	public static final String MY_LIKE = DOMAIN
			+ "api/mobile/?version=3&module=mylike";

	/** 上传图片 */
	public static final String POST_IMAGE = DOMAIN
			+ "api/mobile/?version=3&module=forumupload&type=image&simple=1";

	/** 上传语音 */
	public static final String UPLOAD_VOICE = "http://audio.forum.example/amr.php";

	/** 关注板块 */
	public static final String FOCUSBOARD = DOMAIN
			+ "/api/mobile/?version=3&module=myfavforum";

	/** 版块列表 */
	public static final String BOARD_FOLLOW_LIST = DOMAIN
			+ "/api/mobile/?version=3&module=favforums";

	/** 取消收藏板块 */
	public static final String BOARD_FOLLOW_DELETE = DOMAIN
			+ "/api/mobile/?version=3&module=delfav";
	/** 收藏板块 */
	public static final String BOARD_FOLLOW = DOMAIN
			+ "/api/mobile/?version=3&module=favforum";

	/** 获取用户IM昵称 */
	public static final String GETUSERNAMEBYGID = DOMAIN
			+ "api/mobile/?version=3&module=getimnickname";

	/** 获取打赏 */
	public static final String GETDASHANG = DOMAIN
			+ "api/mobile/?version=3&module=getdashang";

	// 打赏
	public static final String DASHANG= DOMAIN
			+ "api/mobile/?version=3&module=adddashang";

	/** 获取邀请码 */
	public static final String GETINVITESTR = DOMAIN
			+ "/api/mobile/?version=3&module=getinvitestr";

	/** 签到 */
	public static final String QIANDAO = DOMAIN
			+ "plugin.php?id=k_misign:sign&from=1";

	/**
	 * DUIBA points at a PHP page under the api directory, not at the mobile module dispatcher, and
	 * has no query string, so the first parameter a caller adds starts with a question mark.
	 */
	public static final String DUIBA = DOMAIN + "/api/duiba/view.php";

	// qq登录
	public static final String QQ_LOGIN = DOMAIN + "sso/qq/callback2.php";

	// 新浪登录
	public static final String SINA_LOGIN = DOMAIN + "xwb.php?m=xwbAuth.login";

	/** 腾讯微博登录 */
	public static final String TENCENT_LOGIN = DOMAIN
			+ "connect.php?mod=login&op=init&referer=Mobile_iOS" +
			"&statfrom=login&oauth_style" +
			"=mobile";

	/**
	 * 通讯录
	 */
	public static final String MY_FRIENDS = DOMAIN
			+ "api/mobile/?version=3&module=friend";
	/** 我的空间 */
	public static final String MY_HOME = DOMAIN
			+ "api/mobile/?version=4&module=home";
	/** 我的话题 */
	public static final String MY_TOPIC = DOMAIN
			+ "api/mobile/?version=3&module=mytopic";

	/** 便民服务 */
	public static final String CONVENIENT = DOMAIN + "plugin.php?id=sso:bmfw";

	/*
	 * 获取基于位置的历史签到点
	 */
	public static final String GET_HISTORY_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkinlistall";

	/*
	 * 获取基于位置的当天签到点
	 */
	public static final String GET_TODAY_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkinlisttoday";

	/*
	 * 保存基于位置的签到点
	 */
	public static final String SAVE_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkin";

	/**
	 * LIWUSHANGCHENG, like CONVENIENT and ZHUANTIDAQUAN, goes through plugin.php with an id of the
	 * sso plugin, so it carries none of the version and module parameters.
	 */
	public static final String LIWUSHANGCHENG = DOMAIN
			+ "plugin.php?id=sso:store";

    /** 获取板块的帖子类型(special) */
	public static final String FID_TYPE = DOMAIN
			+ "api/mobile/?version=1&module=get_thread_special";

	/** 管理成员(请求POST) */
	public static final String MANAGER_MEMBER = DOMAIN
			+ "/api/mobile/?version=3&module=activitymanage";

	/**
	 * 我的报名列表
	 */
	public static final String HUODONG_APPLY = DOMAIN
			+ "/api/mobile/?version=4&module=activityapplies";

	/**
	 * 活动列表
	 */
	public static final String HUODONG_LIST = DOMAIN
			+ "/api/mobile/?version=4&module=activitylist";

	/** 挂号 */
	public static final String GUAHAO = "http://www.169000.net/guahaocommonindex.gl?source=13&data=";

	/** 专题大全 */
	public static final String ZHUANTIDAQUAN = DOMAIN
			+ "plugin.php?id=sso:special";

	// 修改密码
	public static final String EDITPWD = DOMAIN
			+ "/api/mobile/?version=3&module=password";

	// 找回密码
	public static final String FORGETPWD = DOMAIN+"/api/mobile/?version=3&module=find_password";

	/** 论坛报名：活动 */
	public static final String JOIN_ACTIVITY = DOMAIN
			+ "api/mobile/?version=3&module=activityjoin";

	/** 论坛喜欢 */
	public static final String LIKE = DOMAIN
			+ "api/mobile/?version=3&module=like";
	
	/** 获取广场排序类型 */
	public static final String SQUARE_INDEX = DOMAIN + "api/mobile/?version=3" +
			"&module=topicnew";
	
	/** 最新活动 */
	public static final String NEWACTIVITY = DOMAIN + "/api/mobile/?version=4&module=newactivity";
}
