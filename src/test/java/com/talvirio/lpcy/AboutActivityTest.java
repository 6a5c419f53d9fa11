package com.talvirio.lpcy;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.talvirio.lpcy.utils.CheckUpgradeUtil;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private static final String APK = "http://127.0.0.1:8686/files/lpcy-update.apk";

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.signIn(TestSupport.newPhone());
		// openAbout waits for this value, so changing one requires changing the other.
		System.setProperty("about.qq_group", "556677");
	}

	@After
	public void tearDown() {
		// Clearing these stops a later test from inheriting a version_new or desc value and taking
		// a different upgrade path.
		for (String key : new String[] { "about.qq_group", "upgrade.version_new", "upgrade.desc" })
			System.clearProperty(key);
	}

	private static AboutActivity openAbout() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView qq = activity.findViewById(R.id.tv_qq);
		TestSupport.waitUntil(() -> "556677".equals(qq.getText().toString()));
		return activity;
	}

	/** J19: version name and uc/aboutUs's QQ group; a newer version_new → dialog → download enqueued and served. */
	@Test
	public void showsAboutAndDownloadsTheUpdate() throws Exception {
		AboutActivity activity = openAbout();
		// The expected label is the current_version string followed by "1.0", the version name the
		// app reports.
		assertEquals(activity.getString(R.string.current_version) + "1.0",
				((TextView) activity.findViewById(R.id.tv_current_version)).getText().toString());

		// "2" leads to the update dialog, while "1" in the second test leads to the is-latest
		// toast instead.
		System.setProperty("upgrade.version_new", "2");
		System.setProperty("upgrade.desc", "新增路书");
		activity.findViewById(R.id.update).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新增路书", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		// Confirming the dialog should both toast start_download and enqueue exactly one download.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(activity.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());

		ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(APK), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("lpcy-update.apk"));
		// A direct HTTP GET proves the URL handed to DownloadManager is actually served, with the
		// APK content type and the same bytes as the lpcy-update.apk test resource.
		HttpURLConnection get = (HttpURLConnection) new URL(APK).openConnection();
		assertEquals(200, get.getResponseCode());
		assertEquals("application/vnd.android.package-archive", get.getContentType());
		try (InputStream served = get.getInputStream();
				InputStream shipped = getClass().getClassLoader().getResourceAsStream("lpcy-update.apk")) {
			assertArrayEquals(shipped.readAllBytes(), served.readAllBytes());
		}
	}

	/** CheckUpgradeUtil: the about page's check toasts "is latest" and the server's refusal; the silent one shows neither. */
	@Test
	public void silentCheckKeepsQuietVerboseTells() {
		AboutActivity activity = openAbout();
		// Each case pairs a version_new value with the one toast expected: "1" gives
		// is_new_version, and "none" gives the server's refusal text.
		String[][] cases = { { "1", activity.getString(R.string.is_new_version) }, { "none", "暂无版本信息" } };
		for (String[] c : cases) {
			System.setProperty("upgrade.version_new", c[0]);
			// Resetting in each round makes shownToastCount count only that round's toasts.
			ShadowToast.reset();
			// The quiet check runs first and the button check second, so a toast from the quiet
			// one would push the count below to 2.
			CheckUpgradeUtil.checkUpdate(activity, false);
			activity.findViewById(R.id.update).performClick();
			TestSupport.waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// Waits 300 ms after the expected toast so that a late toast from the quiet check
			// would still be counted.
			TestSupport.settle(300);
			assertEquals(1, ShadowToast.shownToastCount());
		}
	}
}
