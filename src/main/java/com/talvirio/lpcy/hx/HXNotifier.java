/*
 * onNewMsg turns an incoming chat message into a system notification: it picks the conversation id
 * (the group or room for group and room messages, the sender otherwise), returns early for a null
 * id or the group saved by SharedPreferencesUtils.getRecordGroupId, creates the notification
 * channel on Android O and later if absent, and posts one notification per conversation.
 */
package com.talvirio.lpcy.hx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;

/**
 * 新消息提醒: posts a system notification for a message of a conversation other than the current
 * group (the current group's voice messages are played by GroupService instead).
 */
public class HXNotifier {
	private static final String CHANNEL_ID = "new_message";

	private Context mContext;
	private NotificationManager mNotificationManager;

	public HXNotifier(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public synchronized void onNewMsg(EMMessage message) {
		String conversationId;
		if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
			conversationId = message.getTo();
		} else {
			conversationId = message.getFrom();
		}
		if (conversationId == null || conversationId.equals(SharedPreferencesUtils.getRecordGroupId(mContext))) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created on first use; later calls find the channel and reuse it.
			if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(message.getFrom() + " 发来一条新消息")
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		// Using the conversation id's hash as notification id makes a newer message from the same
		// conversation replace its earlier notification instead of stacking.
		mNotificationManager.notify(conversationId.hashCode(), builder.build());
	}
}
