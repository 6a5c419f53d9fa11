/*
 * Drives the group-creation screen under Robolectric against a running backend. A signed-in user
 * types a name and clicks create, and the test follows the started intent into the group map. It
 * then queries uc/groupDetail and the chat group manager to check that the extras handed to the
 * map match what the server and chat service hold. A second case clicks create with no name and
 * expects only a toast.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

	/** J7: name → chat group → uc/createGroup → GroupMapActivity with the group's extras, showing the secret. */
	@Test
	public void createsGroupAndOpensItsMap() throws Exception {
		// A fresh phone per run is embedded in the group name, which ties the name assertions
		// below to this run's group.
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_groupname)).setText("晨骑" + phone);
		activity.findViewById(R.id.btn_create_group).performClick();
		// Creation completes after the click returns, so the test polls until a started activity
		// is recorded; peek leaves it in place for the get on the next line.
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupMapActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.create_succ), ShadowToast.getTextOfLatestToast());

		String secret = next.getStringExtra("group_secret");
		// The extras are cross-checked against the server's own record of the group rather than
		// trusted on their own.
		JsonObject detail = TestSupport.post("uc/groupDetail",
				TestSupport.auth("\"group_no\":\"" + next.getStringExtra("group_no") + "\""));
		assertEquals("0", detail.get("ret_code").getAsString());
		assertEquals(secret, detail.get("group_secret").getAsString());
		assertEquals("晨骑" + phone, next.getStringExtra("group_name"));
		// The creator is the only member at this point, hence a count of 1.
		assertEquals(1, next.getIntExtra("group_peoplecount", 0));
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(next.getStringExtra("group_id"))
				.getMembers().contains(phone));

		// The map is built from the very intent the create screen started, so this checks that
		// GroupMapActivity shows the extras it was given; destroy releases it at the end.
		ActivityController<GroupMapActivity> map = Robolectric.buildActivity(GroupMapActivity.class, next).setup();
		assertTrue(((TextView) map.get().findViewById(R.id.tv_groupid)).getText().toString().contains(secret));
		assertEquals("晨骑" + phone, ((TextView) map.get().findViewById(R.id.tv_title)).getText().toString());
		map.destroy();
	}

	@Test
	public void emptyNameOnlyToasts() {
		CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		activity.findViewById(R.id.btn_create_group).performClick();
		assertEquals(activity.getString(R.string.please_insert_group_name), ShadowToast.getTextOfLatestToast());
		// Waiting briefly lets a late start still show up before the test asserts that none
		// happened.
		TestSupport.settle(100);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
