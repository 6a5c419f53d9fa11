package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon (a bitmap or a drawable id,
// decoded when first drawn).
public final class BitmapDescriptor {
	private Bitmap mBitmap;
	private final int mResId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		mBitmap = bitmap;
		mResId = resId;
	}

	Bitmap getBitmap(Context context) {
		if (mBitmap == null && mResId != 0) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
		}
		return mBitmap;
	}
}
