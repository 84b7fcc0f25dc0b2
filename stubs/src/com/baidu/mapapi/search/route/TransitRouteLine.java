// Stand-in for the Baidu search SDK (a server): one transit route and its steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
	public List<TransitStep> getAllStep() {
		return new ArrayList<TransitStep>();
	}

	public static class TransitStep {
		public String getInstructions() {
			return null;
		}
	}
}
