/*
 * Each start() posts one fix task to the main looper; the task builds a fresh fix from the
 * settings, hands it to a copy of the listener list, and reposts itself only while still started,
 * so a listener may call stop() during the callback.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

// Stand-in for the Baidu location SDK's LocationClient (a device): gives the fix set by the
// location.* keys of stubs.properties (each overridable by a System property), on the main
// thread right after start() and then every scanSpan ms (scanSpan < 1000: once) until stop().
public class LocationClient {
	private static Properties sSettings;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mFixTask = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mFixTask);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFixTask);
	}

	public boolean isStarted() {
		return mStarted;
	}

	// Only "bd09ll2gcj" (Baidu bd09ll to gcj02) is supported; other types give null.
	public static BDLocation getBDLocationInCoorType(BDLocation location, String type) {
		if (location == null || !"bd09ll2gcj".equals(type)) {
			return null;
		}
		double x = location.mLongitude - 0.0065;
		double y = location.mLatitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		BDLocation result = new BDLocation();
		result.mLongitude = z * Math.cos(theta);
		result.mLatitude = z * Math.sin(theta);
		result.mLocType = location.mLocType;
		result.mRadius = location.mRadius;
		result.mProvince = location.mProvince;
		result.mCity = location.mCity;
		return result;
	}

	private static BDLocation readFix() {
		BDLocation location = new BDLocation();
		// The coordinate type, mode and GPS flag set through setLocOption are never read here, so
		// the fix is the same for any option, whereas the SDK returns coordinates in the requested
		// type.
		location.mLocType = Integer.parseInt(setting("location.locType", "61"));
		location.mLatitude = Double.parseDouble(setting("location.latitude", "39.915"));
		location.mLongitude = Double.parseDouble(setting("location.longitude", "116.404"));
		location.mRadius = Float.parseFloat(setting("location.radius", "30"));
		// An empty province or city stands for a fix without address data, which the SDK gives as null.
		location.mProvince = setting("location.province", "\u5317\u4eac\u5e02");
		location.mCity = setting("location.city", "\u5317\u4eac\u5e02");
		location.mProvince = location.mProvince.isEmpty() ? null : location.mProvince;
		location.mCity = location.mCity.isEmpty() ? null : location.mCity;
		return location;
	}

	private static synchronized String setting(String key, String def) {
		if (sSettings == null) {
			sSettings = new Properties();
			try {
				InputStream in = LocationClient.class.getClassLoader().getResourceAsStream("stubs.properties");
				if (in != null) {
					sSettings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return System.getProperty(key, sSettings.getProperty(key, def));
	}
}
