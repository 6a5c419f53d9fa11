/*
 * Tests LoginActivity's phone-and-password and social sign-ins against the backend. Social sign-in
 * takes its uid and screen name from the social.* system properties, which tearDown clears.
 * Success is seen as a MainActivity intent plus MyApplication's login user id; failure is seen as
 * a toast with no intent. Tests that already signed in call logout(null) before building the
 * screen, so each login starts signed out.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.talvirio.lpcy.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		System.clearProperty("social.uid");
		System.clearProperty("social.screen_name");
	}

	/** J1: phone and password → uc/login → chat login → MainActivity. */
	@Test
	public void signsInWithPhoneAndPassword() {
		String phone = TestSupport.newPhone();
		int userId = TestSupport.signIn(phone);
		// The login below types pw, so it relies on the account TestSupport.signIn made accepting
		// that password.
		MyApplication.getInstance().logout(null);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
		((EditText) activity.findViewById(R.id.et_pass)).setText("pw");
		activity.findViewById(R.id.btn_login).performClick();
		// Peeking does not consume the intent, so getNextStartedActivity below still finds it.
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

	/** J2: QQ and Sina sign-ins each make a chat account and a server account of their source (4, 3). */
	@Test
	public void signsInWithQqAndWithSina() {
		// The newPhone digits make the uid unique for each run.
		String uid = "u" + TestSupport.newPhone();
		System.setProperty("social.uid", uid);
		System.setProperty("social.screen_name", "rider " + uid);
		int qqUser = socialSignIn(R.id.iv_qq);
		// The chat account is the uid with a qq or sina suffix.
		assertEquals(uid + "qq", EMChatManager.getInstance().getCurrentUser());
		assertEquals("rider " + uid, TestSupport.post("uc/getInfo", TestSupport.auth("")).get("nickname").getAsString());
		MyApplication.getInstance().logout(null);
		int sinaUser = socialSignIn(R.id.iv_sina);
		assertEquals(uid + "sina", EMChatManager.getInstance().getCurrentUser());
		// The same uid gives a different server account for each source.
		assertNotEquals(qqUser, sinaUser);
		// Logging in straight to the server with sources 4 and 3 returns the same ids, which ties
		// each account to its source.
		assertEquals(qqUser, socialLogin(uid + "qq", 4));
		assertEquals(sinaUser, socialLogin(uid + "sina", 3));
	}

	/** J2 again with the same QQ account: the existing chat account (-1015) and server account are reused. */
	@Test
	public void secondQqSignInReusesTheAccount() {
		System.setProperty("social.uid", "u" + TestSupport.newPhone());
		int first = socialSignIn(R.id.iv_qq);
		MyApplication.getInstance().logout(null);
		assertEquals(first, socialSignIn(R.id.iv_qq));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		MyApplication.getInstance().logout(null);
		// The server's own refusal text is fetched first, so the toast can be compared exactly.
		String refusal = TestSupport.post("uc/login", "{\"version\":\"1.0\",\"login_name\":\"" + phone
				+ "\",\"password\":\"bad\",\"user_source\":1}").get("ret_msg").getAsString();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
		((EditText) activity.findViewById(R.id.et_pass)).setText("bad");
		activity.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A login id of 0 and no chat user mean nothing was signed in.
		assertEquals(0, MyApplication.getInstance().getLoginUserId());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	private static int socialSignIn(int button) {
		// Each call builds a new LoginActivity, taps the given button and returns the resulting
		// login user id.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(button).performClick();
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return MyApplication.getInstance().getLoginUserId();
	}

	private static int socialLogin(String name, int source) {
		// A social login body sends no password.
		return TestSupport.post("uc/login", "{\"version\":\"1.0\",\"login_name\":\"" + name
				+ "\",\"user_source\":" + source + "}").get("user_id").getAsInt();
	}
}
