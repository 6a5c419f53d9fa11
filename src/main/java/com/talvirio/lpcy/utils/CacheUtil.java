/*
 * Keeps four lists as Gson JSON strings in an ACache store, each under its own fixed key with a
 * one-day lifetime: the group list and the JPLS, WDLS and WDSC road-book lists. One instance is
 * created on the first call to getInstance, under a class lock. Before that check, every call
 * refreshes the static application context, which initCache uses when FileUtils gives no cache
 * path. Save methods serialize and put the list. Get methods read the string, return null when it
 * is absent or empty, and decode it with a TypeToken; a decode error also yields null.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvirio.lpcy.vo.GroupList;
import com.talvirio.lpcy.vo.RoadBookListResultVo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class CacheUtil {
    private static CacheUtil mInstance = null;
    /**
     * Set by getInstance before the first construction, because initCache needs it as a fallback.
     */
    private static Context mContext;
    private String mGroupListCacheKey = "groupListCache";
    private String mRoadBookJPLSCacheKey = "roadbookjplsCache";
    private String mRoadBookWDLSCacheKey = "roadbookwdlsCache";
    private String mRoadBookWDSCCacheKey = "roadbookwdscCache";

    private ACache mCache;

    private CacheUtil() {
        initCache();
    }

    /**
     * Uses the directory from FileUtils when it is non-empty, and otherwise lets ACache choose a
     * location from the context.
     */
    private void initCache() {
        String filePath = FileUtils.getCacheFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            mCache = ACache.get(new File(filePath));
        } else {
            mCache = ACache.get(mContext);
        }
    }

    public static CacheUtil getInstance(Context context) {
        try {
            // A null context throws here. The error is printed, and the previous mContext is kept.
            mContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (mInstance == null)
            synchronized (CacheUtil.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtil();
                }
            }
        return mInstance;
    }

    public void clear() {
        try {
            if (mCache == null) {
                initCache();
            }
            mCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存群列表数据
     */
    public void saveGroupListCache(List<GroupList> groupInfos) {
        // A null list is ignored and leaves the old entry in place, while an empty list is stored
        // as an empty JSON array.
        if (groupInfos != null) {
            try {
                Gson gson = new Gson();
                String str = gson.toJson(groupInfos);
                if (mCache == null) {
                    initCache();
                }
                // 60 * 60 * 24 = 86400 seconds, which is one day.
                mCache.put(mGroupListCacheKey, str, 60 * 60 * 24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取群列表缓存信息
     */
    public List<GroupList> getGroupListCache() {
        // Unlike the save methods, this does not call initCache. A null mCache throws inside the
        // try, and null is returned.
        List<GroupList> groupListInfos = null;
        try {
            String str = mCache.getAsString(mGroupListCacheKey);
            // An absent or empty entry returns null, which differs from the empty list that a
            // stored empty array decodes to.
            if (TextUtils.isEmpty(str))
                return null;
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the full generic type, so Gson builds
            // GroupList elements.
            Type type = new TypeToken<List<GroupList>>() {
            }.getType();
            // Malformed JSON throws, the empty catch swallows it, and null is returned.
            groupListInfos = gson.fromJson(str, type);
        } catch (Exception e) {
        }
        return groupListInfos;
    }

    /**
     * 保存JPLS路书列表数据
     */
    public void saveJPLSListCache(List<RoadBookListResultVo.Data_list> roadBooks) {
        if (roadBooks != null) {
            try {
                Gson gson = new Gson();
                String str = gson.toJson(roadBooks);
                if (mCache == null) {
                    initCache();
                }
                mCache.put(mRoadBookJPLSCacheKey, str, 60 * 60 * 24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取JPLS路书缓存信息
     */
    public List<RoadBookListResultVo.Data_list> getJPLSListCache() {
        // Same read-and-decode steps as getGroupListCache, with Data_list elements.
        List<RoadBookListResultVo.Data_list> datas = null;
        try {
            String str = mCache.getAsString(mRoadBookJPLSCacheKey);
            if (TextUtils.isEmpty(str))
                return null;
            Gson gson = new Gson();
            Type type = new TypeToken<List<RoadBookListResultVo.Data_list>>() {
            }.getType();
            datas = gson.fromJson(str, type);
        } catch (Exception e) {
        }
        return datas;
    }

    /*************************************我的路书缓存*********************************/

    /**
     * 保存我的路书列表数据
     */
    public void saveWDLSListCache(List<RoadBookListResultVo.Data_list> roadBooks) {
        if (roadBooks != null) {
            try {
                Gson gson = new Gson();
                String str = gson.toJson(roadBooks);
                if (mCache == null) {
                    initCache();
                }
                mCache.put(mRoadBookWDLSCacheKey, str, 60 * 60 * 24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取我的路书缓存信息
     */
    public List<RoadBookListResultVo.Data_list> getWDLSListCache() {
        // Same read-and-decode steps, under the WDLS key.
        List<RoadBookListResultVo.Data_list> datas = null;
        try {
            String str = mCache.getAsString(mRoadBookWDLSCacheKey);
            if (TextUtils.isEmpty(str))
                return null;
            Gson gson = new Gson();
            Type type = new TypeToken<List<RoadBookListResultVo.Data_list>>() {
            }.getType();
            datas = gson.fromJson(str, type);
        } catch (Exception e) {
        }
        return datas;
    }

    /*************************************我的收藏缓存*********************************/

    /**
     * 保存我的收藏列表数据
     */
    public void saveWDSCListCache(List<RoadBookListResultVo.Data_list> roadBooks) {
        if (roadBooks != null) {
            try {
                Gson gson = new Gson();
                String str = gson.toJson(roadBooks);
                if (mCache == null) {
                    initCache();
                }
                mCache.put(mRoadBookWDSCCacheKey, str, 60 * 60 * 24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取我的收藏缓存信息
     */
    public List<RoadBookListResultVo.Data_list> getWDSCListCache() {
        // Same read-and-decode steps, under the WDSC key.
        List<RoadBookListResultVo.Data_list> datas = null;
        try {
            String str = mCache.getAsString(mRoadBookWDSCCacheKey);
            if (TextUtils.isEmpty(str))
                return null;
            Gson gson = new Gson();
            Type type = new TypeToken<List<RoadBookListResultVo.Data_list>>() {
            }.getType();
            datas = gson.fromJson(str, type);
        } catch (Exception e) {
        }
        return datas;
    }

}
