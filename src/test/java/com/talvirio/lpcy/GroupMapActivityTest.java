/*
 * Robolectric tests for the group map screen and its link to GroupService, plus static helpers
 * that the other test classes import. The backend is started before each test. tearDown destroys
 * whatever service and map activity a test built, then clears the location.latitude and
 * location.longitude system properties that fix() writes. Simulated time moves only through
 * step(), which idles the main looper. ride() mixes one-second looper steps with short real sleeps
 * until a condition holds, so replies produced off the main thread can arrive.
 */
package com.talvirio.lpcy;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMapActivityTest {
	/**
	 * These stay null when a test does not build one, which is why tearDown checks them.
	 */
	private ActivityController<GroupMapActivity> mMap;
	private ServiceController<GroupService> mService;

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		if (mService != null) {
			mService.destroy();
		}
		if (mMap != null) {
			mMap.pause().stop().destroy();
		}
		// Cleared so the next test starts with no preset position.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/** J10: group detail, GroupService started and reporting, a marker per member, moved by the 8 s poll. */
	@Test
	public void showsAMarkerPerMemberAndFollowsTheirMoves() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		// The first rider reports a position directly. The moved body is built now, before the
		// second signIn, so that when it is posted later it still goes out as the first rider.
		TestSupport.post("dp/location/report", TestSupport.auth("\"latitude\":\"39.9\",\"longitude\":\"116.3\""));
		String moved = TestSupport.auth("\"latitude\":\"39.91\",\"longitude\":\"116.31\"");
		JsonObject group = newGroup();
		// The second rider, me, joins the group, and its position comes from fix().
		int me = TestSupport.signIn(TestSupport.newPhone());
		join(group);
		fix(39.95, 116.45);
		mMap = Robolectric.buildActivity(GroupMapActivity.class, mapIntent(group)).setup();
		GroupMapActivity a = mMap.get();
		assertTrue(((TextView) a.findViewById(R.id.tv_groupid)).getText().toString()
				.contains(group.get("group_secret").getAsString()));
		// The map screen started GroupService with the group's chat id and the signed-in user id.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GroupService.class.getName(), started.getComponent().getClassName());
		assertEquals(group.get("group_no_hx").getAsString(), started.getStringExtra("groupId"));
		assertEquals(me, started.getIntExtra("userLoginId", -1));
		// The service is built from the captured intent, because a started service is not run on
		// its own here.
		mService = Robolectric.buildService(GroupService.class, started).create().startCommand(0, 1);
		ride(() -> markers(a).size() == 2);
		// Two markers: the first rider at its reported point, then me at the preset position.
		assertEquals("[39.9,116.3, 39.95,116.45]", where(markers(a)));
		TestSupport.post("dp/location/report", moved);
		// After the new report, time runs until a poll moves the marker. The count stays 2, so the
		// marker was moved, not added.
		ride(() -> where(markers(a)).contains("39.91,116.31"));
		assertEquals(2, markers(a).size());
	}

	/** Issue 7: GroupService is started once; a visit while it runs starts no second one. */
	@Test
	public void secondVisitKeepsTheRunningService() {
		// An intent with no group extras is enough to start the service.
		mMap = Robolectric.buildActivity(GroupMapActivity.class, new Intent(app(), GroupMapActivity.class)).setup();
		assertEquals(GroupService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		mMap.pause().stop().destroy();
		// Robolectric lists no started service as running: report it as the platform would.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), GroupService.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		mMap = Robolectric.buildActivity(GroupMapActivity.class, new Intent(app(), GroupMapActivity.class)).setup();
		// Null means no start was recorded after the first one was popped above.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/** J11 and its rules: GPS dialog, save prompt from 10 points, line_data lng:lat, distance, average speed. */
	@Test
	public void recordsARouteAndSavesItToTheServer() {
		TestSupport.signIn(TestSupport.newPhone());
		// GPS is off, so the first roadbook tap shows the GPS dialog.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		fix(39.9, 116.4);
		mMap = Robolectric.buildActivity(GroupMapActivity.class, new Intent(app(), GroupMapActivity.class)).setup();
		mService = Robolectric.buildService(GroupService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		GroupMapActivity a = mMap.get();
		a.findViewById(R.id.iv_roadbook).performClick();
		Dialog gpsOff = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.open_gps_tips), ((TextView) gpsOff.findViewById(R.id.tv_message)).getText().toString());
		// Cancelling still starts recording: the record_line_ing toast shows and the map zooms to
		// 18.
		gpsOff.findViewById(R.id.btn_cancle).performClick();
		assertEquals(a.getString(R.string.record_line_ing), ShadowToast.getTextOfLatestToast());
		assertEquals(18, map(a).getMapStatus().zoom, 0);
		// Ten points reach the count at which stopping offers the save dialog.
		String line = rideNorth(10);
		// the clock the save reads runs in real time: the ride began ten minutes ago
		SharedPreferencesUtils.setRecordStartTime(a, System.currentTimeMillis() - 600_000);
		a.findViewById(R.id.iv_roadbook).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.save_tips), ((TextView) save.findViewById(R.id.tv_message)).getText().toString());
		save.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.save_succ).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject saved = TestSupport.post("dp/location/lineList", TestSupport.auth(""))
				.getAsJsonArray("data_list").get(0).getAsJsonObject();
		// Ten points 0.0015° apart make 9 equal segments of about 167 m, so roughly 1501 m. The
		// tolerance of 1 allows for the server storing whole metres.
		double distance = 9 * DistanceUtil.getDistance(new LatLng(39.9, 116.4), new LatLng(39.9015, 116.4));
		assertEquals(distance, saved.get("distance").getAsInt(), 1);
		int duration = saved.get("duration").getAsInt();
		// In seconds: the start was set 600 s back, and up to 60 s more allows for the save's own
		// running time.
		assertTrue(duration >= 600 && duration < 660);
		// km/h = metres / 1000 / seconds * 3600. For example, 1501 m over 600 s gives about 9.0
		// km/h.
		assertEquals(distance / 1000 / duration * 3600, saved.get("avg_speed").getAsDouble(), 0.01);
		// line_data equals the string rideNorth built, lng:lat pairs joined by commas.
		assertEquals(line, TestSupport.post("dp/location/lineDetail",
				TestSupport.auth("\"line_id\":" + saved.get("line_id").getAsInt())).get("line_data").getAsString());
		// GPS on: recording starts at once; 9 points are dropped without the save prompt
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		a.findViewById(R.id.iv_roadbook).performClick();
		assertEquals(a.getString(R.string.record_line_ing), ShadowToast.getTextOfLatestToast());
		rideNorth(9);
		// The latest dialog is kept before stopping, to show that stopping creates none.
		Dialog last = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.iv_roadbook).performClick();
		assertEquals(a.getString(R.string.record_line_stop), ShadowToast.getTextOfLatestToast());
		// With 9 points, one short of 10, stopping only toasts record_line_stop and offers no
		// save.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	/** Rides north from 39.9 in 0.0015° steps (about 167 m), a fix every 2 s; answers the track as line_data. */
	private static String rideNorth(int points) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < points; i++) {
			// The same computed double is used for the position and for the expected text, so any
			// rounding in it appears in both.
			double lat = 39.9 + i * 0.0015;
			fix(lat, 116.4);
			// Each point gets 2 s of looper time, one location interval, so the service takes it
			// before the next point.
			step(2000);
			// Gives "116.4:39.9,116.4:39.9015,…", with no comma before the first pair.
			line.append(i == 0 ? "" : ",").append(116.4).append(':').append(lat);
		}
		return line.toString();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The signed-in rider creates a chat group and the server's group for it; answers uc/createGroup. */
	static JsonObject newGroup() throws Exception {
		// The nanoTime suffix keeps group names distinct between tests.
		return TestSupport.newGroup("ride" + System.nanoTime());
	}

	/** The signed-in rider joins the group on the server and in chat. */
	static void join(JsonObject group) throws Exception {
		// The rider joins by the group's secret on the server, then the chat group by group_no_hx,
		// so both memberships hold.
		TestSupport.post("uc/joinGroup", TestSupport.auth("\"join_way\":1,\"join_no\":\"" + group.get("group_secret").getAsString() + "\""));
		EMGroupManager.getInstance().joinGroup(group.get("group_no_hx").getAsString());
	}

	/** The intent CreateGroupActivity and AddGroupActivity start the group map with. */
	static Intent mapIntent(JsonObject group) {
		// Three extras use GroupMapActivity's PARAM constants, and group_no is passed under its
		// literal key.
		return new Intent(app(), GroupMapActivity.class)
				.putExtra(GroupMapActivity.PARAM_GROUPID, group.get("group_no_hx").getAsString())
				.putExtra(GroupMapActivity.PARAM_GROUPNAME, group.get("name").getAsString())
				.putExtra(GroupMapActivity.PARAM_GROUP_SECRET, group.get("group_secret").getAsString())
				.putExtra("group_no", group.get("group_no").getAsString());
	}

	/** Sets the location stand-in's next fix. */
	static void fix(double latitude, double longitude) {
		// Stored as decimal strings in system properties, and tearDown clears them.
		System.setProperty("location.latitude", String.valueOf(latitude));
		System.setProperty("location.longitude", String.valueOf(longitude));
	}

	/** Lets the main looper's clock run on (location fixes every 2 s, polls every 8 s). */
	static void step(long millis) {
		// idleFor advances the paused main looper's clock and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets time pass a second at a time until the condition holds, at most 10 s of real time. */
	static void ride(Callable<Boolean> condition) throws Exception {
		// The deadline is in real time, not looper time. Each pass adds 1 s of looper time and
		// sleeps 10 ms so background work can post its results. It fails once 10 s of real time
		// have gone by.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				fail("timed out riding");
			}
			step(1000);
			Thread.sleep(10);
		}
	}

	static BaiduMap map(GroupMapActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	static List<Marker> markers(GroupMapActivity activity) {
		List<Marker> markers = new ArrayList<Marker>();
		// Only Marker overlays are kept, skipping others such as polylines, in the map's overlay
		// order.
		for (Overlay overlay : map(activity).getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	static String where(List<Marker> markers) {
		List<String> points = new ArrayList<String>();
		for (Marker marker : markers) {
			points.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		// Gives "[lat,lng, lat,lng]", as List.toString joins items with ", ". The asserted strings
		// depend on that format.
		return points.toString();
	}
}
