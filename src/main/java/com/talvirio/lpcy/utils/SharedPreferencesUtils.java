/*
 * Stores app settings and group record data in Android SharedPreferences, in two ways. Instance
 * methods use the context and file name given to the constructor. The static methods all use the
 * file named by PREFERENCE_NAME for flags such as first login, welcome screen, recording state,
 * the group name and id, and the start time. Group record data goes through objectToString, which
 * flattens each coordinate list into "longitude:latitude" text, with points joined by "," and
 * segments by "|". The result is Java-serialized, Base64-encoded and stored as one string, and
 * getGroupRecordData reverses every step through stirngToObject.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mapapi.model.LatLng;
import com.talvirio.lpcy.vo.GroupRecordData;
import com.talvirio.lpcy.vo.GroupRecordDataSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作类似SharedPreferences的帮助类
 */

public class SharedPreferencesUtils {

	public static final String ISFIRST_LOGIN = "isFirstLogin";
	/**
	 * Not final: every static accessor reads this at call time, so reassigning it switches the
	 * file they all use.
	 */
	public static String PREFERENCE_NAME = "VersionUpdate";
	public static final String SHOW_WELCOME = "show_welcome";
	public static final String ISRECORD = "isrecord";
	public static final String RECORDGROUPNAME = "recordgroupname";
	public static final String RECORDGROUPID = "recordgroupid";
	public static final String RECORDSTARTTIME = "recordstarttime";

	/**
	 * Set only by the constructor and used by every instance method; only getValue checks context
	 * for null before using it.
	 */
	Context context;
	String name;

