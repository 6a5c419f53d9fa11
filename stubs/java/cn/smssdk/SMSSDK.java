// Stand-in for the Mob SMSSDK (an SMS verification service): a random 4-digit code per phone,
// "sent" to the log (tag SMSSDK, the phone's inbox here) and to System.out; a submitted code is
// checked against the last one sent to that phone. Results go to the handlers from a new thread.
package cn.smssdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();
	/** "country phone" -> last code sent */
	private static final Map<String, String> sCodes = new HashMap<String, String>();
	private static final Random sRandom = new Random();

	/** the stand-in needs no app key */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		sHandlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		sHandlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (TextUtils.isEmpty(phone)) {
			report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("phone number is empty"));
			return;
		}
		String code = String.valueOf(1000 + sRandom.nextInt(9000));
		synchronized (SMSSDK.class) {
			sCodes.put(country + " " + phone, code);
		}
		String sms = "SMS to +" + country + " " + phone + ": your verification code is " + code;
		Log.i(TAG, sms);
		System.out.println(TAG + ": " + sms);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			String key = country + " " + phone;
			ok = code != null && code.equals(sCodes.get(key));
			if (ok) {
				sCodes.remove(key);
			}
		}
		if (ok) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
		}
	}

	private static Map<String, Object> data(String country, String phone) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		return data;
	}

	private static void report(final int event, final int result, final Object data) {
		final List<EventHandler> handlers;
		synchronized (SMSSDK.class) {
			handlers = new ArrayList<EventHandler>(sHandlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
