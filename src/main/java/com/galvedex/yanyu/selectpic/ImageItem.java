/*
 * Plain Serializable holder; AlbumActivity sets both paths to the same file.
 */
package com.galvedex.yanyu.selectpic;

import java.io.Serializable;

/**
 * 选中的一张图片: 原图路径和压缩后的路径
 */
public class ImageItem implements Serializable {
	public String imagePath;
	public String thumbnailPath;
}
