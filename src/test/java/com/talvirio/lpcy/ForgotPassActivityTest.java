/*
 * Tests the password-reset screen. TestSupport.requestSmsCode obtains a code for the phone, submit
 * fills code and new password and clicks the register button, and login posts straight to uc/login
 * to see which password the backend accepts. SMS event handlers are cleared before and after each
 * case, so handlers registered in one case cannot answer another case's code request.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;

import com.talvirio.lpcy.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		SMSSDK.unregisterAllEventHandler();
	}

	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
	}

	/** J4: from the login screen, SMS code → uc/regist operate_type 2; only the new password signs in. */
	@Test
	public void resetsThePasswordWithAnSmsCode() {
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		// Logging out lets the case start from the login screen as a signed-out user.
		MyApplication.getInstance().logout(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pass).performClick();
		// The forgot-password link must start an intent, which is then used to build the reset
		// screen.
		Intent intent = shadowOf(login).getNextStartedActivity();
		ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class, intent).setup().get();
		submit(activity, TestSupport.requestSmsCode(activity, phone), "pw2");
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.pass_reset_succ), ShadowToast.getTextOfLatestToast());
		// Here "0" means accepted and "1" refused; the old password pw, which signIn set, must no
		// longer work.
		assertEquals("0", login(phone, "pw2"));
		assertEquals("1", login(phone, "pw"));
	}

	@Test
	public void emptyPhoneOrWrongCodeKeepsThePassword() {
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		// With the phone field empty, asking for a code only toasts.
		activity.findViewById(R.id.btn_getcode).performClick();
		assertEquals(activity.getString(R.string.phone_isnull), ShadowToast.getTextOfLatestToast());
		TestSupport.requestSmsCode(activity, phone);
		// A code other than the one requested must be refused with the toast below.
		submit(activity, "0000", "pw2");
		TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Extra settling lets any late finish show up before asserting the screen stayed open.
		TestSupport.settle(300);
		assertFalse(activity.isFinishing());
		assertEquals("0", login(phone, "pw"));
	}

	@Test
	public void unknownPhoneShowsTheServersMessage() {
		String phone = TestSupport.newPhone();
		// Posting the same reset directly for a phone that was never registered gives the server's
		// refusal text, which the screen must show unchanged.
		String refusal = TestSupport.post("uc/regist", "{\"version\":\"1.0\",\"user_source\":1,\"login_name\":\""
				+ phone + "\",\"password\":\"pw2\",\"operate_type\":2}").get("ret_msg").getAsString();
		ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		submit(activity, TestSupport.requestSmsCode(activity, phone), "pw2");
		TestSupport.waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	private static void submit(ForgotPassActivity activity, String code, String password) {
		((EditText) activity.findViewById(R.id.et_verification_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_pass)).setText(password);
		activity.findViewById(R.id.btn_register).performClick();
	}

	private static String login(String phone, String password) {
		// Only ret_code is returned, so callers compare against the strings "0" and "1".
		return TestSupport.post("uc/login", "{\"version\":\"1.0\",\"login_name\":\"" + phone + "\",\"password\":\""
				+ password + "\",\"user_source\":1}").get("ret_code").getAsString();
	}
}
