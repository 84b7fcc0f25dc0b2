// Stand-in for the Baidu search SDK (a server): a transit route answer, "not found" when no routes are given.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> lines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		this.lines = lines;
		if (lines != null) {
			error = ERRORNO.NO_ERROR;
		}
	}

	/**
	 * Always gives null in this stub, unlike Baidu, which gives suggestions for an ambiguous
	 * address.
	 */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}

	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}
}
