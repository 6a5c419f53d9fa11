package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;

import com.talvirio.lpcy.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@Test
	public void showsPhoneAndPasswordFields() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.et_phone_num) instanceof EditText);
		assertTrue(activity.findViewById(R.id.et_pass).isShown());
	}

	/** J1: phone and password → uc/login → chat login → MainActivity. */
	@Test
	public void signsInWithPhoneAndPassword() {
		String phone = TestSupport.newPhone();
		int userId = TestSupport.signIn(phone);
		MyApplication.getInstance().logout(null);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
		((EditText) activity.findViewById(R.id.et_pass)).setText("pw");
		activity.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId, MyApplication.getInstance().getLoginUserId());
	}

	@Test
	public void emptyPasswordOnlyToasts() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone_num)).setText("13800000000");
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.phone_or_pass_isnull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
