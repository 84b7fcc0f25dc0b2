/*
 * Describes one board as eight String fields with plain getters and setters and no logic; each
 * field starts as null and is returned exactly as stored.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;

/**
 * A board for the post picker and the menu (also stored with Gson).
 */
public class Board implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson maps JSON keys to these field names by default, so renaming a field leaves data saved
	 * under the old name unread and the renamed field null.
	 */
	private String fid;
	private String gid;
	private String name;
	private String sortid;
	private String typeid;
	private String color;
	/**
	 * def is kept as text; nothing here turns it into a flag.
	 */
	private String def;
	private String icon;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDef() {
		return def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
