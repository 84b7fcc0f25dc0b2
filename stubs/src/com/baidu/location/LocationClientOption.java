// Stand-in for the Baidu location SDK (a device): request options, accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	/**
	 * Ignored: no repeating fixes, unlike the real client.
	 */
	public void setScanSpan(int ms) {
	}

	public void disableCache(boolean disable) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
