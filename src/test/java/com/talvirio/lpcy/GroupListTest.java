/*
 * Robolectric tests for the group list screen (GroupHistoryActivity), its adapter and
 * MyAlertDialog. Each screen test signs in a fresh phone through TestSupport and creates groups on
 * the backend. It then builds the activity and polls with TestSupport.waitUntil until the adapter
 * reaches an expected row count, because rows arrive asynchronously. Record state lives in
 * SharedPreferencesUtils: tests write it before building the screen or tapping, and read it back
 * afterwards. The static helpers find the list, locate a group's row by group_no and simulate a
 * row tap, so the tests never touch the screen's internals directly.
 */
package com.talvirio.lpcy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvirio.lpcy.adapter.GroupListAdapter;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.GroupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

	/** Creates a group as the signed-in rider, on the chat stand-in and the backend, as J7 does. */
	private static ListView listOf(GroupHistoryActivity activity) {
		// Casts the lv_group view of an activity that has already gone through setup(), so the
		// layout is inflated.
		return (ListView) activity.findViewById(R.id.lv_group);
	}

	/**
	 * Scans rows in order, comparing the JSON group_no with each GroupList's getGroup_no(). It
	 * answers the first matching position, or -1 when no row holds that group.
	 */
	private static int indexOf(ListView list, JsonObject group) {
		// The count is reread on each pass, so this scans whatever rows the adapter holds right
		// now.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (group.get("group_no").getAsString().equals(((GroupList) list.getAdapter().getItem(i)).getGroup_no())) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(ListView list, int position) {
		// Builds a fresh row view for the position and passes the position as both position and
		// id. This drives the list's OnItemClickListener the way a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** J9: uc/groupList with the solo ride first, pull to refresh reloads, a tap opens the group's map. */
	@Test
	public void listsRefreshesAndOpensGroups() throws Exception {
		// A newly made phone gives a rider with no earlier groups, so the expected counts below
		// are exact.
		TestSupport.signIn(TestSupport.newPhone());
		JsonObject first = TestSupport.newGroup("一队");
		ActivityController<GroupHistoryActivity> screen = Robolectric.buildActivity(GroupHistoryActivity.class).setup();
		GroupHistoryActivity activity = screen.get();
		ListView list = listOf(activity);
		// Two rows: the solo ride row, which the screen puts first, plus the one group created
		// above.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		GroupList solo = (GroupList) list.getAdapter().getItem(0);
		// The solo row has empty group_no and group_no_hx, and that is how it is told apart from
		// real groups.
		assertEquals("", solo.getGroup_no());
		assertEquals("", solo.getGroup_no_hx());
		assertEquals(1, indexOf(list, first));

		JsonObject second = TestSupport.newGroup("二队");
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
		// SwipeRefreshLayout keeps its listener in the private mListener field. Reading it
		// reflectively lets the test fire onRefresh without a swipe gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The spinner is turned on first, so the wait below ends only once the reload has turned
		// it off.
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		TestSupport.waitUntil(() -> !refresh.isRefreshing());
		// Solo plus two groups gives 3. If the reload appended to the old 2 rows instead of
		// replacing them, the count would be 5.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(indexOf(list, second) > 0);

		tap(list, indexOf(list, first));
		// getNextStartedActivity pops the recorded intent, so later calls in the same test see
		// only later starts.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.get("group_no_hx").getAsString(), next.getStringExtra("group_id"));
		assertEquals(first.get("group_secret").getAsString(), next.getStringExtra("group_secret"));
		assertEquals(first.get("group_no").getAsString(), next.getStringExtra("group_no"));
		assertEquals("一队", next.getStringExtra("group_name"));
		// The group has only its creator as a member, hence a people count of 1.
		assertEquals(1, next.getIntExtra("group_peoplecount", 0));
		screen.destroy();
	}

	/** A recording in another listed group or in the solo ride blocks the tap with the tip; one in a group no longer listed is dropped. */
	@Test
	public void recordingElsewhereShowsTip() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		JsonObject recorded = TestSupport.newGroup("记录队");
		JsonObject other = TestSupport.newGroup("别的队");
		Application app = RuntimeEnvironment.getApplication();
		// Recording is marked as on for the first group's name before the screen exists.
		SharedPreferencesUtils.setIsRecord(app, true);
		SharedPreferencesUtils.setRecordGroupName(app, "记录队");
		ActivityController<GroupHistoryActivity> screen = Robolectric.buildActivity(GroupHistoryActivity.class).setup();
		GroupHistoryActivity activity = screen.get();
		ListView list = listOf(activity);
		// Three rows: solo plus both created groups.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);

		// Two passes with the record ID set first to a group that is still listed, then to the
		// empty ID the solo row uses. Both must block a tap on the other group.
		for (String recordId : new String[] { recorded.get("group_no_hx").getAsString(), "" }) {
			SharedPreferencesUtils.setRecordGroupID(app, recordId);
			tap(list, indexOf(list, other));
			Dialog tip = ShadowDialog.getLatestDialog();
			assertTrue(tip.isShowing());
			// The tip is stop_record_tips formatted with the recorded group's name.
			assertEquals(activity.getString(R.string.stop_record_tips, "记录队"),
					((TextView) tip.findViewById(R.id.tv_message)).getText().toString());
			// A blocked tap queues no intent.
			assertNull(shadowOf(activity).getNextStartedActivity());
			// Dismissing it keeps this tip from still showing during the next pass's check.
			tip.dismiss();
		}

		// An ID that matches no listed row: the tap clears the record flag and opens the tapped
		// group.
		SharedPreferencesUtils.setRecordGroupID(app, "gone");
		tap(list, indexOf(list, other));
		assertFalse(SharedPreferencesUtils.isRecord(app));
		assertEquals(other.get("group_no_hx").getAsString(),
				shadowOf(activity).getNextStartedActivity().getStringExtra("group_id"));
		screen.destroy();
	}

	/** The screen asks GroupService whether it runs: no answer within 1500 ms clears the record state, an answer keeps it. */
	@Test
	public void recordStateClearedOnlyWithoutService() {
		TestSupport.signIn(TestSupport.newPhone());
		Application app = RuntimeEnvironment.getApplication();
		// Record state is set before the screen is built, because the running check starts as the
		// screen is set up.
		SharedPreferencesUtils.setIsRecord(app, true);
		SharedPreferencesUtils.setRecordGroupID(app, "g1");
		ActivityController<GroupHistoryActivity> screen = Robolectric.buildActivity(GroupHistoryActivity.class).setup();
		// The main looper's clock only moves with idleFor. At 1400 ms the 1500 ms limit has not
		// passed, so the flag still holds. The next 100 ms reach 1500 and the state is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertTrue(SharedPreferencesUtils.isRecord(app));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(SharedPreferencesUtils.isRecord(app));
		assertEquals("", SharedPreferencesUtils.getRecordGroupId(app));
		// Clearing also asks to stop GroupService, which shows up as a stopped-service intent.
		assertEquals(GroupService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		screen.destroy();

		// Second half: a GroupService that is created and started answers the check, so after 1600
		// ms, past the limit, the record state is intact.
		Intent start = new Intent(app, GroupService.class).putExtra("groupId", "");
		ServiceController<GroupService> service = Robolectric.buildService(GroupService.class, start).create()
				.startCommand(0, 1);
		SharedPreferencesUtils.setIsRecord(app, true);
		SharedPreferencesUtils.setRecordGroupID(app, "g1");
		screen = Robolectric.buildActivity(GroupHistoryActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(SharedPreferencesUtils.isRecord(app));
		assertEquals("g1", SharedPreferencesUtils.getRecordGroupId(app));
		screen.destroy();
		service.destroy();
	}

	/** A tap while reloads wait for the server opens the tapped group; overlapping reloads list each group once. */
	@Test
	public void reloadInFlightKeepsRowsAndListsOnce() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		JsonObject group = TestSupport.newGroup("三队");
		ActivityController<GroupHistoryActivity> screen = Robolectric.buildActivity(GroupHistoryActivity.class).setup();
		ListView list = listOf(screen.get());
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		int at = indexOf(list, group);
		// ReflectionHelpers reads the same private mListener field without the setAccessible
		// steps.
		SwipeRefreshLayout.OnRefreshListener reload = ReflectionHelpers.getField(screen.get().findViewById(R.id.refresh), "mListener");
		// Two reloads back to back, so both are waiting for the server when the tap lands.
		reload.onRefresh();
		reload.onRefresh();
		// The rows shown before the reloads are still in place, so the earlier index still points
		// at the group.
		tap(list, at);
		assertEquals(group.get("group_no_hx").getAsString(), shadowOf(screen.get()).getNextStartedActivity().getStringExtra("group_id"));
		TestSupport.settle(500);
		// After both replies have settled there are 2 rows (solo plus one group). A duplicated
		// group would make the count 3.
		assertEquals(2, list.getAdapter().getCount());
		screen.destroy();
	}

	/** A row rebound to another group before its icon is drawn keeps the icon of the group it shows. */
	@Test
	public void lateIconSkipsReboundRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GroupList solo = new GroupList();
		// The solo row is marked by an empty group_no; the team row carries an image list in
		// group_img.
		solo.setGroup_no("");
		GroupList team = new GroupList();
		team.setGroup_no("1");
		team.setGroup_img("[aaa,aaa]");
		// Rows 0 and 2 both show the team, row 1 shows the solo ride.
		GroupListAdapter adapter = new GroupListAdapter(activity, Arrays.asList(team, solo, team));
		ListView parent = new ListView(activity);
		// Binding row 0 to the team starts an icon load for that view.
		View row = adapter.getView(0, null, parent);
		// The same view is rebound to the solo row before the load completes, and shown records
		// what the solo row displays.
		ImageView icon = adapter.getView(1, row, parent).findViewById(R.id.iv_icon);
		Drawable shown = icon.getDrawable();
		// A separate view bound to the team at position 2 acts as a signal: its drawable changes
		// once the team icon load completes.
		ImageView later = adapter.getView(2, null, parent).findViewById(R.id.iv_icon);
		Drawable before = later.getDrawable();
		TestSupport.waitUntil(() -> later.getDrawable() != before);
		// The extra 200 ms lets any late result for row 0's load land as well.
		TestSupport.settle(200);
		// The rebound view still shows the solo drawable, not the team icon.
		assertSame(shown, icon.getDrawable());
	}

	/** Title, message and button set before show() appear on the dialog, and the button answers. */
	@Test
	public void dialogKeepsWhatIsSetBeforeShow() {
		MyAlertDialog dialog = new MyAlertDialog(Robolectric.buildActivity(Activity.class).setup().get());
		// A one-element array lets the lambda record the click.
		boolean[] tapped = new boolean[1];
		dialog.setTitle("标题");
		dialog.setMessage("内容");
		dialog.setOkButtonClickListener(v -> tapped[0] = true, "好");
		// show() comes only after every setter, which is the order this test covers.
		dialog.show();
		assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("内容", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		Button ok = dialog.findViewById(R.id.btn_ok);
		assertEquals("好", ok.getText().toString());
		ok.performClick();
		assertTrue(tapped[0]);
	}
}
