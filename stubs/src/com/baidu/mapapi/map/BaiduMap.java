// Stand-in for the Baidu map SDK (a renderer): the map draws nothing; overlays are made and handed back.
package com.baidu.mapapi.map;

public class BaiduMap {
	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options.create();
	}

	/**
	 * Removes nothing here; the real map drops all its overlays.
	 */
	public void clear() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}
}
