/*
 * One end-to-end test of importing a road book into a group ride. The group and a three-point road
 * book are created straight on the backend, then the group map and the import screen are opened.
 * Tapping import on the book's row links it to the group and finishes the import screen. The map
 * then draws the route and markers and shows a button that returns to the start. tearDown closes
 * the import screen, then the map, and assumes the test built both.
 */
package com.talvirio.lpcy;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.talvirio.lpcy.vo.RoadBookListResultVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.talvirio.lpcy.GroupMapActivityTest.map;
import static com.talvirio.lpcy.GroupMapActivityTest.markers;
import static com.talvirio.lpcy.GroupMapActivityTest.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImportRoadBookTest {
	private ActivityController<GroupMapActivity> mMap;
	private ActivityController<ImportRoadBookActivity> mImport;

	@After
	public void tearDown() {
		mImport.pause().stop().destroy();
		mMap.pause().stop().destroy();
	}

	/** J14: import from ImportRoadBookActivity → roadBookImport → roadBookDetail → route, markers, start button. */
	@Test
	public void importsARoadBookIntoTheGroupRide() {
		TestSupport.signIn(TestSupport.newPhone());
		// The group is made on the server only, with a fixed chat id.
		JsonObject group = TestSupport.post("uc/createGroup", TestSupport.auth("\"name\":\"import\",\"group_no_hx\":\"hx-import\""));
		// The endpoint name is written as the server spells it, and the points are given sequence
		// 0 to 2.
		int book = TestSupport.post("dp/location/createRoadBood", TestSupport.auth("\"name\":\"lake loop\",\"data_list\":["
				+ "{\"sequence\":0,\"latitude\":\"31.2\",\"longitude\":\"121.4\"},"
				+ "{\"sequence\":1,\"latitude\":\"31.21\",\"longitude\":\"121.42\"},"
				+ "{\"sequence\":2,\"latitude\":\"31.23\",\"longitude\":\"121.43\"}],\"img_list\":[]"))
				.get("roadbook_id").getAsInt();
		mMap = Robolectric.buildActivity(GroupMapActivity.class, GroupMapActivityTest.mapIntent(group)).setup();
		GroupMapActivity a = mMap.get();
		mImport = Robolectric.buildActivity(ImportRoadBookActivity.class).setup();
		ListView mine = (ListView) mImport.get().findViewById(R.id.lv_wdls);
		// The list is expected to fill to two rows, with the new book as row 0.
		TestSupport.waitUntil(() -> mine.getAdapter().getCount() == 2);
		ListAdapter rows = mine.getAdapter();
		assertEquals(book, ((RoadBookListResultVo.Data_list) rows.getItem(0)).getRoadbook_id());
		rows.getView(0, null, mine).findViewById(R.id.btn_import).performClick();
		assertTrue(mImport.get().isFinishing());
		View toStart = a.findViewById(R.id.btn_roadbook_location);
		// The button's visibility marks the import as applied on the map.
		TestSupport.waitUntil(() -> toStart.getVisibility() == View.VISIBLE);
		assertEquals(book, TestSupport.post("uc/groupDetail", TestSupport.auth("\"group_no\":\"" + group.get("group_no").getAsString() + "\""))
				.get("roadbook_id").getAsInt());
		// One marker per road book point, in sequence order.
		assertEquals("[31.2,121.4, 31.21,121.42, 31.23,121.43]", where(markers(a)));
		List<LatLng> route = null;
		for (Overlay overlay : map(a).getOverlays()) {
			// If there are several polylines, the last one in overlay order is checked.
			route = overlay instanceof Polyline ? ((Polyline) overlay).getPoints() : route;
		}
		// The route runs from the sequence 0 point to the sequence 2 point.
		assertEquals("31.2,121.4 31.23,121.43", point(route.get(0)) + " " + point(route.get(route.size() - 1)));
		assertEquals("31.2,121.4", point(map(a).getMapStatus().target));
		// The map is moved away first, so the check below shows the button really recentres it.
		map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
		toStart.performClick();
		assertEquals("31.2,121.4", point(map(a).getMapStatus().target));
	}

	private static String point(LatLng p) {
		return p.latitude + "," + p.longitude;
	}
}
