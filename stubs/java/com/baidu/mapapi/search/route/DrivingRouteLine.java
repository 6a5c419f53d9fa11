package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

// Stand-in for the Baidu search SDK's DrivingRouteLine: one route with its steps and length (m).
public class DrivingRouteLine {
	public static class DrivingStep {
		private final List<LatLng> mWayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			mWayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return mWayPoints;
		}
	}

	private final List<DrivingStep> mSteps;
	private final int mDistance;

	DrivingRouteLine(List<DrivingStep> steps, int distance) {
		mSteps = steps;
		mDistance = distance;
	}

	public List<DrivingStep> getAllStep() {
		return mSteps;
	}

	public int getDistance() {
		return mDistance;
	}
}
