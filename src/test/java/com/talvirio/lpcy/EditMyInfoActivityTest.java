/*
 * Tests the profile editor against a running backend, saving through the tv_right button. Popups
 * are reached through the application shadow's latest popup window. The head image flow goes
 * through two recorded results: a gallery pick, then a crop whose EXTRA_OUTPUT file the test fills
 * in itself. After each save the profile is read back from uc/getInfo, and the head image it names
 * is fetched over HTTP and compared byte for byte with the cropped data.
 */
package com.talvirio.lpcy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.vo.GetMyInfoResultVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditMyInfoActivityTest {

	@Before
	public void setUp() {
		// Every case signs in and posts to the backend, so it must be running before any test
		// body.
		TestSupport.startBackend();
	}

	/** The editor as MineFragment opens it: with the server's profile as param_data. */
	private static EditMyInfoActivity openEditor() {
		// The profile is fetched just before opening, so the editor shows whatever earlier posts
		// in the same test stored.
		GetMyInfoResultVo data = new Gson().fromJson(TestSupport.post("uc/getInfo", TestSupport.auth("")),
				GetMyInfoResultVo.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class)
				.putExtra(EditMyInfoActivity.PARAM_DATA, data);
		return Robolectric.buildActivity(EditMyInfoActivity.class, intent).setup().get();
	}

	private static PopupWindow popup() {
		// Sex, region and head-image popups all go through this lookup, so it must be called right
		// after the click that opens the wanted one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void save(Activity activity) {
		activity.findViewById(R.id.tv_right).performClick();
		// The save runs after the click returns; the activity finishing is the sign it completed,
		// and only then is the toast checked.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
	}

	/** Picks a gallery picture and crops it as the crop screen does, into its EXTRA_OUTPUT; answers the cropped bytes. */
	private static byte[] pickAndCrop(Activity activity) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		// The original bytes are kept so the check at the end can prove the crop did not overwrite
		// the gallery file.
		byte[] original = "head image bytes".getBytes("UTF-8");
		Files.write(picture.toPath(), original);
		activity.findViewById(R.id.icon_container).performClick();
		popup().getContentView().findViewById(R.id.select_picture_button_container).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Handling the pick result must start a crop at once, on the picked URI.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), crop.getData());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output must be a different URI from its input, so the cropped bytes land in a
		// separate file.
		assertNotEquals(crop.getData(), output);
		// nanoTime makes the cropped bytes unique, so bytes served later cannot match an earlier
		// run's upload.
		byte[] cropped = ("cropped " + System.nanoTime()).getBytes("UTF-8");
		Files.write(new File(output.getPath()).toPath(), cropped);
		// The crop result carries no data, so the editor has to read the EXTRA_OUTPUT file itself.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertArrayEquals(original, Files.readAllBytes(picture.toPath()));
		return cropped;
	}

	private static byte[] served(String url) throws Exception {
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(served);
		}
		return served.toByteArray();
	}

	private static JsonObject profile() {
		return TestSupport.post("uc/getInfo", TestSupport.auth(""));
	}

	/** J17: nickname, sex popup, region popup, height, weight, gallery head image → crop → uc/upload → uc/updateInfo. */
	@Test
	public void editsAndSavesTheProfile() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		EditMyInfoActivity activity = openEditor();
		((EditText) activity.findViewById(R.id.edt_nickname)).setText("云中骑");
		((EditText) activity.findViewById(R.id.edt_hight)).setText("176");
		((EditText) activity.findViewById(R.id.edt_weight)).setText("68");

		activity.findViewById(R.id.sex_container).performClick();
		popup().getContentView().findViewById(R.id.women_button_container).performClick();
		assertEquals(activity.getString(R.string.meinv), ((TextView) activity.findViewById(R.id.tv_sex_value)).getText());

		activity.findViewById(R.id.location_container).performClick();
		PopupWindow region = popup();
		ListView provinces = region.getContentView().findViewById(R.id.lv_province);
		assertEquals(34, provinces.getCount());
		// Henan is located by its index in R.array.provinces, so the click does not depend on a
		// fixed row number.
		int henan = Arrays.asList(activity.getResources().getStringArray(R.array.provinces)).indexOf("河南省");
		provinces.performItemClick(null, henan, henan);
		ListView cities = region.getContentView().findViewById(R.id.lv_city);
		assertEquals("郑州市", cities.getItemAtPosition(0));
		// Picking a city fills the location text as province, a space and city, and closes the
		// popup.
		cities.performItemClick(null, 0, 0);
		String province = "河南省";
		String city = "郑州市";
		assertEquals(province + " " + city, ((TextView) activity.findViewById(R.id.tv_location_value)).getText().toString());
		assertFalse(region.isShowing());

		byte[] bytes = pickAndCrop(activity);

		save(activity);
		JsonObject p = profile();
		assertEquals("云中骑", p.get("nickname").getAsString());
		// The women option chosen in the sex popup is stored as 2.
		assertEquals(2, p.get("sex").getAsInt());
		assertEquals(province, p.get("province").getAsString());
		assertEquals(city, p.get("city").getAsString());
		assertEquals(176, p.get("height").getAsInt());
		assertEquals(68, p.get("weight").getAsInt());
		// The stored head_img must be a fetchable URL whose bytes are exactly the cropped file,
		// not the original.
		assertArrayEquals(bytes, served(p.get("head_img").getAsString()));
	}

	/**
	 * Rules of the form: only sex 1 is male, any other server value is shown and saved as 2; an empty height
	 * or weight is not sent (the server keeps its value); no new picture → the old head_img is sent again.
	 */
	@Test
	public void sexAndEmptyMeasuresAsTheCodeHasThem() {
		TestSupport.signIn(TestSupport.newPhone());
		// Seeds the server first: a sex of 0 that the form has no option for, measures for the
		// empty-field check, and a head_img that must come back untouched.
		TestSupport.post("uc/updateInfo", TestSupport.auth("\"sex\":0,\"height\":180,\"weight\":75,\"head_img\":\"h.png\""));
		EditMyInfoActivity activity = openEditor();
		assertEquals(activity.getString(R.string.meinv), ((TextView) activity.findViewById(R.id.tv_sex_value)).getText());
		assertEquals("180", ((EditText) activity.findViewById(R.id.edt_hight)).getText().toString());
		((EditText) activity.findViewById(R.id.edt_hight)).setText("");
		((EditText) activity.findViewById(R.id.edt_weight)).setText("");
		save(activity);
		JsonObject p = profile();
		assertEquals(2, p.get("sex").getAsInt());
		assertEquals(180, p.get("height").getAsInt());
		assertEquals(75, p.get("weight").getAsInt());
		assertEquals("h.png", p.get("head_img").getAsString());

		// A second editor opens on the saved profile; choosing man must store 1, and a new weight
		// replaces 75.
		activity = openEditor();
		activity.findViewById(R.id.sex_container).performClick();
		popup().getContentView().findViewById(R.id.man_button_container).performClick();
		((EditText) activity.findViewById(R.id.edt_weight)).setText("70");
		save(activity);
		assertEquals(1, profile().get("sex").getAsInt());
		assertEquals(70, profile().get("weight").getAsInt());
	}

	/**
	 * A cancelled camera starts no crop. A bad token: the picture is uploaded, the save's ret_msg is shown and
	 * the editor stays open; the next Save sends the uploaded picture.
	 */
	@Test
	public void cancelledCameraAndRefusedSave() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		EditMyInfoActivity activity = openEditor();
		activity.findViewById(R.id.icon_container).performClick();
		popup().getContentView().findViewById(R.id.take_picture_button_container).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled capture delivers a null data intent, for which the editor must start
		// nothing.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		byte[] cropped = pickAndCrop(activity);
		String token = MyApplication.getInstance().getLoginToken();
		// The real token is kept so it can be restored before the second save.
		MyApplication.getInstance().setLoginToken("bad");
		activity.findViewById(R.id.tv_right).performClick();
		// The expected text is the server's ret_msg for a bad token, matched literally.
		TestSupport.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		MyApplication.getInstance().setLoginToken(token);
		// The retry must store the same cropped picture, so the editor keeps its uploaded result
		// between attempts.
		save(activity);
		assertArrayEquals(cropped, served(profile().get("head_img").getAsString()));
	}
}
