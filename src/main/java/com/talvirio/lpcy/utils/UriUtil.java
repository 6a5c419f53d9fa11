/*
 * Resolves an image Uri to a filesystem path. File Uris give their path directly, and
 * media-provider document Uris map to a row of the external images table by the id after the
 * colon. Other content Uris are queried for their data column, and anything unmatched gives null.
 */
package com.talvirio.lpcy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtil {

	/**
	 * 由图片Uri得到文件的绝对路径，得不到时返回null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Document Uris from other authorities also use the content scheme, so they fall through
		// to the plain query below.
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 形如 "image:123"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// A document id without a colon cannot be mapped to a row, so it gives null instead of
			// an index error.
			if (split.length < 2) {
				return null;
			}
			return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Reads only the first row; no cursor, no rows or any exception gives null, and the cursor is
	 * closed on every path.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
