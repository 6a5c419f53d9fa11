/*
 * Nothing here persists beyond this object, and favourites(user) creates an empty,
 * insertion-ordered map on first lookup, so callers never get null for a user without favourites.
 */
package backend;

// Stand-in for the app's backend server: its state, all in memory (accounts, tokens, groups, positions, lines, road books, files).

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	static final class User {
		int id;
		String password;
		String nickname = "";
		String head_img = "";
		String province = "";
		String city = "";
		int sex;
		Integer height;
		Integer weight;
		String latitude;
		String longitude;
	}

	static final class Group {
		String no;
		String secret;
		String hx;
		String name;
		Integer roadbook;
		final List<Integer> members = new ArrayList<>();
	}

	static final class Line {
		int id;
		int user;
		int distance;
		int duration;
		int calorile;
		float avg_speed;
		String start_time;
		String end_time;
		String line_data;
	}

	static final class RoadBook {
		int id;
		int owner;
		int status;
		String name;
		String latitude;
		String longitude;
		String create_date;
		long time;
		float distance;
		List<JsonObject> points = new ArrayList<>();
		List<JsonObject> imgs = new ArrayList<>();
		final Set<Integer> likes = new HashSet<>();
	}

	/** key "user_source/login_name" */
	final Map<String, User> mAccounts = new HashMap<>();
	final Map<Integer, User> mUsers = new HashMap<>();
	final Map<String, Integer> mTokens = new HashMap<>();
	final Map<String, Group> mGroups = new LinkedHashMap<>();
	final Map<Integer, Line> mLines = new LinkedHashMap<>();
	final Map<Integer, RoadBook> mRoadBooks = new LinkedHashMap<>();
	/** user id → road book id → time it was added */
	final Map<Integer, LinkedHashMap<Integer, Long>> mFavourites = new HashMap<>();
	final List<String[]> mFeedback = new ArrayList<>();
	final Map<String, byte[]> mFiles = new HashMap<>();
	final Map<String, String> mFileTypes = new HashMap<>();
	int mUserSeq;
	int mGroupSeq;
	int mLineSeq;
	int mRoadBookSeq;
	int mFileSeq;

	LinkedHashMap<Integer, Long> favourites(int user) {
		return mFavourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
	}
}
