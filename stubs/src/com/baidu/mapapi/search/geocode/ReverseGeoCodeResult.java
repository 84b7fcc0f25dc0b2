// Stand-in for the Baidu search SDK (a server): a reverse-geocode answer, the known places at the point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final List<PoiInfo> pois;

	ReverseGeoCodeResult(List<PoiInfo> pois) {
		this.pois = pois;
		error = ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getPoiList() {
		return pois;
	}
}
