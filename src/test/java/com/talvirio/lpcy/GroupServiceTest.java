/*
 * Tests GroupService's location reporting and route recording. Positions come from fix() and time
 * from step(), both taken from GroupMapActivityTest. Reports are counted from the service's log
 * lines and checked on the backend with queryCurrentLocation. Recording is driven by posting
 * RecordToServiceEvent on the default EventBus. The test registers itself so that onEvent turns
 * each ServiceRecordToViewEvent into a string in mTracks. tearDown unregisters, destroys the
 * service and clears the location properties.
 */
package com.talvirio.lpcy;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.talvirio.lpcy.eventbusEntity.RecordToServiceEvent;
import com.talvirio.lpcy.eventbusEntity.RecordUpdateViewDataEvent;
import com.talvirio.lpcy.eventbusEntity.ServiceRecordToViewEvent;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.talvirio.lpcy.GroupMapActivityTest.app;
import static com.talvirio.lpcy.GroupMapActivityTest.fix;
import static com.talvirio.lpcy.GroupMapActivityTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupServiceTest {
	/** about 10 m of latitude */
	private static final double M10 = 0.00009;
	private ServiceController<GroupService> mService;
	/**
	 * One entry per ServiceRecordToViewEvent, in the order they arrive.
	 */
	private final List<String> mTracks = new ArrayList<String>();

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		if (mService != null) {
			mService.destroy();
		}
		System.clearProperty("location.locType");
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/**
	 * The greenrobot EventBus of this package finds handlers by the public method name onEvent and
	 * its parameter type.
	 */
	public void onEvent(ServiceRecordToViewEvent event) {
		StringBuilder track = new StringBuilder();
		for (LatLng point : event.getRecordList()) {
			// Only latitudes are written, since every test point shares longitude 120.
			track.append(point.latitude).append(' ');
		}
		mTracks.add(track.toString().trim());
	}

	/** The first fix is reported; later ones once more than 50 m from the last reported point. */
	@Test
	public void reportsTheFirstFixThenAfterFiftyMetresFromTheLastReport() {
		int me = TestSupport.signIn(TestSupport.newPhone());
		fix(30, 120);
		start();
		// The first position is reported at once.
		TestSupport.waitUntil(() -> reportedAt(me, 30.0));
		// About 27 m from the last report, so it is not reported. The next point, about 54 m from
		// it, passes 50 m, which makes 2 reports.
		fix(30 + 3 * M10, 120);
		step(2000);
		fix(30 + 6 * M10, 120);
		step(2000);
		assertEquals(2, reports());
		TestSupport.waitUntil(() -> reportedAt(me, 30 + 6 * M10));
	}

	/** Recording keeps points more than 100 m from the last kept one; stop hands the track over and ends it. */
	@Test
	public void recordsPointsHundredMetresApartUntilStopped() {
		EventBus.getDefault().register(this);
		fix(30, 120);
		start();
		EventBus.getDefault().post(record(true));
		assertTrue(SharedPreferencesUtils.isRecord(app()));
		assertEquals("evening ride", SharedPreferencesUtils.getRecordGroupName(app()));
		// While only the start point is kept, no track event arrives.
		step(2000);
		// About 72 m from the start is under 100 m, so it is not kept.
		fix(30 + 8 * M10, 120);
		step(2000);
		assertTrue(mTracks.isEmpty());
		// About 135 m from the start, so it is kept and the track of 2 points is sent.
		fix(30 + 15 * M10, 120);
		step(2000);
		String kept = "30.0 " + (30 + 15 * M10);
		assertEquals(kept, mTracks.get(0));
		int reported = reports();
		// Stopping sends the same track once more and clears the record flag.
		EventBus.getDefault().post(record(false));
		assertEquals(kept, mTracks.get(1));
		assertFalse(SharedPreferencesUtils.isRecord(app()));
		step(2000);
		// Reporting goes on after recording stops: one more report arrives in the next 2 s.
		assertEquals(reported + 1, reports());
		EventBus.getDefault().post(new RecordUpdateViewDataEvent());
		// Asking for the track after the stop gets an empty one.
		assertEquals("", mTracks.get(2));
	}

	/** A second start (another group) keeps the one location client, and destroy stops locating for good. */
	@Test
	public void locatesNoMoreAfterDestroyEvenWhenStartedTwice() {
		fix(30, 120);
		start();
		// A second start command, id 2, on the same service instance.
		mService.startCommand(0, 2);
		mService.destroy();
		// Nulled so tearDown does not destroy the service twice.
		mService = null;
		int reported = reports();
		// 8 s is four location intervals, and no report is added in that time.
		step(8000);
		assertEquals(reported, reports());
	}

	/** A failed fix carries no position: it is not reported. */
	@Test
	public void dropsAFailedFix() {
		System.setProperty("location.locType", "62");
		// The locType property and Double.MIN_VALUE coordinates shape this position, and none of
		// it is reported within 4 s.
		fix(Double.MIN_VALUE, Double.MIN_VALUE);
		start();
		step(4000);
		assertEquals(0, reports());
	}

	/** Starts the service; its first fix arrives at once. */
	private void start() {
		// An empty intent carries no groupId or user extras.
		mService = Robolectric.buildService(GroupService.class, new Intent()).create().startCommand(0, 1);
	}

	private static RecordToServiceEvent record(boolean on) {
		RecordToServiceEvent event = new RecordToServiceEvent();
		event.setGroupName("evening ride");
		event.setRecord(on);
		return event;
	}

	private static boolean reportedAt(int user, double latitude) {
		// Matches the text "latitude":"<value>", where the value uses Java's double formatting,
		// for example 30.0.
		return TestSupport.post("dp/location/queryCurrentLocation", TestSupport.auth("\"user_ids\":\"" + user + "\""))
				.toString().contains("\"latitude\":\"" + latitude + "\"");
	}

	/** Reports sent to dp/location/report so far (GroupService logs each before posting it). */
	private static int reports() {
		int n = 0;
		// Counts entries under the GroupService tag that start with the report prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GroupService")) {
			n += item.msg.startsWith("上报的位置") ? 1 : 0;
		}
		return n;
	}
}
