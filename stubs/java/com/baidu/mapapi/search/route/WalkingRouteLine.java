package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

// Stand-in for the Baidu search SDK's WalkingRouteLine: one route with its steps and length (m).
public class WalkingRouteLine {
	public static class WalkingStep {
		private final List<LatLng> mWayPoints;

		WalkingStep(List<LatLng> wayPoints) {
			mWayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return mWayPoints;
		}
	}

	private final List<WalkingStep> mSteps;
	private final int mDistance;

	WalkingRouteLine(List<WalkingStep> steps, int distance) {
		mSteps = steps;
		mDistance = distance;
	}

	public List<WalkingStep> getAllStep() {
		return mSteps;
	}

	public int getDistance() {
		return mDistance;
	}
}
