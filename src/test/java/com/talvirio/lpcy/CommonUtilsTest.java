package com.talvirio.lpcy;

import com.baidu.mapapi.model.LatLng;
import com.talvirio.lpcy.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	/** line_data "lng:lat,lng:lat|lng:lat": longitude first, one list per segment, empty segments and bad items dropped. */
	@Test
	public void parsesLineDataLongitudeFirstBySegment() {
		List<List<LatLng>> out = new ArrayList<List<LatLng>>();
		CommonUtils.stringToListLatlng(out, "116.40:39.91,116.41:39.92|bad||116.5:40.0");
		assertEquals(2, out.size());
		assertEquals(2, out.get(0).size());
		assertEquals(39.91, out.get(0).get(0).latitude, 1e-9);
		assertEquals(116.40, out.get(0).get(0).longitude, 1e-9);
		assertEquals(40.0, out.get(1).get(0).latitude, 1e-9);

		out.clear();
		CommonUtils.stringToListLatlng(out, "");
		CommonUtils.stringToListLatlng(out, null);
		assertTrue(out.isEmpty());
	}

	/** A via point goes where it lengthens the route least; with fewer than two points it is appended. */
	@Test
	public void insertsViaPointWhereRouteGrowsLeast() {
		LatLng start = new LatLng(39.90, 116.40);
		LatLng mid = new LatLng(39.90, 116.50);
		LatLng end = new LatLng(39.90, 116.60);
		List<LatLng> points = new ArrayList<LatLng>(Arrays.asList(start, mid, end));
		LatLng nearEnd = new LatLng(39.91, 116.57);
		CommonUtils.sortLatLngList(points, nearEnd);
		assertEquals(Arrays.asList(start, mid, nearEnd, end), points);
		LatLng nearStart = new LatLng(39.89, 116.42);
		CommonUtils.sortLatLngList(points, nearStart);
		assertSame(nearStart, points.get(1));
		assertSame(end, points.get(4));

		List<LatLng> one = new ArrayList<LatLng>(Arrays.asList(start));
		CommonUtils.sortLatLngList(one, end);
		assertEquals(Arrays.asList(start, end), one);
	}
}
