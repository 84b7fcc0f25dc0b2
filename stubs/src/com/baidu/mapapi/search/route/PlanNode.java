// Stand-in for the Baidu search SDK (a server): a route's start or end.
package com.baidu.mapapi.search.route;

public class PlanNode {
	public static PlanNode withCityNameAndPlaceName(String city, String place) {
		return new PlanNode();
	}
}
