/*
 * Holds one favourite entry: favid, id, idtype and title, all strings with plain getters and
 * setters.
 */
package com.galvedex.yanyu.vo.board;

import java.io.Serializable;

/**
 * A followed board or favourite.
 */
public class FavInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String favid;
	/**
	 * id and idtype are separate strings; this class does not interpret either.
	 */
	private String id;
	private String idtype;
	private String title;

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
