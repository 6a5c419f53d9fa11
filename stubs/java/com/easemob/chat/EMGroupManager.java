// Stand-in for the Easemob chat SDK's EMGroupManager: public groups of the in-process chat server
// (kept in memory for the life of the process).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager sInstance = new EMGroupManager();

	private final Map<String, EMGroup> mGroups = new HashMap<String, EMGroup>();
	/**
	 * Group ids come from a local counter seeded with the clock, not from a server.
	 */
	private long mLastGroupId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	/** groups live on the server side here: nothing to load */
	public void loadAllGroups() {
	}

	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String owner = signedInUser();
		mLastGroupId++;
		EMGroup group = new EMGroup(String.valueOf(mLastGroupId), groupName, desc, owner,
				needApprovalRequired, maxUsers);
		for (String member : members) {
			group.addMember(member);
		}
		mGroups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = mGroups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " does not exist");
		}
		return group;
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		String user = signedInUser();
		EMGroup group = getGroupFromServer(groupId);
		if (group.isMembersOnly()) {
			throw new EaseMobException("group " + groupId + " needs the owner's approval");
		}
		if (!group.addMember(user)) {
			throw new EaseMobException("group " + groupId + " is full");
		}
	}

	/**
	 * The application is only stored; unlike the SDK, the group owner is never told of it.
	 */
	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		String user = signedInUser();
		getGroupFromServer(groupId).addApplication(user, reason);
	}

	synchronized EMGroup findGroup(String groupId) {
		return mGroups.get(groupId);
	}

	private static String signedInUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(EMChatManager.NOT_LOGGED_IN, "not logged in");
		}
		return user;
	}
}
