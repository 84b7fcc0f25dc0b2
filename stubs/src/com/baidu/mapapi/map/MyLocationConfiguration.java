// Stand-in for the Baidu map SDK (a renderer): the own-location layer's settings; the app names only the mode type.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
	}
}
