/*
 * Opens the my-centre screen against the test backend and checks the nickname, the location line
 * and the profile data that the avatar click hands to EditMyInfoActivity. The location system
 * properties set in setUp give the region the tests expect when the server stores none. A region
 * stored through uc/updateInfo is expected to replace that region. tearDown clears the properties
 * so later test classes do not see them.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.TextView;

import com.talvirio.lpcy.vo.GetMyInfoResultVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		System.setProperty("location.province", "浙江省");
		System.setProperty("location.city", "杭州市");
	}

	@After
	public void tearDown() {
		System.clearProperty("location.province");
		System.clearProperty("location.city");
	}

	private static MyCenterActivity openMyCentre(String expectedLocation) {
		MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		TextView location = activity.findViewById(R.id.tv_location);
		// The text fills in only after the asynchronous profile load, so the helper waits for the
		// exact expected string instead of asserting straight after setup; the string is province
		// and city joined by one space.
		TestSupport.waitUntil(() -> expectedLocation.equals(location.getText().toString()));
		return activity;
	}

	/** J16: uc/getInfo's nickname; no region on the server → the location fix's, also handed to the editor. */
	@Test
	public void showsProfileWithLocatedRegion() {
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		MyCenterActivity activity = openMyCentre("浙江省 杭州市");
		assertEquals(phone, ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());

		activity.findViewById(R.id.iv_micon).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditMyInfoActivity.class.getName(), edit.getComponent().getClassName());
		GetMyInfoResultVo data = (GetMyInfoResultVo) edit.getSerializableExtra(EditMyInfoActivity.PARAM_DATA);
		assertEquals("浙江省", data.getProvince());
		assertEquals("杭州市", data.getCity());
	}

	/** J16: a region stored on the server wins over the location fix. */
	@Test
	public void serverRegionWinsOverTheFix() {
		TestSupport.signIn(TestSupport.newPhone());
		// Stores a nickname and a region on the server before the screen opens, so the fix's 浙江省
		// 杭州市 must give way to 上海市 上海市.
		TestSupport.post("uc/updateInfo", TestSupport.auth("\"nickname\":\"风\",\"province\":\"上海市\",\"city\":\"上海市\""));
		MyCenterActivity activity = openMyCentre("上海市 上海市");
		assertEquals("风", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
	}

	/** A fix without address data and no region on the server: "null" is neither shown nor handed to the editor. */
	@Test
	public void fixWithoutAddressGivesNoNull() {
		// Empty values model a fix that carries no address.
		System.setProperty("location.province", "");
		System.setProperty("location.city", "");
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		TextView nickname = activity.findViewById(R.id.tv_nickname);
		// The expected location text here is empty and cannot show that loading has ended, so the
		// test waits on the nickname instead.
		TestSupport.waitUntil(() -> phone.equals(nickname.getText().toString()));
		// trim lets a bare separating space pass, while any literal null text fails.
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString().trim());
		activity.findViewById(R.id.iv_micon).performClick();
		GetMyInfoResultVo data = (GetMyInfoResultVo) shadowOf(activity).getNextStartedActivity()
				.getSerializableExtra(EditMyInfoActivity.PARAM_DATA);
		assertEquals("", data.getProvince());
		assertEquals("", data.getCity());
	}
}
