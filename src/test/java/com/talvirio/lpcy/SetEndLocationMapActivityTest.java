package com.talvirio.lpcy;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetEndLocationMapActivityTest {

	/** J15: suggestions for a keyword, POI search in the typed city, map moved there, marker dropped at the add button. */
	@Test
	public void searchesPlaceInCityAndMarksIt() {
		ActivityController<SetEndLocationMapActivity> screen = Robolectric.buildActivity(SetEndLocationMapActivity.class).setup();
		SetEndLocationMapActivity activity = screen.get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		EditText city = (EditText) activity.findViewById(R.id.edt_city);
		AutoCompleteTextView key = (AutoCompleteTextView) activity.findViewById(R.id.edt_search_key);
		city.setText("北京市");
		// typed a character at a time, as the dropdown filters the previous keystroke's suggestions
		key.setText("天");
		TestSupport.settle(200);
		key.append("坛");
		TestSupport.waitUntil(() -> key.getAdapter().getCount() == 1);
		assertEquals("天坛公园", key.getAdapter().getItem(0));

		key.getOnItemClickListener().onItemClick(null, null, 0, 0);
		LatLng park = new LatLng(39.889881, 116.419260);
		TestSupport.waitUntil(() -> DistanceUtil.getDistance(map.getMapStatus().target, park) < 1);
		activity.findViewById(R.id.btn_start).performClick();
		List<Overlay> overlays = map.getOverlays();
		Marker marker = (Marker) overlays.get(overlays.size() - 1);
		assertTrue(DistanceUtil.getDistance(marker.getPosition(), park) < 50);

		// the same place searched in another city: not found
		city.setText("上海市");
		key.getOnItemClickListener().onItemClick(null, null, 0, 0);
		TestSupport.waitUntil(() -> "未找到这个地址,请输入更精确的地址".equals(ShadowToast.getTextOfLatestToast()));

		// closing the screen stops its location client
		LocationClient client = ReflectionHelpers.getField(activity, "mLocationClient");
		assertTrue(client.isStarted());
		screen.pause().stop().destroy();
		assertFalse(client.isStarted());
	}
}
