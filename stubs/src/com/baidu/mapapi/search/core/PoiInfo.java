// Stand-in for the Baidu search SDK (a server): a place in a result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public enum POITYPE {
		BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
	}

	public String name, uid, address, phoneNum, postCode;
	public POITYPE type;
	public LatLng location;
}
