/*
 * Signs a new phone account in through TestSupport's helpers and checks two journeys. In the
 * first, the chat session is dropped and MyApplication.onCreate runs again, and LoginActivity then
 * forwards straight to MainActivity with the same chat user and login id. In the second, the exit
 * button on MyCenterActivity opens LoginActivity, clears the login id and the chat login, and a
 * later LoginActivity stays open.
 */
package com.talvirio.lpcy;

import com.easemob.chat.EMChatManager;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.hx.DemoHXSDKHelper;

import org.junit.Before;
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

/** J5: the saved sign-in survives a restart; signing out from MineFragment forgets it. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

	@Before
	public void setUp() {
		// The backend starts only once per JVM because later calls find it running. Every test
		// therefore shares one in-memory account store, which is why each test signs in with a
		// fresh phone number.
		TestSupport.startBackend();
	}

	@Test
	public void staysSignedInAcrossARestart() {
		String phone = TestSupport.newPhone();
		int userId = TestSupport.signIn(phone);
		// a restart: the chat client's session goes with the process, then the application starts again
		EMChatManager.getInstance().logout();
		MyApplication.getInstance().onCreate();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// getNextStartedActivity consumes the queued intent. A second call here would find nothing
		// left.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
		assertEquals(userId, MyApplication.getInstance().getLoginUserId());
	}

	@Test
	public void signOutReturnsToLoginAndForgetsTheSignIn() {
		TestSupport.signIn(TestSupport.newPhone());
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		center.findViewById(R.id.btn_exit_login).performClick();
		// Idles the main looper until some activity start is queued, within TestSupport's 10 s
		// limit. peek leaves the intent in place so the getNext call below can still read it.
		TestSupport.waitUntil(() -> shadowOf(center).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		assertTrue(center.isFinishing());
		assertEquals(center.getString(R.string.exit_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MyApplication.getInstance().getLoginUserId());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// A fresh LoginActivity now starts nothing and is not finishing, the reverse of the
		// restart test, so the saved sign-in is gone.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
