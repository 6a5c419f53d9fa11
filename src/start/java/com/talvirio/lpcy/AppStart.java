/*
 * Works in one JUnit method with a fixed order. The backend starts before the activity is set up,
 * so the server is already listening when the screen comes up. The decor view is then measured and
 * laid out at 720 by 1280 pixels, walked by printTexts, drawn into a bitmap of the same size and
 * written as PNG. The backend is stopped last.
 */
package com.talvirio.lpcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stand-in on the port the app's setting names, then opens the launcher
 * activity (LoginActivity) in Robolectric, prints the texts on the screen and writes a screenshot.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
		// Only the port of the configured URL is used; Uri.getPort returns -1 when the URL names
		// no explicit port.
		BackendServer server = BackendServer.start(Uri.parse(baseUrl).getPort());
		System.out.println("Backend stand-in on " + baseUrl);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs the create, start and resume steps; idling the main looper afterwards runs
		// any tasks they posted before the view tree is read.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// An EXACTLY measure and an explicit layout give every view a size, so the drawing below
		// has pixels to fill; the bitmap must use the same 720 by 1280.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; FileOutputStream throws
		// FileNotFoundException if the target directory does not exist.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Depth-first walk that prints one line for each visible TextView, including an EditText as a
	 * subclass. A view that is not VISIBLE is skipped together with its whole subtree. Text wins
	 * over hint: an empty field with hint "Phone" prints "  [Phone]", and a field with neither
	 * prints nothing.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: (text.getHint() == null ? "" : "[" + text.getHint() + "]");
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
