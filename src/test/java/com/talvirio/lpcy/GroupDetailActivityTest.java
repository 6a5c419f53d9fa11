/*
 * Tests the group detail screen with two users. The owner creates a group through TestSupport,
 * then a second rider joins it on the server and in the chat service and stays the signed-in user.
 * A group map is opened alongside the detail screen because renaming and quitting there must also
 * reach the map: its title updates and it finishes. Server state is checked with uc/groupDetail
 * after each step.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** J13: name, secret and members shown; a new name is sent on leaving and the map title follows; quit group. */
	@Test
	public void showsRenamesAndQuits() throws Exception {
		String owner = TestSupport.newPhone();
		TestSupport.signIn(owner);
		JsonObject group = TestSupport.newGroup("老队名");
		String groupNo = group.get("group_no").getAsString();
		String rider = TestSupport.newPhone();
		// From here on every screen and auth post acts for the rider, not the owner.
		TestSupport.signIn(rider);
		TestSupport.post("uc/joinGroup", TestSupport.auth("\"join_way\":1,\"join_no\":\""
				+ group.get("group_secret").getAsString() + "\""));
		EMGroupManager.getInstance().joinGroup(group.get("group_no_hx").getAsString());

		Intent mapIntent = new Intent(RuntimeEnvironment.getApplication(), GroupMapActivity.class)
				.putExtra("group_id", group.get("group_no_hx").getAsString()).putExtra("group_name", "老队名")
				.putExtra("group_secret", group.get("group_secret").getAsString()).putExtra("group_no", groupNo);
		ActivityController<GroupMapActivity> map = Robolectric.buildActivity(GroupMapActivity.class, mapIntent).setup();
		ActivityController<GroupDetailActivity> screen = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("group_no", groupNo))
				.setup();
		GroupDetailActivity activity = screen.get();
		// Details load after setup returns; the secret appearing shows the load finished before
		// the other fields are read.
		TestSupport.waitUntil(() -> group.get("group_secret").getAsString().equals(text(activity, R.id.tv_secret)));
		assertEquals("老队名", text(activity, R.id.tv_name));
		assertEquals("(2)", text(activity, R.id.tv_people_count));
		GridView members = (GridView) activity.findViewById(R.id.gv_people);
		// Two members are expected, owner and rider, with the owner in the first grid cell.
		assertEquals(2, members.getAdapter().getCount());
		assertEquals(owner, ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.tv_name))
				.getText().toString());

		((EditText) activity.findViewById(R.id.tv_name)).setText("新队名");
		// Pausing, not any click, is what sends the new name, and the map title only follows some
		// time later.
		screen.pause();
		TestSupport.waitUntil(() -> "新队名".equals(text(map.get(), R.id.tv_title)));
		String detail = "\"group_no\":\"" + groupNo + "\"";
		assertEquals("新队名", TestSupport.post("uc/groupDetail", TestSupport.auth(detail)).get("name").getAsString());

		// Resumed so the quit click lands on an active screen.
		screen.resume();
		activity.findViewById(R.id.btn_quit).performClick();
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.quit_success), ShadowToast.getTextOfLatestToast());
		// Quitting must also finish the map opened for this group.
		assertTrue(map.get().isFinishing());
		// The rider is no longer a member, so groupDetail now answers ret_code 1 for them.
		assertEquals("1", TestSupport.post("uc/groupDetail", TestSupport.auth(detail)).get("ret_code").getAsString());
		TestSupport.signIn(owner);
		// Back as the owner, the member list has shrunk to the owner alone.
		assertEquals(1, TestSupport.post("uc/groupDetail", TestSupport.auth(detail)).getAsJsonArray("user_list").size());
		map.destroy();
	}
}