	public SharedPreferencesUtils(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public <T> T getValue(String key, Class<T> clazz) {
		if (context == null) {
			throw new RuntimeException("请先调用带有context，name参数的构造！");
		}
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return getValue(key, clazz, sp);
	}

	/**
	 * Commits synchronously, and only when the key exists; for an absent key nothing is written.
	 */
	public void removeObject(String key) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (sp.contains(key)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * Dispatches on the requested class, so a missing key yields that type's default (0, "",
	 * false, 0L or 0f) rather than null. A stored value of a different type makes the
	 * SharedPreferences getter throw ClassCastException, which is not caught here. Any other class
	 * returns null: getValue("k", Double.class) reaches newInstance, Double has no no-argument
	 * constructor, InstantiationException is logged, then null comes back.
	 */
	private <T> T getValue(String key, Class<T> clazz, SharedPreferences sp) {
		try {
			// 按类型判断，包装类型没有无参构造，不能先实例化
			if (clazz == Integer.class) {
				return (T) (Integer) sp.getInt(key, 0);
			} else if (clazz == String.class) {
				return (T) sp.getString(key, "");
			} else if (clazz == Boolean.class) {
				return (T) (Boolean) sp.getBoolean(key, false);
			} else if (clazz == Long.class) {
				return (T) (Long) sp.getLong(key, 0);
			} else if (clazz == Float.class) {
				return (T) (Float) sp.getFloat(key, 0);
			}
			// The created instance is discarded; a class with an accessible no-argument
			// constructor throws nothing here and still falls through to the "not found" log and
			// null.
			clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			MyLogUtil.e("system", "类型输入错误或者复杂类型无法解析["
					+ e.getMessage() + "]");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			MyLogUtil.e("system", "类型输入错误或者复杂类型无法解析["
					+ e.getMessage() + "]");
		}
		MyLogUtil.e("system", "无法找到" + key + "对应的值");
		return null;
	}

	public static final String SPFNAME = "group_record_data";

	/**
	 * 存储GroupRecordData对象
	 * @param key
	 * @param groupRecordData
	 */
	public void saveGroupRecordData(String key,GroupRecordData groupRecordData) {
		GroupRecordDataSP object;
		// Converting first means only GroupRecordDataSP, not GroupRecordData, passes through
		// ObjectOutputStream, so only the former has to be Serializable.
		object = objectToString(groupRecordData);
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = null;
		try {
			objectOut = new ObjectOutputStream(baos);
			objectOut.writeObject(object);
			// Base64 turns the binary stream into text that putString can hold; getGroupRecordData
			// decodes it with the same DEFAULT flags.
			String objectVal = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			sp.edit().putString(key, objectVal).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (objectOut != null) {
					objectOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取GroupRecordData
	 * @return
	 */
	public GroupRecordData getGroupRecordData(String key) {
		// Stays null when the key is absent or deserialization throws one of the caught
		// exceptions.
		GroupRecordData data = null;
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (sp.contains(key)) {
			String objectVal = sp.getString(key, null);
			// A value that is not valid Base64 makes decode throw IllegalArgumentException here,
			// before the try, so it reaches the caller.
			byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
			ObjectInputStream objectIn = null;
			try {
				objectIn = new ObjectInputStream(byteIn);
				GroupRecordDataSP groupRecordDataSP = (GroupRecordDataSP) objectIn
						.readObject();
				data = stirngToObject(groupRecordDataSP);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (byteIn != null) {
						byteIn.close();
					}
					if (objectIn != null) {
						objectIn.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Rebuilds the LatLng lists from the text written by objectToString. Example: record text
	 * "116.4:39.9,116.5:40.0|117.0:39.0" becomes two segments, the first holding two points and
	 * the second one point. An empty or null string gives an empty list. Unparseable numbers throw
	 * NumberFormatException, which getGroupRecordData does not catch.
	 */
	private GroupRecordData stirngToObject(
			GroupRecordDataSP groupRecordDataSP) {
		GroupRecordData groupRecordData = new GroupRecordData();
		groupRecordData.setStartRecordTime(groupRecordDataSP
				.getStartRecordTime());
		String importDataString = groupRecordDataSP.getImportRoadBookData();
		String recordDataString = groupRecordDataSP.getRecordDatas();
		List<LatLng> importList = new ArrayList<LatLng>();
		List<List<LatLng>> recordList = new ArrayList<List<LatLng>>();
		if (!TextUtils.isEmpty(importDataString)) {
			if(importDataString.indexOf(",") > 0){ //如果大于0说明是有多个逗号的点，否则没有
				String[] stringDou = importDataString.split(",");
				for (int i = 0; i < stringDou.length; i++) {
					String douItem = stringDou[i];
					String[] stringMao = douItem.split(":");
					// Stored order is longitude then latitude, while LatLng takes latitude first,
					// so index 1 goes first.
					LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
					importList.add(latLng);
				}
			}else{
				String[] stringMao = importDataString.split(":");
				LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
				importList.add(latLng);
			}
		}
		if (!TextUtils.isEmpty(recordDataString)) {
			if(recordDataString.indexOf("|") > 0){ //如果大于0说明有多段
				// "|" is a regex metacharacter, so it must be escaped to split on the literal bar.
				String[] allStrings = recordDataString.split("\\|");
				for (int j = 0; j < allStrings.length; j++) {
					List<LatLng> duanList = new ArrayList<LatLng>();
					String duanSting = allStrings[j];
					if(duanSting.indexOf(",") > 0){ //如果大于0说明是有多个逗号的点，否则没有
						String[] stringDou = duanSting.split(",");
						for (int i = 0; i < stringDou.length; i++) {
							String douItem = stringDou[i];
							String[] stringMao = douItem.split(":");
							LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
							duanList.add(latLng);
						}
					}else{
						String[] stringMao = duanSting.split(":");
						LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
						duanList.add(latLng);
					}
					// Each "|"-separated piece becomes its own inner list, preserving segment
					// boundaries.
					recordList.add(duanList);
				}
			}else{
				List<LatLng> latLngs = new ArrayList<LatLng>();
				if(recordDataString.indexOf(",") > 0){ //如果大于0说明是有多个逗号的点，否则没有
					String[] stringDou = recordDataString.split(",");
					for (int i = 0; i < stringDou.length; i++) {
						String douItem = stringDou[i];
						String[] stringMao = douItem.split(":");
						LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
						latLngs.add(latLng);
					}
				}else{
					String[] stringMao = recordDataString.split(":");
					LatLng latLng = new LatLng(Double.valueOf(stringMao[1]),Double.valueOf(stringMao[0]));
					latLngs.add(latLng);
				}
				recordList.add(latLngs);
			}
		}
		groupRecordData.setImportRoadBookData(importList);
		groupRecordData.setRecordDatas(recordList);
		return groupRecordData;
	}

	/**
	 * Flattens coordinates to text so the serialized object holds only strings and the start time.
	 */
	private GroupRecordDataSP objectToString(GroupRecordData groupRecordData) {
		GroupRecordDataSP groupRecordDataSP = new GroupRecordDataSP();
		groupRecordDataSP.setStartRecordTime(groupRecordData
				.getStartRecordTime());
		List<LatLng> importdataList = groupRecordData.getImportRoadBookData();
		List<List<LatLng>> recordLists = groupRecordData.getRecordDatas();
		StringBuilder importDataStringBuilder = new StringBuilder();
		StringBuilder recordDataStringBuilder = new StringBuilder();
		if (recordLists != null && recordLists.size() > 0) {
			// A segment with no points appends nothing, not even "|", so [[a], [], [b]] reloads as
			// two segments.
			for (List<LatLng> latLngs : recordLists) {
				for (int i = 0; i < latLngs.size(); i++) {
					LatLng preLatLng = latLngs.get(i);
					// Longitude is written first; Double's string form, such as "116.4", is read
					// back by Double.valueOf.
					recordDataStringBuilder.append(preLatLng.longitude).append(":").append(preLatLng.latitude);
					if(i == latLngs.size() - 1){
						recordDataStringBuilder.append("|");
					}else{
						recordDataStringBuilder.append(",");
					}
				}
			}
			// Drops the final "|". Two segments of one point each build "1.0:2.0|3.0:4.0|" and
			// store "1.0:2.0|3.0:4.0"; segments with no points at all store "".
			groupRecordDataSP.setRecordDatas(recordDataStringBuilder.length() > 0 ? recordDataStringBuilder.substring(0, recordDataStringBuilder.length()-1) : "");
		}else{
			// Null or empty record lists are stored as "", which stirngToObject turns back into an
			// empty list.
			groupRecordDataSP.setRecordDatas("");
		}
		if (importdataList != null && importdataList.size() > 0) {
			for (int i = 0; i < importdataList.size(); i++) {
				LatLng preLatLng = importdataList.get(i);
				// Import points have no segment level: "116.4:39.9,116.5:40.0" for two points,
				// with no trailing separator.
				importDataStringBuilder.append(preLatLng.longitude).append(":").append(preLatLng.latitude);
				if(i < importdataList.size() - 1){
					importDataStringBuilder.append(",");
				}
			}
			groupRecordDataSP.setImportRoadBookData(importDataStringBuilder.toString());
		}else{
			groupRecordDataSP.setImportRoadBookData("");
		}
		return groupRecordDataSP;
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		// commit writes synchronously and returns whether the write to storage succeeded.
		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		// -1 is returned when the key has never been written.
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	public static boolean removeSharedPreferenceByKey(Context context,
			final String key) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		return editor.commit();
	}

	/***
	 * 更新标志
	 * @param context
	 * @return
	 */
	public static boolean setFirstLoginFase(Context context) {
		// Once this commits false, isFirstLogin stops returning its default of true.
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ISFIRST_LOGIN, false);
		return editor.commit();
	}
	/***
	 * 是否首次登录
	 * @param context
	 * @return
	 */
	public static boolean isFirstLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first login until setFirstLoginFase
		// runs.
		return settings.getBoolean(ISFIRST_LOGIN, true);
	}

	/***
	 * 更新标志
	 * @param context
	 * @return
	 */
	public static boolean setShowWelcomeFalse(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SHOW_WELCOME, false);
		return editor.commit();
	}
	
	/***
	 * 是否要显示欢迎界面
	 * @param context
	 * @return
	 */
	public static boolean canShowWelcome(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true until setShowWelcomeFalse has stored false.
		return settings.getBoolean(SHOW_WELCOME, true);
	}
	/***
	 * 设置当前是否在记录
	 * @param context
	 * @param isrecord
	 * @return
	 */
	public static boolean setIsRecord(Context context,boolean isrecord) {
		boolean resCode = false;
		// Any exception, such as a null context, is printed and reported as false instead of being
		// thrown.
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(ISRECORD, isrecord);
			resCode = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resCode;
	}
	/***
	 * 当前是否在记录
	 * @param context
	 * @return
	 */
	public static boolean isRecord(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to false when no recording state has been stored.
		return settings.getBoolean(ISRECORD, false);
	}
	/***
	 * 设置当前分享的组名称
	 * @param context
	 * @param groupname
	 * @return
	 */
	public static boolean setRecordGroupName(Context context,String groupname) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECORDGROUPNAME, groupname);
		return editor.commit();
	}
	/***
	 * 获取当前组名称
	 * @param context
	 * @return
	 */
	public static String getRecordGroupName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" when no group name has been saved.
		return settings.getString(RECORDGROUPNAME, "");
	}
	/***
	 * 设置当前分享的组ID
	 * @param context
	 * @param groupid
	 * @return
	 */
	public static boolean setRecordGroupID(Context context,String groupid) {
		boolean resCode = false;
		// As in setIsRecord, failures are swallowed and surface only as a false return.
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(RECORDGROUPID, groupid);
			resCode = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resCode;
	}
	/***
	 * 获取当前组ID
	 * @param context
	 * @return
	 */
	public static String getRecordGroupId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" when no group id has been saved.
		return settings.getString(RECORDGROUPID, "");
	}

	/***
	 * 设置当前记录行程开始时间
	 * @param context
	 * @param starttime
	 * @return
	 */
	public static boolean setRecordStartTime(Context context,long starttime) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(RECORDSTARTTIME, starttime);
		return editor.commit();
	}

	/***
	 * 获取行程开始时间
	 * @param context
	 * @return
	 */
	public static long getRecordStartTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// 0 means no start time has been stored.
		return settings.getLong(RECORDSTARTTIME, 0L);
	}

}
