/*
 * Opens the main tab screen as a signed-in rider and walks through its three tabs, checking which
 * fragment fills R.id.content after each radio-button click. Along the way it waits for the silent
 * update check to show a MyAlertDialog. It also waits for the location fix to write the property
 * coordinates into GetCurrentLocationUtil's static fields, which the road-book tab then logs.
 */
package com.talvirio.lpcy;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.talvirio.lpcy.fragment.FragmentFactory;
import com.talvirio.lpcy.fragment.MineFragment;
import com.talvirio.lpcy.fragment.RidingTogetherFragment;
import com.talvirio.lpcy.fragment.RoadBookFragment;
import com.talvirio.lpcy.utils.GetCurrentLocationUtil;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.signIn(TestSupport.newPhone());
		// FragmentFactory keeps its tab fragments in static fields, bound to the first MyMainActivity of the JVM.
		FragmentFactory.clear();
		// A newer version number for the update check to offer; tearDown clears this property
		// together with the coordinates.
		System.setProperty("upgrade.version_new", "2");
		System.setProperty("location.latitude", "30.5");
		System.setProperty("location.longitude", "114.3");
	}

	@After
	public void tearDown() {
		for (String key : new String[] { "upgrade.version_new", "location.latitude", "location.longitude" })
			System.clearProperty(key);
	}

	private static Fragment shown(MyMainActivity activity) {
		// Fragment transactions are posted to the main looper; idling the looper runs them, so
		// findFragmentById returns the tab just chosen rather than the previous one.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** J20: tabs switch groups / road books / me; the silent update check offers the update; the fix feeds the lists. */
	@Test
	public void switchesTabsChecksUpdateAndLocates() {
		MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof RidingTogetherFragment);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		// Waited on before switching tabs, because the road-book log checked next must already
		// carry these values.
		TestSupport.waitUntil(() -> GetCurrentLocationUtil.latitude == 30.5 && GetCurrentLocationUtil.longitude == 114.3);

		activity.findViewById(R.id.rb_two).performClick();
		assertTrue(shown(activity) instanceof RoadBookFragment);
		assertTrue(ShadowLog.getLogsForTag("RoadBookFragment").stream()
				.anyMatch(l -> l.msg.contains("latitude=====30.5,longitude====114.3")));
		activity.findViewById(R.id.rb_three).performClick();
		assertTrue(shown(activity) instanceof MineFragment);
		activity.findViewById(R.id.rb_one).performClick();
		assertTrue(shown(activity) instanceof RidingTogetherFragment);
	}
}
