package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for the Baidu search SDK's RoutePlanSearch: the route is one line with one step
// running straight from the start node to the end node, its length the great-circle distance;
// the result reaches the listener on the main thread.
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null || option.mFrom == null || option.mTo == null) {
			return false;
		}
		final DrivingRouteResult result = new DrivingRouteResult();
		List<LatLng> points = straight(option.mFrom, option.mTo, result);
		if (points != null) {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			steps.add(new DrivingRouteLine.DrivingStep(points));
			result.mRouteLines = new ArrayList<DrivingRouteLine>();
			result.mRouteLines.add(new DrivingRouteLine(steps, length(points)));
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option == null || option.mFrom == null || option.mTo == null) {
			return false;
		}
		final WalkingRouteResult result = new WalkingRouteResult();
		List<LatLng> points = straight(option.mFrom, option.mTo, result);
		if (points != null) {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			steps.add(new WalkingRouteLine.WalkingStep(points));
			result.mRouteLines = new ArrayList<WalkingRouteLine>();
			result.mRouteLines.add(new WalkingRouteLine(steps, length(points)));
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}

	// The way points from start to end, or null (and the error set) when a node has no location.
	private static List<LatLng> straight(PlanNode from, PlanNode to, SearchResult result) {
		if (from.mLocation == null || to.mLocation == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return null;
		}
		return Arrays.asList(from.mLocation, to.mLocation);
	}

	private static int length(List<LatLng> points) {
		return (int) Math.round(DistanceUtil.getDistance(points.get(0), points.get(1)));
	}
}
