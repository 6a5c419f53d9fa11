package com.talvirio.lpcy;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void showsPhoneAndPasswordFields() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.et_phone_num) instanceof EditText);
		assertTrue(activity.findViewById(R.id.et_pass).isShown());
	}
}
