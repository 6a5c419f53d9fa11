/*
 * Builds a 180-pixel square group avatar by tiling up to nine member images in a grid of one, two
 * or three columns. The constructor keeps the first nine paths and at once starts a worker thread
 * that runs createIcon. createIcon loads each image synchronously, falls back to a bundled
 * drawable, and draws the cells row by row, centered. The callback gets the bitmap, or null for an
 * empty list or an exception, on that worker thread rather than the main thread.
 */
package com.talvirio.lpcy.utils.groupicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组头像：把最多9个成员头像拼成一张方形九宫格图片，在后台线程生成后回调
 */
public class GroupIconUtil {

	private static final int MAX_COUNT = 9;
	/**
	 * Side of the square output and width of the gaps between and around cells, both in pixels.
	 */
	private static final int SIZE = 180;
	private static final int GAP = 4;

	private final List<String> mImagePaths;
	private final Activity mActivity;
	private final IconCallBack mIconCallBack;

	public GroupIconUtil(List<String> imagePaths, Activity activity, IconCallBack iconCallBack) {
		// Copying the sublist detaches the worker from later changes to the caller's list; a null
		// list throws here on the caller's thread.
		mImagePaths = new ArrayList<String>(imagePaths.subList(0, Math.min(MAX_COUNT, imagePaths.size())));
		mActivity = activity;
		mIconCallBack = iconCallBack;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap icon = null;
				try {
					icon = createIcon();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mIconCallBack != null) {
					mIconCallBack.setIcon(icon);
				}
			}
		}).start();
	}

	/**
	 * A null or blank path, the literal "aaa", a null load result and any load exception all give
	 * the default avatar.
	 */
	private Bitmap loadAvatar(ImageLoader imageLoader, Bitmap defaultAvatar, String path) {
		if (path == null || path.trim().length() == 0 || "aaa".equals(path.trim())) {
			return defaultAvatar;
		}
		try {
			// Blocks until the image is loaded, which is why createIcon runs off the main thread.
			Bitmap bitmap = imageLoader.loadImageSync(path.trim());
			return bitmap != null ? bitmap : defaultAvatar;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultAvatar;
		}
	}

	private Bitmap createIcon() {
		int count = mImagePaths.size();
		if (count == 0) {
			return null;
		}
		ImageLoader imageLoader = MyImageLoaderUtil.getInstance(mActivity).getmImageLoader();
		Bitmap defaultAvatar = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_riding_mine);
		// With 5 paths: 3 columns, 2 rows, cell (180 - 16) / 3 = 54 and top (180 - 108 - 4) / 2 =
		// 34, so the grid is centered vertically; 4 paths give 2 columns and cells of 84.
		int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
		int rows = (count + columns - 1) / columns;
		int cell = (SIZE - GAP * (columns + 1)) / columns;
		int top = (SIZE - rows * cell - (rows - 1) * GAP) / 2;

		Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.rgb(0xdd, 0xdd, 0xdd));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint emptyPaint = new Paint();
		emptyPaint.setColor(Color.GRAY);
		for (int i = 0; i < count; i++) {
			int row = i / columns;
			// 最后一行不满时居中
			int inRow = row == rows - 1 ? count - row * columns : columns;
			// In the 5-path case the full first row starts at x 5 (cells at 5, 63, 121), and the
			// two-cell last row starts at 34 (cells at 34, 92).
			int left = (SIZE - inRow * cell - (inRow - 1) * GAP) / 2 + (i % columns) * (cell + GAP);
			int y = top + row * (cell + GAP);
			Rect dst = new Rect(left, y, left + cell, y + cell);
			Bitmap avatar = loadAvatar(imageLoader, defaultAvatar, mImagePaths.get(i));
			// The default drawable can decode to null, in which case the cell is filled gray
			// instead.
			if (avatar != null) {
				canvas.drawBitmap(avatar, null, dst, paint);
			} else {
				canvas.drawRect(dst, emptyPaint);
			}
		}
		return result;
	}

	public interface IconCallBack {
		void setIcon(Bitmap bitmap);
	}
}
