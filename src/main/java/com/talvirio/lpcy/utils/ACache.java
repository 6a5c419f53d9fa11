package com.talvirio.lpcy.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
		long deadline = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			out.write((deadline + "\n" + value).getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeCloseable(out);
		}
	}

	public String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		String content;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			content = new String(data, 0, read, UTF8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeCloseable(in);
		}
		int index = content.indexOf('\n');
		try {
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
