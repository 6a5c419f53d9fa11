/*
 * Reports the device heading from the orientation sensor to an OnOrientationListener between start
 * and stop, passing on only changes of more than one degree.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听
 */
public class MyOrientationListener implements SensorEventListener {

	private final SensorManager mSensorManager;
	private OnOrientationListener mOnOrientationListener;
	/**
	 * NaN until the first reading, so that reading is always reported.
	 */
	private float mLastX = Float.NaN;

	public MyOrientationListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		if (mSensorManager == null) {
			return;
		}
		// Devices without this sensor get no registration and no callbacks.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
			return;
		}
		float x = event.values[SensorManager.DATA_X];
		// With last 10.0, 10.8 is dropped and 11.5 reported and stored; mLastX is updated even
		// when no listener is set.
		if (Float.isNaN(mLastX) || Math.abs(x - mLastX) > 1.0) {
			mLastX = x;
			if (mOnOrientationListener != null) {
				mOnOrientationListener.onOrientationChanged(x);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		mOnOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
