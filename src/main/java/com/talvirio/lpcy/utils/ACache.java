/*
 * get builds a cache over a directory, by default ACache under the app cache dir, creating it if
 * needed; put writes a deadline line before the value, and getAsString returns the value only
 * while that deadline lies ahead, deleting the file otherwise.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 简单的文件缓存：每个key一个文件，第一行为过期时间(毫秒)，其后为内容
 */
public class ACache {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	public static ACache get(Context context) {
		return get(new File(context.getCacheDir(), "ACache"));
	}

	public static ACache get(File cacheDir) {
		return new ACache(cacheDir);
	}

	private File getFile(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value, int saveTimeSeconds) {
		// 1000L makes the product long so large second counts cannot overflow int; e.g. 60 seconds
		// at time T stores T + 60000.
		long deadline = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		FileUtils.writeDataToFile(getFile(key).getPath(), (deadline + "\n" + value).getBytes(UTF8));
	}

	public String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		String content = FileUtils.readStringFromFile(file.getPath(), "UTF-8");
		if (content == null) {
			return null;
		}
		int index = content.indexOf('\n');
		try {
			// index > 0 requires a non-empty deadline before the first newline; an expired,
			// missing or unparsable deadline falls through to deleting the file and returning
			// null.
			if (index > 0 && System.currentTimeMillis() < Long.parseLong(content.substring(0, index))) {
				return content.substring(index + 1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		file.delete();
		return null;
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
