/*
 * Writes bitmaps as image files into FileUtils' cache path, or the app cache dir when that is
 * null: saveBitmap2file stores a PNG and compressImage downsamples a picture file and stores it as
 * JPEG, both through save, which returns the absolute path or null on failure.
 */
package com.talvirio.lpcy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvirio.lpcy.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	private static final int MAX_SIDE = 1280;

	private static File getImageDir() {
		String cachePath = FileUtils.getCacheFilePath();
		File dir = cachePath != null ? new File(cachePath) : MyApplication.getInstance().getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static String save(Bitmap bitmap, Bitmap.CompressFormat format, String name) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(getImageDir(), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 80 applies to JPEG; PNG is lossless and ignores it.
			if (!bitmap.compress(format, 80, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit path, including the early returns, and accepts the null left when
			// the stream could not be opened.
			IOUtils.closeCloseable(out);
		}
	}

	/**
	 * 保存图片(地图截图)为PNG文件，失败返回null
	 */
	public static String saveBitmap2file(Bitmap bitmap) {
		return save(bitmap, Bitmap.CompressFormat.PNG, "snapshot_" + System.currentTimeMillis() + ".png");
	}

	/**
	 * 压缩图片：按比例缩小到最长边不超过MAX_SIDE，另存为JPEG，失败返回null
	 */
	public static String compressImage(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions without allocating pixels; a path that is
			// no decodable image leaves them at zero or below and yields null.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample size until the longest side fits: a 4000x3000 image gives 4000,
			// 2000, then 1000 at sample 4, which is at most 1280.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			String result = save(bitmap, Bitmap.CompressFormat.JPEG, "compress_" + System.nanoTime() + ".jpg");
			// The decoded bitmap is recycled once written, since only the file path is returned.
			if (bitmap != null) {
				bitmap.recycle();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
