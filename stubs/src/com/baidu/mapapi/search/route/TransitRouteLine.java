// Stand-in for the Baidu search SDK (a server): one transit route and its steps, a ride on a line each.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.TransitData;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
	private final List<TransitStep> steps = new ArrayList<TransitStep>();

	TransitRouteLine(List<TransitData.Ride> rides) {
		for (TransitData.Ride r : rides) {
			steps.add(new TransitStep((steps.isEmpty() ? "在" + r.from + "乘坐" : "在" + r.from + "换乘") + r.line + "，经过" + r.stops + "站，到达" + r.to));
		}
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public static class TransitStep {
		private final String instructions;

		TransitStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
