// Stand-in for the Baidu search SDK (a server): places suggested for an unclear start or end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SuggestAddrInfo {
	/**
	 * Always gives null in this stub, unlike Baidu, which lists the suggested places.
	 */
	public List<PoiInfo> getSuggestStartNode() {
		return null;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return null;
	}
}
