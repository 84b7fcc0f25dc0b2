// Stand-in for the Baidu search SDK (a server): a bus line answer, with no stations found.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {
	public List<BusStation> getStations() {
		return new ArrayList<BusStation>();
	}

	public static class BusStation {
		public String getTitle() {
			return null;
		}
	}
}
