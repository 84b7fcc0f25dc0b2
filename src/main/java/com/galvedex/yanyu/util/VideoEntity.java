package com.galvedex.yanyu.util;

/**
 * Plain holder of one video file's details.
 */
public class VideoEntity {
	public String filePath;// 文件地址
	public String title;// 标题
	public int size; // 文件大小
	public int ID; // id ,最大最小等
	public int duration; // 时长
}
