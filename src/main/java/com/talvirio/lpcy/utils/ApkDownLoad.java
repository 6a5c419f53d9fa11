/*
 * Queues the package download with the system DownloadManager, which shows a notification that
 * stays after completion and saves the file in the public Downloads folder.
 */
package com.talvirio.lpcy.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统DownloadManager下载安装包
 */
public class ApkDownLoad {

	private final Context mContext;
	private final String mUrl;
	private final String mTitle;
	private final String mDescription;

	public ApkDownLoad(Context context, String url, String title, String description) {
		mContext = context;
		mUrl = url;
		mTitle = title;
		mDescription = description;
	}

	public void execute() {
		Uri uri = Uri.parse(mUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(mTitle);
		request.setDescription(mDescription);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is named after the URL's last path segment; a URL without one, such as a bare
		// host, falls back to update.apk.
		String name = uri.getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "update.apk";
		}
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns at once; the download then continues in the system service.
		manager.enqueue(request);
	}
}
