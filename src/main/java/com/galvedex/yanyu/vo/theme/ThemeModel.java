/*
 * Pairs a file value and a url value as text through plain getters and setters; both stay null
 * until set and neither is checked.
 */
package com.galvedex.yanyu.vo.theme;

import java.io.Serializable;

/**
 * A profile background theme.
 */
public class ThemeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file;
	private String url;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
