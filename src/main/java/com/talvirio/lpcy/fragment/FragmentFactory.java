/*
 * Hands out one lazily created fragment per tab index from static fields, so switching tabs reuses
 * the same instance: index 1 gives a RidingTogetherFragment, 2 a RoadBookFragment built with three
 * false flags, and 3 a MineFragment.
 */
package com.talvirio.lpcy.fragment;

import android.support.v4.app.Fragment;

/**
 * 创建Fragment的工厂类
 */
public class FragmentFactory {
    private static Fragment mRidingFragment = null;
    private static Fragment mRoadBookFragment = null;
    private static Fragment mMineFragment = null;

    /**
     * 根据Tab的下标来获得对应的Fragment切换
     */
    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        // Any other index, such as 0 or 4, leaves fragment null and returns null.
        switch (index) {
            case 1:
                if (mRidingFragment == null) {
                    mRidingFragment = new RidingTogetherFragment();
                }
                fragment = mRidingFragment;
                break;
            case 2:
                if (mRoadBookFragment == null) {
                    mRoadBookFragment = RoadBookFragment.newInstance(false, false,
                            false);
                }
                fragment = mRoadBookFragment;
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                fragment = mMineFragment;
                break;
        }
        return fragment;
    }


    /**
     * Drops the cached instances so the next lookup for each index builds a new one.
     */
    public static void clear() {
        mRidingFragment = null;
        mRoadBookFragment = null;
        mMineFragment = null;
    }
}
