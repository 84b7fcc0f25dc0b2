/*
 * Shared string constants: identifiers for special list items and message attribute keys that mark
 * voice and video calls. All are compile-time constants, so the classes that use them inline the
 * values.
 */
package com.galvedex.yanyu.util;

public class Constant {

    public static final String ACCOUNT_REMOVED = "account_removed";

    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    // 群聊
    public static final String GROUP_USERNAME = "item_groups";

    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    // 机器人
    public static final String CHAT_ROBOT = "item_robots";
    /** 语音通话的attribute */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /** 视频通话的attribute */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "";

}
