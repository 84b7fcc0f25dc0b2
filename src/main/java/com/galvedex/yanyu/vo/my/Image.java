/*
 * Carries a feed cover picture's source and size; width and height are Strings, so layout code
 * must parse them and cope with null or non-numeric text.
 */
package com.galvedex.yanyu.vo.my;

import java.io.Serializable;

/**
 * Cover picture of a feed entry.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String height;
	private String imgFirst;
	private String width;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getImgFirst() {
		return imgFirst;
	}

	public void setImgFirst(String imgFirst) {
		this.imgFirst = imgFirst;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
