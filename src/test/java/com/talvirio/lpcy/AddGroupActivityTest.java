/*
 * Drives AddGroupActivity against the backend through TestSupport. One test joins a real group by
 * its secret, then checks the started GroupMapActivity, the chat membership and the server's
 * member list. The other checks that an empty or unknown secret leaves the screen in place.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

	/** J8: secret → uc/joinGroup → chat join → GroupMapActivity with the group's extras. */
	@Test
	public void joinsGroupBySecret() throws Exception {
		// The group is created while a first phone is signed in; the second sign-in switches to a
		// different user, so the join leaves two members.
		TestSupport.signIn(TestSupport.newPhone());
		JsonObject group = TestSupport.newGroup("周末骑");
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_group_id)).setText(group.get("group_secret").getAsString());
		activity.findViewById(R.id.btn_add_group).performClick();
		// peek leaves the intent in place while polling, and getNextStartedActivity then takes it.
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupMapActivity.class.getName(), next.getComponent().getClassName());
		// The chat-side id passed on as group_id is group_no_hx, not group_no.
		String hx = group.get("group_no_hx").getAsString();
		assertEquals(hx, next.getStringExtra("group_id"));
		assertEquals(group.get("group_no").getAsString(), next.getStringExtra("group_no"));
		assertEquals(group.get("group_secret").getAsString(), next.getStringExtra("group_secret"));
		assertEquals("周末骑", next.getStringExtra("group_name"));
		// Two people: the creator plus the phone that just joined.
		assertEquals(2, next.getIntExtra("group_peoplecount", 0));
		assertTrue(activity.isFinishing());
		// The chat group's member list must now hold the joining phone, showing the join reached
		// the chat side as well as uc/joinGroup.
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(hx).getMembers().contains(phone));
		JsonObject detail = TestSupport.post("uc/groupDetail",
				TestSupport.auth("\"group_no\":\"" + next.getStringExtra("group_no") + "\""));
		assertEquals(2, detail.getAsJsonArray("user_list").size());
	}

	/** An empty secret only toasts; an unknown one toasts the server's message; neither opens the map. */
	@Test
	public void emptyOrUnknownSecretStays() {
		TestSupport.signIn(TestSupport.newPhone());
		AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		// With the secret field empty, the toast is asserted straight after the click, without
		// waiting.
		activity.findViewById(R.id.btn_add_group).performClick();
		assertEquals(activity.getString(R.string.please_insert_add_group_pass), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edt_group_id)).setText("0");
		activity.findViewById(R.id.btn_add_group).performClick();
		// The expected text comes from the server's own refusal of the same join_way 1 request, so
		// the test does not hard-code the message.
		String refusal = TestSupport.post("uc/joinGroup", TestSupport.auth("\"join_way\":1,\"join_no\":\"0\""))
				.get("ret_msg").getAsString();
		TestSupport.waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
		// A short pause lets any late activity start or finish happen before the test asserts that
		// neither did.
		TestSupport.settle(100);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
