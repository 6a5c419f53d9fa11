/*
 * Reports two rides to the backend, then drives the record-history list: newest first, a
 * long-press delete confirmed through the dialog and checked on the server, and a click that opens
 * RecordDetailActivity with the started intent. The detail map is expected to draw one Polyline
 * per line_data segment.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.talvirio.lpcy.vo.RecordHistoryListResultVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordHistoryTest {

	/**
	 * Posts one ride with distance 3200 and duration 600, from 08:00 to 08:10 on the given day;
	 * line_data holds longitude:latitude pairs split by commas, with '|' between segments.
	 */
	private static void report(String start, String lineData) {
		TestSupport.post("dp/location/lineReport", TestSupport.auth("\"line_data\":\"" + lineData
				+ "\",\"distance\":3200,\"duration\":600,\"calorile\":90,\"avg_speed\":\"19.2\",\"start_time\":\""
				+ start + " 08:00:00\",\"end_time\":\"" + start + " 08:10:00\""));
	}

	private static String startTime(ListView list, int position) {
		return ((RecordHistoryListResultVo.Data_list) list.getAdapter().getItem(position)).getStart_time();
	}

	/** J25: lineList, long press delete (server too), open a record, its route drawn from line_data by segment. */
	@Test
	public void listsDeletesAndOpensRecords() {
		TestSupport.signIn(TestSupport.newPhone());
		report("2024-05-01", "116.40:39.90,116.41:39.91|116.42:39.92,116.43:39.93,116.44:39.94");
		report("2024-05-02", "116.50:39.80,116.51:39.81");
		RecordHistoryActivity activity = Robolectric.buildActivity(RecordHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_recordhistory);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		// The 2024-05-02 ride was reported second and heads the list.
		assertEquals("2024-05-02 08:00:00", startTime(list, 0));

		// The listener is called directly with a null view, and then the dialog's confirm button
		// is clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("2024-05-01 08:00:00", startTime(list, 0));
		assertEquals(1, TestSupport.post("dp/location/lineList", TestSupport.auth(""))
				.getAsJsonArray("data_list").size());

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), next.getComponent().getClassName());
		RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, next).setup().get();
		BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
		// The remaining 2024-05-01 record splits at '|' into a 2-point and a 3-point segment, so
		// two overlays are expected; the last point of the second segment, 116.44:39.94, gives
		// latitude 39.94.
		TestSupport.waitUntil(() -> map.getOverlays().size() == 2);
		List<Overlay> lines = map.getOverlays();
		assertEquals(2, ((Polyline) lines.get(0)).getPoints().size());
		assertEquals(3, ((Polyline) lines.get(1)).getPoints().size());
		assertEquals(39.94, ((Polyline) lines.get(1)).getPoints().get(2).latitude, 1e-9);
		// The map target's longitude matches the first reported point, 116.40.
		assertEquals(116.40, map.getMapStatus().target.longitude, 1e-9);
	}
}
