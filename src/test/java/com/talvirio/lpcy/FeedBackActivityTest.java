/*
 * Tests the feedback screen against a running backend with a freshly signed-in user. An empty
 * submit is stopped on the screen, a real text is sent and closes it, and whitespace-only text
 * reaches the server and is refused there.
 */
package com.talvirio.lpcy;

import android.widget.EditText;

import com.talvirio.lpcy.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.signIn(TestSupport.newPhone());
	}

	/** J18: empty text only toasts; text → uc/feedback → thanks toast, the screen closes. */
	@Test
	public void sendsFeedback() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.edt_feedback)).setText("地图缩放有点慢");
		activity.findViewById(R.id.btn_submit).performClick();
		// The send completes after the click returns, so the test waits for the finish before
		// reading the toast.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.feedback_succ_tips), ShadowToast.getTextOfLatestToast());
	}

	/** Blank text passes the screen's check; the server refuses it and its message shows, the screen stays. */
	@Test
	public void serverRefusalIsShown() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_feedback)).setText("   ");
		activity.findViewById(R.id.btn_submit).performClick();
		// The expected text is the server's refusal message, matched literally; the screen must
		// still be open after it shows.
		TestSupport.waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
