/*
 * Opens RoadBookEditFinishActivity in detail mode for a road book made through
 * RoadBookListTest.createRoadBook, first as its owner and then as another rider. The owner sees
 * the publish button but no favourite button, and publishing sets status 1 on the server. For the
 * other rider, the like count and the favourite are checked both on screen and through
 * roadBookDetail, while the map and pictures are checked on screen.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoadBookDetailTest {

	/**
	 * The two extras choose detail mode; content_layout turning visible marks the loaded detail,
	 * so callers can read the screen once this returns.
	 */
	private static RoadBookEditFinishActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadBookEditFinishActivity.class)
				.putExtra(RoadBookEditFinishActivity.ARG_IS_DETAIL, true)
				.putExtra(RoadBookEditFinishActivity.ARG_ROADBOOK_ID, id);
		RoadBookEditFinishActivity activity = Robolectric.buildActivity(RoadBookEditFinishActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> activity.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** J23: the owner publishes (status 1); another rider sees route and pictures, opens a picture, likes once, favourites. */
	@Test
	public void showsRoadBookAndLikesFavouritesPublishes() {
		TestSupport.signIn(TestSupport.newPhone());
		String img = TestSupport.baseUrl() + "files/";
		// The pictures are listed with sequence 1 before sequence 0, and the screen is expected to
		// order them by sequence, so child 1 is bridge, b.png. The route points are (30.0, 104.0),
		// (30.01, 104.0) and (30.01, 104.01).
		int id = RoadBookListTest.createRoadBook("detail", 30.0, 104.0, false, "{\"sequence\":1,\"img_url\":\"" + img
				+ "b.png\",\"img_desc\":\"bridge\"},{\"sequence\":0,\"img_url\":\"" + img + "a.png\",\"img_desc\":\"gate\"}");
		RoadBookEditFinishActivity own = open(id);
		View publish = own.findViewById(R.id.btn_release);
		assertEquals(View.VISIBLE, publish.getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.btn_faverate).getVisibility());
		publish.performClick();
		TestSupport.waitUntil(() -> own.getString(R.string.release_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, RoadBookListTest.detail(id).get("status").getAsInt());

		// A new rider signs in, so the same road book now belongs to someone else.
		TestSupport.signIn(TestSupport.newPhone());
		RoadBookEditFinishActivity activity = open(id);
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		// Three Markers plus the route Polyline, which is the fourth overlay; the last route point
		// and the third marker both sit at longitude 104.01.
		TestSupport.waitUntil(() -> map.getOverlays().size() == 4);
		List<LatLng> markers = new ArrayList<LatLng>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				markers.add(((Marker) o).getPosition());
			}
		}
		assertEquals(3, markers.size());
		List<LatLng> route = ((Polyline) map.getOverlays().get(3)).getPoints();
		assertEquals(30.0, route.get(0).latitude, 1e-9);
		assertEquals(104.01, route.get(route.size() - 1).longitude, 1e-9);
		assertEquals(104.01, markers.get(2).longitude, 1e-9);

		LinearLayout pictures = (LinearLayout) activity.findViewById(R.id.content);
		assertEquals(2, pictures.getChildCount());
		assertEquals("bridge", ((TextView) pictures.getChildAt(1).findViewById(R.id.tv_picture_discription)).getText().toString());
		// A picture click starts an ACTION_VIEW intent for that picture's URL.
		pictures.getChildAt(1).findViewById(R.id.iv_picture).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(img + "b.png", view.getDataString());

		TextView likes = (TextView) activity.findViewById(R.id.tv_support_num);
		assertEquals("0", likes.getText().toString());
		activity.findViewById(R.id.support_layout).performClick();
		TestSupport.waitUntil(() -> "1".equals(likes.getText().toString()));
		// A second like only shows the already_support toast; the server count stays at 1.
		activity.findViewById(R.id.support_layout).performClick();
		assertEquals(activity.getString(R.string.already_support), ShadowToast.getTextOfLatestToast());
		assertEquals(1, RoadBookListTest.detail(id).get("support_num").getAsInt());

		View favourite = activity.findViewById(R.id.btn_faverate);
		assertEquals(View.VISIBLE, favourite.getVisibility());
		favourite.performClick();
		TestSupport.waitUntil(() -> activity.getString(R.string.faverate_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, RoadBookListTest.detail(id).get("is_collection").getAsInt());
		// After favouriting, the bottom button row is hidden.
		assertTrue(activity.findViewById(R.id.bottom_btn_layout).getVisibility() == View.GONE);
	}
}
