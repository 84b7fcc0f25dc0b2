package com.galvedex.yanyu.vo.voice;

import android.os.Parcelable;

/**
 * 消息内容 例如：文字内容 图片内容 附件内容 语音内容...
 * 
 */
public abstract class MessageBody implements Parcelable {
}
