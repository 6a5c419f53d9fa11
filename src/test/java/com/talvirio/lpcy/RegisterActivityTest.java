/*
 * Drives RegisterActivity against the test backend and the SMS and chat libraries. The main path
 * goes from the login screen's register link, through an SMS code, to a finished activity. It then
 * signs the new phone in on the same login screen. The other tests check that an empty phone or
 * code only toasts, that a wrong code leaves no server or chat account, and that an already
 * registered phone shows the server's own refusal text.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// Handlers are dropped before and after each test, so that no handler registered by an
		// earlier activity also answers this test's SMS events.
		SMSSDK.unregisterAllEventHandler();
	}

	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
	}

	/** J3: from the login screen, SMS code → chat account → uc/regist; the phone then signs in (J1). */
	@Test
	public void registersWithAnSmsCodeAndThenSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		String phone = TestSupport.newPhone();
		// The result of requestSmsCode is used as the code the form submits.
		submit(activity, TestSupport.requestSmsCode(activity, phone), "pw3");
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.register_succ), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.et_pass)).setText("pw3");
		login.findViewById(R.id.btn_login).performClick();
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it
		// once login has finished.
		TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void emptyPhoneOrCodeOnlyToasts() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This counts the SMSSDK log entries before the click; an unchanged count afterwards shows
		// that no code was requested.
		int logged = ShadowLog.getLogsForTag("SMSSDK").size();
		activity.findViewById(R.id.btn_getcode).performClick();
		assertEquals(activity.getString(R.string.phone_isnull), ShadowToast.getTextOfLatestToast());
		// The button stays enabled after the refused request.
		assertTrue(activity.findViewById(R.id.btn_getcode).isEnabled());
		assertEquals(logged, ShadowLog.getLogsForTag("SMSSDK").size());
		((EditText) activity.findViewById(R.id.et_phone_num)).setText(TestSupport.newPhone());
		submit(activity, "", "pw3");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wrongSmsCodeCreatesNoAccount() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String phone = TestSupport.newPhone();
		TestSupport.requestSmsCode(activity, phone);
		submit(activity, "0000", "pw3");
		TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Gives late callbacks time to run, so a delayed finish or registration would still show
		// up in the checks below.
		TestSupport.settle(300);
		assertFalse(activity.isFinishing());
		// A ret_code of 1 from uc/login is the refusal expected for a phone with no account.
		assertEquals("1", TestSupport.post("uc/login", "{\"version\":\"1.0\",\"login_name\":\"" + phone
				+ "\",\"password\":\"pw3\",\"user_source\":1}").get("ret_code").getAsString());
		assertFalse(chatAccountExists(phone));
	}

	@Test
	public void existingPhoneShowsTheServersMessage() {
		String phone = TestSupport.newPhone();
		TestSupport.signIn(phone);
		// The refusal text that uc/regist gives for this phone; the screen must show this text
		// unchanged.
		String refusal = TestSupport.post("uc/regist", "{\"version\":\"1.0\",\"user_source\":1,\"login_name\":\""
				+ phone + "\",\"password\":\"pw3\",\"operate_type\":1}").get("ret_msg").getAsString();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(activity, TestSupport.requestSmsCode(activity, phone), "pw3");
		TestSupport.waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	private static void submit(RegisterActivity activity, String code, String password) {
		((EditText) activity.findViewById(R.id.et_verification_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_pass)).setText(password);
		activity.findViewById(R.id.btn_register).performClick();
	}

	/**
	 * Tries a chat login with the shared test password; ok is read as soon as login returns, so
	 * the answer is true only if onSuccess was delivered before that.
	 */
	private static boolean chatAccountExists(String name) {
		AtomicBoolean ok = new AtomicBoolean();
		EMChatManager.getInstance().login(name, TestSupport.CHAT_PASSWORD, new EMCallBack() {
			public void onSuccess() {
				ok.set(true);
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return ok.get();
	}
}
