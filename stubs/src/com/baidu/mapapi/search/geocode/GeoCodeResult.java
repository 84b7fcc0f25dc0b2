// Stand-in for the Baidu search SDK (a server): a geocode answer, with no address found.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	/**
	 * Always gives null in this stub, unlike Baidu, which returns the address that the geocode
	 * found.
	 */
	public String getAddress() {
		return null;
	}
}
