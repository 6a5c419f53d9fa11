/*
 * Builds WXEntryActivity with no intent and checks two things: it is not finishing after setup,
 * and the package manager reports the activity as exported, so other apps can start it.
 */
package com.talvirio.lpcy;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.talvirio.lpcy.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** J26: the WeChat callback screen starts on its base, and WeChat (another app) may start it. */
	@Test
	public void startsOnItsCallbackBase() throws Exception {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		// The activity info is read from the merged manifest that Robolectric loads. The exported
		// flag is declared there, not in code.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0);
		assertTrue(info.exported);
	}
}
