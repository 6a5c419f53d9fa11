/*
 * Exercises MyRoadBookAndMyFaverateActivity, a ViewPager holding the discover, mine and favourites
 * lists at indexes 0, 1 and 2, and also RoadBookTCZRListAdapter on its own. Road books are created
 * through the backend at a spot chosen for each test. That spot is written into
 * GetCurrentLocationUtil's static coordinates, so this test's books lead the distance-sorted
 * discover list. The tests cover loading all three tabs, likes counted once, delete and
 * unfavourite, paging at 20 per page with refresh, and a late city lookup on a reused row.
 */
package com.talvirio.lpcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvirio.lpcy.adapter.RoadBookTCZRListAdapter;
import com.talvirio.lpcy.utils.GetCurrentLocationUtil;
import com.talvirio.lpcy.vo.RoadBookListResultVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoadBookListTest {
	private double mLat;
	private double mLng;
	/**
	 * The static coordinates found before setUp, put back in tearDown so later tests see them
	 * unchanged.
	 */
	private double mOldLat;
	private double mOldLng;

	/** A road book of the signed-in rider, two points from (lat, lng); published on request. Answers its id. */
	static int createRoadBook(String name, double lat, double lng, boolean publish, String imgList) {
		// Posts three points: (lat, lng), (lat+0.01, lng) and (lat+0.01, lng+0.01), so a start at
		// 30.0, 104.0 gives a route ending at 30.01, 104.01. imgList is placed inside the img_list
		// array as it stands.
		JsonObject a = TestSupport.post("dp/location/createRoadBood", TestSupport.auth("\"name\":\"" + name
				+ "\",\"distance\":1200,\"data_list\":[{\"sequence\":0,\"latitude\":\"" + lat + "\",\"longitude\":\""
				+ lng + "\"},{\"sequence\":1,\"latitude\":\"" + (lat + 0.01) + "\",\"longitude\":\"" + lng
				+ "\"},{\"sequence\":2,\"latitude\":\"" + (lat + 0.01) + "\",\"longitude\":\"" + (lng + 0.01)
				+ "\"}],\"img_list\":[" + imgList + "]"));
		int id = a.get("roadbook_id").getAsInt();
		if (publish) {
			TestSupport.post("dp/location/roadBookPublish", TestSupport.auth("\"roadbook_id\":" + id + ",\"operate_type\":1"));
		}
		return id;
	}

	static JsonObject detail(int id) {
		return TestSupport.post("dp/location/roadBookDetail", TestSupport.auth("\"roadbook_id\":" + id));
	}

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// a spot of this test's own, so that its road books lead the discover list sorted by distance
		mLat = 25 + (System.nanoTime() % 1000) / 200.0;
		mLng = 100 + (System.nanoTime() % 997) / 200.0;
		mOldLat = GetCurrentLocationUtil.latitude;
		mOldLng = GetCurrentLocationUtil.longitude;
		GetCurrentLocationUtil.latitude = mLat;
		GetCurrentLocationUtil.longitude = mLng;
	}

	@After
	public void tearDown() {
		GetCurrentLocationUtil.latitude = mOldLat;
		GetCurrentLocationUtil.longitude = mOldLng;
	}

	private static ListView list(MyRoadBookAndMyFaverateActivity activity, int id) {
		// The pager may add a page's views after setup, so the helper waits for the list to exist
		// before using it.
		TestSupport.waitUntil(() -> activity.findViewById(id) != null);
		return (ListView) activity.findViewById(id);
	}

	private static RoadBookTCZRListAdapter rows(ListView list) {
		// The ListView wraps its adapter in HeaderViewListAdapter, so counts and items come from
		// the wrapped adapter and leave out the footer row.
		return (RoadBookTCZRListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Rider B publishes a road book; rider A has one of its own and keeps B's as a favourite. The screen opens on favourites. */
	private MyRoadBookAndMyFaverateActivity openLists(int[] ids) {
		TestSupport.signIn(TestSupport.newPhone());
		ids[0] = createRoadBook("others", mLat, mLng, true, "");
		TestSupport.signIn(TestSupport.newPhone());
		ids[1] = createRoadBook("mine", mLat, mLng, false, "");
		// Rider A favourites B's book through uc/collection with type 1 and operate_type 1.
		TestSupport.post("uc/collection", TestSupport.auth("\"type\":1,\"operate_type\":1,\"relation_id\":" + ids[0]));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRoadBookAndMyFaverateActivity.class)
				.putExtra(MyRoadBookAndMyFaverateActivity.ARG_IS_MYFAVERATE, true);
		MyRoadBookAndMyFaverateActivity activity = Robolectric.buildActivity(MyRoadBookAndMyFaverateActivity.class, intent)
				.setup().get();
		ListView favourites = list(activity, R.id.lv_wdsc);
		TestSupport.waitUntil(() -> rows(favourites).getCount() == 1);
		return activity;
	}

	/** J21: the three tabs (discover type 5, mine 1, favourites 4) load as one chain; a like counts once. */
	@Test
	public void loadsTabsAndLikesOnce() {
		int[] ids = new int[2];
		MyRoadBookAndMyFaverateActivity activity = openLists(ids);
		// ARG_IS_MYFAVERATE opens the pager on index 2, the favourites list.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(ids[0], rows(list(activity, R.id.lv_wdsc)).getItem(0).getRoadbook_id());
		RoadBookTCZRListAdapter mine = rows(list(activity, R.id.lv_wdls));
		assertEquals(1, mine.getCount());
		assertEquals(ids[1], mine.getItem(0).getRoadbook_id());
		ListView discover = list(activity, R.id.lv_tczr);
		// B's published book leads the discover list because it sits at this test's own spot.
		assertEquals(ids[0], rows(discover).getItem(0).getRoadbook_id());

		// A row is built straight from the list's adapter to reach its like button; after the
		// server call the item's support_num becomes 1, and rebinding the same row through getView
		// shows 1.
		View row = discover.getAdapter().getView(0, null, discover);
		row.findViewById(R.id.support_layout).performClick();
		TestSupport.waitUntil(() -> rows(discover).getItem(0).getSupport_num() == 1);
		assertEquals(1, detail(ids[0]).get("support_num").getAsInt());
		row = discover.getAdapter().getView(0, row, discover);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_support)).getText().toString());
		// A second like only shows a toast and leaves the server count at 1.
		row.findViewById(R.id.support_layout).performClick();
		assertEquals(activity.getString(R.string.already_support), ShadowToast.getTextOfLatestToast());
		assertEquals(1, detail(ids[0]).get("support_num").getAsInt());
	}

	/** J22: long press + confirm deletes my road book and drops a favourite, on the server and in the lists. */
	@Test
	public void deletesMineAndUnfavourites() {
		int[] ids = new int[2];
		MyRoadBookAndMyFaverateActivity activity = openLists(ids);
		ListView mine = list(activity, R.id.lv_wdls);
		TestSupport.waitUntil(() -> rows(mine).getCount() == 1);
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(() -> rows(mine).getCount() == 0);
		// A ret_code of 1 shows that the deleted book is gone from the server.
		assertEquals("1", detail(ids[1]).get("ret_code").getAsString());

		ListView favourites = list(activity, R.id.lv_wdsc);
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(() -> rows(favourites).getCount() == 0);
		assertEquals(0, TestSupport.post("dp/location/roadBookList", TestSupport.auth("\"type\":4,\"page_num\":1,\"page_size\":20"))
				.getAsJsonArray("data_list").size());
		// Unfavouriting leaves B's book itself in place, so its detail still answers ret_code 0.
		assertEquals("0", detail(ids[0]).get("ret_code").getAsString());
	}

	/**
	 * Fakes reaching the end of the list: with 20 rows, onScroll(first 1, visible 20, total 21)
	 * puts the last visible index at 1 + 20 - 1 = 20, the footer's index. The scroll is then
	 * reported as settled, which is the moment a load-more is expected.
	 */
	private static void scrollToFooter(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int count = rows(list).getCount();
		l.onScroll(list, 1, count, count + 1);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 21 road books of a new rider; the screen opens on "mine" with page 1 (20 a page) loaded. */
	private MyRoadBookAndMyFaverateActivity openMine() {
		TestSupport.signIn(TestSupport.newPhone());
		// The books are created one by one, page0 to page20, so newest-first ordering puts page20
		// at the top of page 1 and leaves page0 alone on page 2.
		for (int i = 0; i < 21; i++) {
			createRoadBook("page" + i, mLat, mLng, false, "");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRoadBookAndMyFaverateActivity.class)
				.putExtra(MyRoadBookAndMyFaverateActivity.ARG_IS_MYROADBOOK, true);
		MyRoadBookAndMyFaverateActivity activity = Robolectric.buildActivity(MyRoadBookAndMyFaverateActivity.class, intent)
				.setup().get();
		TestSupport.waitUntil(() -> rows(list(activity, R.id.lv_wdls)).getCount() == 20);
		return activity;
	}

	/** Load-more fetches page 2 (20 a page), stops past page_count with no_more_road_book; refresh restarts at page 1. */
	@Test
	public void pagesMineAndRefreshRestartsAtPageOne() {
		MyRoadBookAndMyFaverateActivity activity = openMine();
		// ARG_IS_MYROADBOOK opens the pager on index 1, the mine list.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
		ListView mine = list(activity, R.id.lv_wdls);
		assertEquals("page20", rows(mine).getItem(0).getName());

		scrollToFooter(mine);
		TestSupport.waitUntil(() -> rows(mine).getCount() == 21);
		assertEquals("page0", rows(mine).getItem(20).getName());
		// Past page_count, only the no_more_road_book toast appears; after settling, the list
		// still holds 21 rows.
		scrollToFooter(mine);
		assertEquals(activity.getString(R.string.no_more_road_book), ShadowToast.getTextOfLatestToast());
		TestSupport.settle(300);
		assertEquals(21, rows(mine).getCount());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) mine.getParent();
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
		assertEquals(0, rows(mine).getCount());
		TestSupport.waitUntil(() -> rows(mine).getCount() == 20);
		scrollToFooter(mine);
		TestSupport.waitUntil(() -> rows(mine).getCount() == 21);
		// Load-more after a refresh fetches page 2 again, which shows the page counter was reset.
		assertEquals("page0", rows(mine).getItem(20).getName());
	}

	/** Settling at the footer again before page 2 arrives loads page 2 once. */
	@Test
	public void footerTwiceLoadsPageOnce() {
		ListView mine = list(openMine(), R.id.lv_wdls);
		// Both scrolls come before page 2 arrives; after waiting and settling there must be
		// exactly 21 rows, not a second copy of page 2.
		scrollToFooter(mine);
		scrollToFooter(mine);
		TestSupport.waitUntil(() -> rows(mine).getCount() >= 21);
		TestSupport.settle(500);
		assertEquals(21, rows(mine).getCount());
	}

	/** A row rebound before the city lookup of its former road book answers shows only its own city. */
	@Test
	public void lateCitySkipsReboundRow() {
		// The adapter is built on a plain Activity, with no list screen around it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RoadBookTCZRListAdapter adapter = new RoadBookTCZRListAdapter(activity, false);
		RoadBookListResultVo.Data_list beijing = new RoadBookListResultVo.Data_list();
		beijing.setLatitude("39.913243");
		beijing.setLongitude("116.410219");
		RoadBookListResultVo.Data_list shanghai = new RoadBookListResultVo.Data_list();
		shanghai.setLatitude("31.243668");
		shanghai.setLongitude("121.501375");
		adapter.addData(Arrays.asList(beijing, shanghai));
		ListView parent = new ListView(activity);
		// The inner getView binds the row to the Beijing book, and the outer one reuses that row
		// for the Shanghai book, so both city lookups target one TextView.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		TextView city = row.findViewById(R.id.tv_location);
		// After one queued main-thread task the city is still empty; once the queue drains, the
		// final text is Shanghai's and not Beijing's.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("", city.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市上海市", city.getText().toString());
	}
}
