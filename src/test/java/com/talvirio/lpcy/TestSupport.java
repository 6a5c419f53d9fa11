package com.talvirio.lpcy;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvirio.lpcy.application.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the backend stand-in, waiting for answers, and a signed-in rider. */
public final class TestSupport {
	public static final String CHAT_PASSWORD = "YOUR_HUANXIN_PASSWORD";
	private static BackendServer sServer;
	private static final AtomicInteger sPhone = new AtomicInteger();

	private TestSupport() {
	}

	public static String baseUrl() {
		return RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
	}

	/** Starts the backend stand-in once, on the port of the app's setting. */
	public static synchronized void startBackend() {
		if (sServer == null) {
			sServer = BackendServer.start(Uri.parse(baseUrl()).getPort());
		}
	}

	/** A phone number no other test used. */
	public static String newPhone() {
		return String.valueOf(13800000000L + System.nanoTime() % 100000000L + sPhone.incrementAndGet());
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive on it), at most 10 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper for a while so that pending answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Posts a JSON body to the backend stand-in, as the app does, and answers its JSON. */
	public static JsonObject post(String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(body);
			}
			return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Adds the user id and token of the signed-in rider to a request body. */
	public static String auth(String fields) {
		MyApplication app = MyApplication.getInstance();
		return "{\"version\":\"1.0\",\"user_id\":" + app.getLoginUserId() + ",\"token\":\""
				+ app.getLoginToken() + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}";
	}

	/** The signed-in rider makes a group: its chat group, then uc/createGroup, as CreateGroupActivity does. */
	public static JsonObject newGroup(String name) throws Exception {
		String hx = EMGroupManager.getInstance().createPublicGroup(name, "d", new String[0], false, 2000).getGroupId();
		return post("uc/createGroup", auth("\"name\":\"" + name + "\",\"group_no_hx\":\"" + hx + "\""));
	}

	/** Registers a phone account with its chat account, signs it in on both, as J3 and J1 leave it. */
	public static int signIn(String phone) {
		startBackend();
		post("uc/regist", "{\"version\":\"1.0\",\"user_source\":1,\"login_name\":\"" + phone
				+ "\",\"password\":\"pw\",\"nickname\":\"" + phone + "\",\"operate_type\":1}");
		JsonObject login = post("uc/login", "{\"version\":\"1.0\",\"login_name\":\"" + phone
				+ "\",\"password\":\"pw\",\"user_source\":1,\"platform\":1,\"channel\":\"\"}");
		MyApplication app = MyApplication.getInstance();
		app.setLoginUserId(login.get("user_id").getAsInt());
		app.setLoginToken(login.get("token").getAsString());
		try {
			EMChatManager.getInstance().createAccountOnServer(phone, CHAT_PASSWORD);
		} catch (EaseMobException e) {
			// already there
		}
		EMChatManager.getInstance().login(phone, CHAT_PASSWORD, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				fail(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		app.setUserName(phone);
		app.setPassword(CHAT_PASSWORD);
		return app.getLoginUserId();
	}

	/** On a register or reset screen: types the phone, taps "get code", waits for the sent toast, answers the code. */
	public static String requestSmsCode(Activity activity, String phone) {
		((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
		activity.findViewById(R.id.btn_getcode).performClick();
		waitUntil(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			Matcher m = Pattern.compile(phone + ".*code is (\\d{4})").matcher(item.msg);
			if (m.find()) {
				code = m.group(1);
			}
		}
		assertNotNull(code);
		return code;
	}
}
