// Stand-in for the Baidu search SDK (a server): a route's start or end.
package com.baidu.mapapi.search.route;

public class PlanNode {
	String place;

	/**
	 * The city is ignored in this stub, unlike Baidu, which keeps it with the place.
	 */
	public static PlanNode withCityNameAndPlaceName(String city, String place) {
		PlanNode node = new PlanNode();
		node.place = place;
		return node;
	}
}
