// Stand-in for the Easemob chat SDK's EMGroup: a group of the in-process chat server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {
	private final String mGroupId;
	private final String mGroupName;
	private final String mDescription;
	private final String mOwner;
	private final boolean mMembersOnly;
	private final int mMaxUsers;
	private final List<String> mMembers = new ArrayList<String>();
	/** join applications: applicant -> reason */
	private final Map<String, String> mApplications = new LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly, int maxUsers) {
		mGroupId = groupId;
		mGroupName = groupName;
		mDescription = description;
		mOwner = owner;
		mMembersOnly = membersOnly;
		mMaxUsers = maxUsers;
		mMembers.add(owner);
	}

	public String getGroupId() {
		return mGroupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public boolean isMembersOnly() {
		return mMembersOnly;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(mMembers);
	}

	/** false when the group is full */
	synchronized boolean addMember(String user) {
		if (mMembers.contains(user)) {
			return true;
		}
		if (mMembers.size() >= mMaxUsers) {
			return false;
		}
		mMembers.add(user);
		return true;
	}

	synchronized void addApplication(String user, String reason) {
		mApplications.put(user, reason);
	}
}
