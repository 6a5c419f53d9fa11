// Stand-in for the Easemob chat SDK's EMChatManager: an in-process chat server and client.
// Accounts, the signed-in account and event listeners live in memory for the life of the process.
// One account is signed in at a time; listeners are kept per account (the one signed in when
// registering), so a message sent to a group reaches the listeners of its other members.
// Callbacks and events are delivered on the calling thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	static final int NOT_LOGGED_IN = -1002;
	static final int INVALID_PASSWORD_USERNAME = -1005;
	static final int USER_ALREADY_EXISTS = -1015;
	static final int ILLEGAL_USER_NAME = -1025;
	static final int SEND_FAILED = -2000;

	private static final EMChatManager sInstance = new EMChatManager();

	private final Map<String, String> mPasswords = new HashMap<String, String>();
	private final Map<String, String> mNicks = new HashMap<String, String>();
	/** account -> (listener -> events it wants) */
	private final Map<String, Map<EMEventListener, List<EMNotifierEvent.Event>>> mListeners =
			new HashMap<String, Map<EMEventListener, List<EMNotifierEvent.Event>>>();
	private String mCurrentUser;
	private EMChatOptions mChatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new EaseMobException(ILLEGAL_USER_NAME, "illegal user name");
		}
		synchronized (this) {
			if (mPasswords.containsKey(username)) {
				throw new EaseMobException(USER_ALREADY_EXISTS, "user " + username + " already exists");
			}
			mPasswords.put(username, password);
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = username != null && password != null && password.equals(mPasswords.get(username));
			if (ok) {
				mCurrentUser = username;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
	}

	public synchronized void logout() {
		mCurrentUser = null;
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (mCurrentUser == null) {
			return false;
		}
		mNicks.put(mCurrentUser, nick);
		return true;
	}

	/** conversations are not kept on the device here: nothing to load */
	public void loadAllConversations() {
	}

	public synchronized EMChatOptions getChatOptions() {
		return mChatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		mChatOptions = options;
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		unregisterEventListener(listener);
		Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = mListeners.get(mCurrentUser);
		if (listeners == null) {
			listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
			mListeners.put(mCurrentUser, listeners);
		}
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		for (Map<EMEventListener, List<EMNotifierEvent.Event>> listeners : mListeners.values()) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sends as the signed-in account: a group message needs a known group the sender belongs to and
	 * goes to its other members.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		List<EMEventListener> receivers = new ArrayList<EMEventListener>();
		synchronized (this) {
			message.mFrom = mCurrentUser;
			List<String> accounts = new ArrayList<String>();
			if (mCurrentUser == null) {
				error = "not logged in";
			} else {
				EMGroup group = EMGroupManager.getInstance().findGroup(message.getTo());
				if (group == null || !group.getMembers().contains(mCurrentUser)) {
					error = "not a member of group " + message.getTo();
				} else {
					accounts.addAll(group.getMembers());
				}
			}
			accounts.remove(mCurrentUser);
			for (String account : accounts) {
				Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = mListeners.get(account);
				if (account == null || listeners == null) {
					continue;
				}
				for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
					if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
						receivers.add(entry.getKey());
					}
				}
			}
		}
		if (error != null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(mCurrentUser == null ? NOT_LOGGED_IN : SEND_FAILED, error);
			}
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		if (callback != null) {
			callback.onSuccess();
		}
		for (EMEventListener listener : receivers) {
			listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message.copyReceived()));
		}
	}
}
