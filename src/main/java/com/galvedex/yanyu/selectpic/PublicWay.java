/*
 * Static, unsynchronized list of activities; AlbumActivity adds itself to it in onCreate.
 */
package com.galvedex.yanyu.selectpic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的相册界面, 发送后一起关闭
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
