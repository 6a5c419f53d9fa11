/*
 * Base for the app's fragments: onCreateView builds the root view once through the subclass's
 * initView, caches it in rootView and detaches it from any old parent, so the same view is
 * returned each time the fragment's view is recreated. registerEventBus runs on every such call.
 * onResume and onPause report page start and end to Umeng analytics under the runtime class's
 * simple name, and the toast helpers act only while the fragment is attached.
 */
package com.talvirio.lpcy.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment {
    /**
     * Cached root view; once built it is reused for the life of the fragment instance, so initView
     * runs at most once per instance.
     */
    View rootView;
    /**
     * Set in onCreateView before initView runs, so subclasses can inflate with it inside initView.
     */
    LayoutInflater mInflater;

    protected LinearLayout mLeftView;
    protected ImageView mLeftBackView;
    protected ImageView mRightLeftView;
    protected ImageView mRightRightView;
    protected TextView mTitleView;
    protected TextView mSubTitleView;
    protected TextView mRightTextView;

    protected enum Type {
        // 左边：返回；右边：无；
        BACK,
        // 左边：返回；右边：2张图片；
        BACK_AND_ALLRIGHT_IMAGE,
        // 左边：返回；右边：1张图片；
        BACK_AND_LEFTRIGHT_IMAGE,
        // 左边：返回；右边：右键图片；
        BACK_AND_RIGHTRIGHT_IMAGE,
        // 左边：返回；右边：1个文字；
        BACK_AND_RIGHT_TEXT,
        // 左边：欢迎+用户名；右边：无；
        LOGO,
        // 左边：欢迎+用户名；右边：2张图片；
        LOGO_AND_ALLRIGHT_IMAGE,
        // 左边：欢迎+用户名；右边：左键图片；
        LOGO_AND_LEFTRIGHT_IMAGE,
        // 左边：欢迎+用户名；右边：右键图片；
        LOGO_AND_RIGHTRIGHT_IMAGE,
        // 左边：欢迎+用户名；右边：文字；
        LOGO_AND_RIGHT_TEXT,
    }

    public abstract View initView();

    public abstract void registerEventBus();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        if (rootView == null) {
            rootView = initView();
        }
        // A view can have only one parent; a cached view still attached to the previous container
        // would make the framework's add fail, so it is removed first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // Called on every view creation, including reuse of the cached view, so implementations
        // must cope with repeated calls.
        registerEventBus();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * msg is a string resource id and time a Toast duration; nothing is shown while detached, and
     * any exception is printed rather than thrown.
     */
    protected void showToast(int msg, int time) {
        try {
            Activity context = getActivity();
            if (context != null && isAdded()) {
                String content = context.getResources().getString(msg);
                Toast.makeText(context, content, time).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showToast(String msg, int time) {
        try {
            Activity context = getActivity();
            if (context != null && isAdded()) {
                Toast.makeText(context, msg, time).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when getActivity is non-null and the fragment is added; asynchronous callbacks
     * check this before touching views.
     */
    protected boolean isActivityOk() {
        boolean isOk = false;
        try {
            Activity context = getActivity();
            if (context != null && isAdded()) {
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }
}
