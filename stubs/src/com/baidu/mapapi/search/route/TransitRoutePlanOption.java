// Stand-in for the Baidu search SDK (a server): what transit route to plan.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	public TransitRoutePlanOption from(PlanNode from) {
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}
}
