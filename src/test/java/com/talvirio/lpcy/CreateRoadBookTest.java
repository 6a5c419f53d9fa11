/*
 * Exercises the road-book editor across its three screens. The map screen places start, end and
 * via markers and writes a snapshot, the picture screen takes a name and gallery pictures, and the
 * finish screen uploads, saves and publishes. Each screen is built from the intent the previous
 * one started, so the serialized request object carries points and pictures from step to step. The
 * pick helper fakes the gallery by registering a cursor for the chosen file's URI and feeding the
 * pick result back. Further cases cover picture compression, the map editor's refusals and
 * location-client shutdown, and a save whose picture file does not exist.
 */
package com.talvirio.lpcy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvirio.lpcy.vo.CreateRoadBookRequstVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateRoadBookTest {
	/**
	 * Base64 text that the publishing case decodes and writes to a cache file, which is then
	 * picked as the road book's picture.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	private static ActivityController<RoadBookEditMapActivity> openMap() {
		ActivityController<RoadBookEditMapActivity> screen = Robolectric.buildActivity(RoadBookEditMapActivity.class).setup();
		// Gives map and location startup time to settle before callers read map state or click
		// buttons.
		TestSupport.settle(200);
		return screen;
	}

	private static BaiduMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The gallery's answer for a picked file: its path in the DATA column. */
	private static BaseCursor galleryRow(final String path) {
		// The stub answers every column lookup with index 0 and every getString with the path, so
		// whichever column the screen reads it gets the file path; moveToFirst returning true
		// makes the single row look present.
		return new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return path;
			}

			// deactivate and close do nothing, so the screen closing the cursor leaves the stub
			// untouched.
			@Override
			public void deactivate() {
			}

			@Override
			public void close() {
			}
		};
	}

	/** Adds a picture as the gallery hands it back; answers the picture rows. */
	private static LinearLayout pick(RoadBookEditPictureActivity pictures, File picture) {
		click(pictures, R.id.iv_add);
		// The click must have started a pick for result; that recorded intent is passed back to
		// receiveResult below so the result reaches the same request.
		ShadowActivity.IntentForResult pick = shadowOf(pictures).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.fromFile(picture);
		// The cursor is registered for the URI before the result is delivered, because the screen
		// queries the resolver while handling that result.
		shadowOf(pictures.getContentResolver()).setCursor(uri, galleryRow(picture.getAbsolutePath()));
		shadowOf(pictures).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The content container gets one child per added picture, so callers count and inspect its
		// children.
		return (LinearLayout) pictures.findViewById(R.id.content);
	}

	/** J24: start, end, then a via point (sorted in between) → snapshot → name and a picture → upload, createRoadBood, publish. */
	@Test
	public void createsAndPublishesRoadBook() throws Exception {
		TestSupport.signIn(TestSupport.newPhone());
		// points a few metres apart, so that every marker lies inside the map's snapshot
		RoadBookEditMapActivity mapActivity = openMap().get();
		BaiduMap map = map(mapActivity);
		// target is the map centre at start; the assertions below expect each marker where the
		// centre was when its button was clicked.
		LatLng target = map.getMapStatus().target;
		click(mapActivity, R.id.btn_start);
		LatLng start = ((Marker) map.getOverlays().get(0)).getPosition();
		// The end goes 0.0002 east of the start; the via point, added afterwards at 0.0001 east
		// and 0.00003 north, lies between them in longitude.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(target.latitude, target.longitude + 0.0002)));
		click(mapActivity, R.id.btn_end);
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(target.latitude + 0.00003, target.longitude + 0.0001)));
		click(mapActivity, R.id.btn_via);
		TestSupport.settle(100);
		click(mapActivity, R.id.btn_next_step);
		// Next takes the snapshot before starting the picture screen, so the test polls for the
		// started activity.
		TestSupport.waitUntil(() -> shadowOf(mapActivity).peekNextStartedActivity() != null);
		Intent toPictures = shadowOf(mapActivity).getNextStartedActivity();
		assertEquals(RoadBookEditPictureActivity.class.getName(), toPictures.getComponent().getClassName());
		// The snapshot path extra must name a non-empty file.
		assertTrue(new File(toPictures.getStringExtra(RoadBookEditPictureActivity.PARAM_BAIDUMAP_SCREENSHOTS)).length() > 0);
		List<CreateRoadBookRequstVo.Data_list> points = ((CreateRoadBookRequstVo) toPictures
				.getSerializableExtra(RoadBookEditPictureActivity.PARAM_REQUEST_VO)).getData_list();
		// The expected order is start, via, end even though via was clicked last: index 1 is the
		// via point at start plus 0.0001 east and 0.00003 north, index 2 the end at start plus
		// 0.0002 east, each within 1e-6 degrees.
		assertEquals(3, points.size());
		assertEquals(start.longitude + 0.0001, Double.parseDouble(points.get(1).getLongitude()), 1e-6);
		assertEquals(start.latitude + 0.00003, Double.parseDouble(points.get(1).getLatitude()), 1e-6);
		assertEquals(start.longitude + 0.0002, Double.parseDouble(points.get(2).getLongitude()), 1e-6);

		// Built from the map screen's intent so that it receives the request object and the
		// snapshot path.
		RoadBookEditPictureActivity pictures = Robolectric.buildActivity(RoadBookEditPictureActivity.class, toPictures).setup().get();
		// nanoTime makes the name unique, so the list lookup below can be matched against it.
		String name = "ride " + System.nanoTime();
		((EditText) pictures.findViewById(R.id.edt_roadbook_name)).setText(name);
		File png = new File(pictures.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.decode(PNG, Base64.DEFAULT));
		}
		LinearLayout items = pick(pictures, png);
		// One pick must yield exactly one picture row.
		assertEquals(1, items.getChildCount());
		((EditText) items.getChildAt(0).findViewById(R.id.edt_picture_discription)).setText("the gate");
		click(pictures, R.id.btn_finish);
		Intent toFinish = shadowOf(pictures).getNextStartedActivity();
		assertEquals(RoadBookEditFinishActivity.class.getName(), toFinish.getComponent().getClassName());
		// By the time the flow reaches the finish screen, the map screen must be finishing.
		assertTrue(mapActivity.isFinishing());

		RoadBookEditFinishActivity finish = Robolectric.buildActivity(RoadBookEditFinishActivity.class, toFinish).setup().get();
		// The finish screen starts its upload and save on its own when created; the create_succ
		// toast marks that done, and only then is release clicked.
		TestSupport.waitUntil(() -> finish.getString(R.string.create_succ).equals(ShadowToast.getTextOfLatestToast()));
		click(finish, R.id.btn_release);
		TestSupport.waitUntil(() -> finish.getString(R.string.release_succ).equals(ShadowToast.getTextOfLatestToast()));

		// A freshly signed-in user has no other road books, so exactly one entry is expected in
		// the first page of 20.
		JsonArray mine = TestSupport.post("dp/location/roadBookList", TestSupport.auth("\"type\":1,\"page_num\":1,\"page_size\":20"))
				.getAsJsonArray("data_list");
		assertEquals(1, mine.size());
		JsonObject book = RoadBookListTest.detail(mine.get(0).getAsJsonObject().get("roadbook_id").getAsInt());
		assertEquals(name, book.get("name").getAsString());
		// After release, the stored status must read 1.
		assertEquals(1, book.get("status").getAsInt());
		assertEquals(3, book.getAsJsonArray("data_list").size());
		JsonElement img = book.getAsJsonArray("img_list").get(0);
		// The stored image URL must sit under the backend's files/ path, which shows the local
		// file was uploaded and replaced by the server's URL.
		assertTrue(img.getAsJsonObject().get("img_url").getAsString().startsWith(TestSupport.baseUrl() + "files/"));
		assertEquals("the gate", img.getAsJsonObject().get("img_desc").getAsString());
	}

	/** Under native graphics a picked picture over 1280 px is uploaded as a smaller JPEG; the preview keeps the original. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureIsCompressed() throws Exception {
		RoadBookEditPictureActivity pictures = Robolectric.buildActivity(RoadBookEditPictureActivity.class).setup().get();
		File photo = new File(pictures.getCacheDir(), "photo.jpg");
		// The expected upload size of 750 by 500 is both sides of this 3000 by 2000 bitmap divided
		// by 4, keeping the 3:2 ratio.
		Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Quality 100 keeps the source file large, so the size comparison at the end can show
			// the upload shrank.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The path to upload is read from the image view's tag; it must be a new .jpg, not the
		// picked file.
		String upload = (String) pick(pictures, photo).getChildAt(0).findViewById(R.id.iv_picture).getTag();
		assertTrue(upload, upload.endsWith(".jpg") && !upload.equals(photo.getAbsolutePath()));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, filling outWidth, outHeight and outMimeType
		// without decoding pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(upload, bounds);
		assertEquals(750, bounds.outWidth);
		assertEquals(500, bounds.outHeight);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertTrue(new File(upload).length() < photo.length());
	}

	/** Next needs two points; a via or end before the start, and a second start, only toast. Closing stops the location client. */
	@Test
	public void mapEditorRefusesOutOfOrderPoints() {
		ActivityController<RoadBookEditMapActivity> screen = openMap();
		RoadBookEditMapActivity activity = screen.get();
		// With no points placed, Next only toasts.
		click(activity, R.id.btn_next_step);
		assertEquals(activity.getString(R.string.please_create_roadbook), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.btn_via);
		assertEquals(activity.getString(R.string.please_add_start), ShadowToast.getTextOfLatestToast());
		// Via and end raise the same text, so resetting makes the next assertion see the toast
		// raised by the end click, not the one left from via.
		ShadowToast.reset();
		click(activity, R.id.btn_end);
		assertEquals(activity.getString(R.string.please_add_start), ShadowToast.getTextOfLatestToast());
		// Refused clicks must add no overlay.
		assertEquals(0, map(activity).getOverlays().size());
		click(activity, R.id.btn_start);
		// The second start is refused, so the overlay count stays at 1 and Next still lacks a
		// second point.
		click(activity, R.id.btn_start);
		assertEquals(activity.getString(R.string.start_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, map(activity).getOverlays().size());
		click(activity, R.id.btn_next_step);
		assertEquals(activity.getString(R.string.please_create_roadbook), ShadowToast.getTextOfLatestToast());
		TestSupport.settle(100);
		// None of the refused clicks may have started another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The client is read from the private field by its name, so renaming that field breaks
		// this test.
		LocationClient client = ReflectionHelpers.getField(activity, "mLocationClient");
		assertTrue(client.isStarted());
		// Running the lifecycle down to destroy must leave the client stopped.
		screen.pause().stop().destroy();
		assertFalse(client.isStarted());
	}

	/** A picture gone before its upload: the upload fails, the save stops with a message and closes its dialog. */
	@Test
	public void missingPictureStopsTheSave() {
		TestSupport.signIn(TestSupport.newPhone());
		// The request names one image under a cache path that is never written, so the finish
		// screen's upload has no file to read.
		CreateRoadBookRequstVo request = new CreateRoadBookRequstVo();
		request.setName("gone");
		CreateRoadBookRequstVo.Img_list img = new CreateRoadBookRequstVo.Img_list();
		img.setImg_url(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getAbsolutePath());
		request.setImg_list(Collections.singletonList(img));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadBookEditFinishActivity.class)
				.putExtra(RoadBookEditFinishActivity.PARAM_REQUEST_VO, request);
		// Creating the finish screen starts the save at once; the service_error toast marks that
		// the failed upload stopped it.
		RoadBookEditFinishActivity finish = Robolectric.buildActivity(RoadBookEditFinishActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> finish.getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast()));
		// The dialog the save opened must no longer be showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
