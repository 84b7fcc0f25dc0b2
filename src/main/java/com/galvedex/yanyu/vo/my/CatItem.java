/*
 * Pairs a label with an int icon resource id; both are set once in the constructor and, with no
 * setters, never change afterwards.
 */
package com.galvedex.yanyu.vo.my;

import java.io.Serializable;

/**
 * A menu tile of the "me" and "him/her" pages: its label and icon (a drawable id).
 */
public class CatItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int icon;

	public CatItem(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
