/*
 * Serializable type with no fields beyond its serial version UID.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;

public class CacheCustominfoPostno implements Serializable {
	private static final long serialVersionUID = 1L;
}
