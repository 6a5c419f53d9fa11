package com.talvirio.lpcy;

import com.baidu.mapapi.model.LatLng;
import com.talvirio.lpcy.utils.BaiDuSearchRoutePlanUtil;
import com.talvirio.lpcy.utils.CommonUtils;
import com.talvirio.lpcy.utils.FileUtils;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.vo.GroupRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

	/** A recording just started (one segment, no points yet) is saved and read back with its imported road book. */
	@Test
	public void savesRecordDataWithEmptySegment() {
		GroupRecordData data = new GroupRecordData();
		data.setRecordDatas(new ArrayList<List<LatLng>>(Arrays.asList(new ArrayList<LatLng>())));
		data.setImportRoadBookData(Arrays.asList(new LatLng(39.9, 116.4)));
		SharedPreferencesUtils sp = new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), SharedPreferencesUtils.SPFNAME);
		sp.saveGroupRecordData("g1", data);
		assertEquals(116.4, sp.getGroupRecordData("g1").getImportRoadBookData().get(0).longitude, 1e-9);
	}

	/** A copy keeps a same-named file and takes a new name; a failed copy answers null, not a path. */
	@Test
	public void copyKeepsExistingFileAndReportsFailure() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy");
		FileUtils.writeDataToFile(dir + "/a.txt", "old".getBytes());
		FileUtils.writeDataToFile(dir + "/src/a.txt", "new".getBytes());
		assertEquals(dir + "/a(1).txt", FileUtils.copyFile(dir + "/src/a.txt", dir.getPath(), "a.txt"));
		assertEquals(dir + "/a(2).txt", FileUtils.cutFile(dir + "/src/a.txt", dir.getPath()));
		assertEquals("old", FileUtils.readStringFromFile(dir + "/a.txt"));
		assertNull(FileUtils.copyFile(dir + "/src/none.txt", dir.getPath(), "b.txt"));
		assertNull(FileUtils.copyFile(dir + "/src/none.txt", dir.getPath()));
	}

	/** A second route plan on the same instance starts from the first point again and counts only its own distance. */
	@Test
	public void routePlanRunsAgainOnSameInstance() {
		final List<Integer> distances = new ArrayList<Integer>();
		BaiDuSearchRoutePlanUtil.DataCallBack callBack = new BaiDuSearchRoutePlanUtil.DataCallBack() {
			public void Callback(List<LatLng> data, int distance) {
				distances.add(distance);
			}
		};
		List<LatLng> points = Arrays.asList(new LatLng(39.90, 116.40), new LatLng(39.90, 116.50));
		BaiDuSearchRoutePlanUtil plan = BaiDuSearchRoutePlanUtil.getInstance(RuntimeEnvironment.getApplication());
		plan.setData(points, BaiDuSearchRoutePlanUtil.TypeM.DRIVE, callBack);
		TestSupport.settle(100);
		plan.setData(points, BaiDuSearchRoutePlanUtil.TypeM.DRIVE, callBack);
		TestSupport.settle(100);
		assertEquals(2, distances.size());
		assertEquals(distances.get(0), distances.get(1));
	}
}
