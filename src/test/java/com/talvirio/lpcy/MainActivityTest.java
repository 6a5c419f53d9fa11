/*
 * Clicks each of the four home-screen controls in turn and checks, through Robolectric's record of
 * started intents, that each one opens its own screen; ids and next are parallel arrays matched by
 * index.
 */
package com.talvirio.lpcy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** J6: the home screen opens add group, create group, my centre and group history. */
	@Test
	public void opensTheFourScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.btn_add, R.id.btn_create, R.id.iv_right_icon, R.id.iv_right_icon2 };
		Class<?>[] next = { AddGroupActivity.class, CreateGroupActivity.class, MyCenterActivity.class,
				GroupHistoryActivity.class };
		for (int i = 0; i < ids.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass reads the intent
			// its own click started.
			activity.findViewById(ids[i]).performClick();
			assertEquals(next[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
