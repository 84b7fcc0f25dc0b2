// Stand-in for the Baidu search SDK (a server): a transit route answer, with no routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}

	public List<TransitRouteLine> getRouteLines() {
		return new ArrayList<TransitRouteLine>();
	}
}
