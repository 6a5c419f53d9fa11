/*
 * Lazily creates one shared holder that initialises the global Universal Image Loader once and
 * builds three display option sets, all cached in memory and on disk: plain pictures, other users'
 * avatars with ic_riding_mine shown while loading, for empty URIs and on failure, and the own
 * avatar, which keeps the view's current image while loading.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvirio.lpcy.R;

/**
 * 图片加载：Universal Image Loader 只初始化一次，提供三套显示参数
 */
public class MyImageLoaderUtil {

	private static MyImageLoaderUtil mInstance;

	private final ImageLoader mImageLoader;
	// 普通图片
	private final DisplayImageOptions mPictureOptions;
	// 他人头像
	private final DisplayImageOptions mPictureOptionsOne;
	// 自己的头像：加载时保留原有图片
	private final DisplayImageOptions mPictureOptionsTwo;

	private MyImageLoaderUtil(Context context) {
		mImageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton; init is skipped if it was already configured
		// elsewhere.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
		mPictureOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mPictureOptionsOne = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_riding_mine)
				.showImageForEmptyUri(R.drawable.ic_riding_mine)
				.showImageOnFail(R.drawable.ic_riding_mine)
				.cacheInMemory(true).cacheOnDisk(true).build();
		mPictureOptionsTwo = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_riding_mine)
				.showImageOnFail(R.drawable.ic_riding_mine)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * synchronized so concurrent first calls build one instance; the context is used only on that
	 * first call.
	 */
	public static synchronized MyImageLoaderUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyImageLoaderUtil(context);
		}
		return mInstance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public DisplayImageOptions getmPictureOptions() {
		return mPictureOptions;
	}

	public DisplayImageOptions getmPictureOptionsOne() {
		return mPictureOptionsOne;
	}

	public DisplayImageOptions getmPictureOptionsTwo() {
		return mPictureOptionsTwo;
	}
}
