// Stand-in for the Baidu search SDK (a server): a bus line answer, its stations in order (null when no line has the uid).
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TransitData;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {
	private List<BusStation> stations;

	BusLineResult(TransitData.Line line) {
		if (line != null) {
			error = ERRORNO.NO_ERROR;
			stations = new ArrayList<BusStation>();
			for (String s : line.stations) {
				stations.add(new BusStation(s));
			}
		}
	}

	public List<BusStation> getStations() {
		return stations;
	}

	public static class BusStation {
		private final String title;

		BusStation(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
