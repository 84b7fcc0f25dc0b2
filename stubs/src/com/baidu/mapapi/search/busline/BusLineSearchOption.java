// Stand-in for the Baidu search SDK (a server): which bus line to look up.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
	String uid;

	/**
	 * City ignored; only the uid picks the line.
	 */
	public BusLineSearchOption city(String city) {
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		this.uid = uid;
		return this;
	}
}
