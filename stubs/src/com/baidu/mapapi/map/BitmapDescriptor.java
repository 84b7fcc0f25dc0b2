// Stand-in for the Baidu map SDK (a renderer): a marker image, never drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public void recycle() {
	}
}
