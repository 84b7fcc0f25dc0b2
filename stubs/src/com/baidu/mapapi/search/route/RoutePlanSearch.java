// Stand-in for the Baidu search SDK (a server): transit plans between stations of the made-up city of
// stubs/transit.json (TransitData), answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.TransitData;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The plans are worked out here on the calling thread before the answer is posted, unlike
	 * Baidu, which asks its server.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		List<List<TransitData.Ride>> plans = TransitData.get().plans(option.city, option.from.place, option.to.place);
		List<TransitRouteLine> lines = null;
		if (plans != null) {
			lines = new ArrayList<TransitRouteLine>();
			for (List<TransitData.Ride> plan : plans) {
				lines.add(new TransitRouteLine(plan));
			}
		}
		final TransitRouteResult result = new TransitRouteResult(lines);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}
}
