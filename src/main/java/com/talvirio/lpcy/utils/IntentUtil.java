/*
 * Opens one image of a list in a viewer app chosen by the system.
 */
package com.talvirio.lpcy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class IntentUtil {

	/**
	 * 用系统图片查看器打开第position张图片
	 */
	public static void imageBrower(Context context, int position, ArrayList<String> urls) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urls.get(position)), "image/*");
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
