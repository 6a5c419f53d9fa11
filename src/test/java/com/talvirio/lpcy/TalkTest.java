/*
 * Tests voice playback by GroupService. Rider B's service is started for one chat group. Rider A,
 * signed in again in the same process, then sends group voice messages through EMChatManager. The
 * MediaPlayer shadows the service creates are recorded so their states can be checked. The first
 * test sends through GroupMapActivity's speak button, and the others send directly with send.
 * tearDown destroys the map screen if one was built, and always destroys the service.
 */
package com.talvirio.lpcy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.JsonObject;
import com.talvirio.lpcy.service.GroupService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.talvirio.lpcy.GroupMapActivityTest.app;
import static com.talvirio.lpcy.GroupMapActivityTest.join;
import static com.talvirio.lpcy.GroupMapActivityTest.newGroup;
import static com.talvirio.lpcy.GroupMapActivityTest.step;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {
	private ActivityController<GroupMapActivity> mMap;
	private ServiceController<GroupService> mService;
	/**
	 * Filled by the create listener that listen installs, in creation order, so index 0 is the
	 * first player the service made.
	 */
	private final List<ShadowMediaPlayer> mPlayers = new ArrayList<ShadowMediaPlayer>();

	@After
	public void tearDown() {
		if (mMap != null) {
			mMap.pause().stop().destroy();
		}
		// destroy is called without a null check, so every test must build mService, as each one
		// here does.
		mService.destroy();
	}

	/** J12: A's speak button sends a voice message; B's GroupService plays it, and only notifies another group's. */
	@Test
	public void speakSendsAVoiceMessageThatTheOtherMemberHears() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Gives every data source a 1000 ms duration and no preparation delay, so the service's
		// players can prepare and start in the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each player shadow is appended as it is created. The size of players is therefore the
		// number of players the service has made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Reports external storage as mounted to any storage-state check on the speak path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String a = TestSupport.newPhone();
		TestSupport.signIn(a);
		JsonObject ride = newGroup(), other = newGroup();
		int b = TestSupport.signIn(TestSupport.newPhone());
		// B joins both of A's groups. The service below listens only to ride, so other is there to
		// test the notification path.
		join(ride);
		join(other);
		// The extras carry the chat group id and B's backend login id. startCommand passes flags 0
		// and start id 1.
		mService = Robolectric.buildService(GroupService.class, new Intent()
				.putExtra("groupId", ride.get("group_no_hx").getAsString()).putExtra("userLoginId", b)).create().startCommand(0, 1);
		// A signs in again so the voice message is sent as A and arrives at B's service.
		TestSupport.signIn(a);
		mMap = Robolectric.buildActivity(GroupMapActivity.class, GroupMapActivityTest.mapIntent(ride)).setup();
		View speak = mMap.get().findViewById(R.id.btn_speak);
		speak.performClick();
		// Lets 2 s pass between the two clicks, so the second click ends the recording and sends
		// it.
		step(2000);
		speak.performClick();
		assertEquals(app().getString(R.string.send_succ), ShadowToast.getTextOfLatestToast());
		// Exactly one player means B's service played A's message once.
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		EMMessage elsewhere = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		elsewhere.setChatType(EMMessage.ChatType.GroupChat);
		elsewhere.setReceipt(other.get("group_no_hx").getAsString());
		elsewhere.addBody(new VoiceMessageBody(new File(app().getFilesDir(), "other.amr"), 1));
		EMChatManager.getInstance().sendMessage(elsewhere, null);
		assertEquals(1, players.size());
		// A voice message for the other group creates no player and instead leaves one
		// notification.
		assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** A message of the current group without a voice body is not played, and does not break the service. */
	@Test
	public void aMessageWithoutAVoiceBodyIsNotPlayed() throws Exception {
		// An empty anonymous MessageBody gives a VOICE-typed message that has no VoiceMessageBody.
		send(listen(), new MessageBody() {
		});
		assertEquals(0, mPlayers.size());
	}

	/** A voice message arriving during playback stops and releases the playing one; one that fails to prepare is released. */
	@Test
	public void releasesThePlayerOnANewMessageAndOnAFailedPrepare() throws Exception {
		String group = listen();
		send(group, voice("one.amr"));
		send(group, voice("two.amr"));
		// END is the shadow state after release, so the second message released the first player
		// while the second one plays.
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(1).getState());
		VoiceMessageBody unreadable = voice("three.amr");
		// Makes setDataSource on this file's path throw IOException. The third player is then
		// expected to end released rather than left open.
		ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getLocalUrl()), new IOException("unreadable"));
		send(group, unreadable);
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(2).getState());
	}

	/** B's GroupService listens to a new group of A's, its players kept in mPlayers; answers the chat group, A signed in again. */
	private String listen() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
		String a = TestSupport.newPhone();
		TestSupport.signIn(a);
		String group = newGroup().get("group_no_hx").getAsString();
		int b = TestSupport.signIn(TestSupport.newPhone());
		// B joins the chat group directly, not through uc/joinGroup, so backend group membership
		// plays no part in these tests.
		EMGroupManager.getInstance().joinGroup(group);
		mService = Robolectric.buildService(GroupService.class, new Intent()
				.putExtra("groupId", group).putExtra("userLoginId", b)).create().startCommand(0, 1);
		TestSupport.signIn(a);
		return group;
	}

	private static VoiceMessageBody voice(String name) throws IOException {
		File file = new File(app().getFilesDir(), name);
		// The file must exist on disk for VoiceMessageBody. The 1 passed next is the length given
		// to the body.
		file.createNewFile();
		return new VoiceMessageBody(file, 1);
	}

	/** The signed-in rider sends a message with this body to the chat group. */
	private static void send(String group, MessageBody body) {
		// The type is always VOICE, whatever body is added, so the no-voice-body test still sends
		// a voice-typed message.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setReceipt(group);
		message.addBody(body);
		EMChatManager.getInstance().sendMessage(message, null);
	}
}
