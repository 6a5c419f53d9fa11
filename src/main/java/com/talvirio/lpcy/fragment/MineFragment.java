/*
 * Profile tab showing the logged-in user's avatar, nickname and area, with feedback, about,
 * edit-profile and logout actions. initView builds the screen once, starts a location request and
 * sets a back-only title bar; each onResume posts the user id and token as JSON to "uc/getInfo"
 * and, on ret_code "0", stores the reply in myInfoResultVo and renders it. The server reply and
 * the location fix share myInfoResultVo, mCurrentProvince and mCurrentCity: when the reply has
 * neither province nor city, whichever of the two arrives later writes the located area into it.
 * Logout completes through mHandler, which clears state and opens the login screen.
 */
package com.talvirio.lpcy.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.AboutActivity;
import com.talvirio.lpcy.EditMyInfoActivity;
import com.talvirio.lpcy.FeedBackActivity;
import com.talvirio.lpcy.LoginActivity;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.CacheUtil;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.vo.GetMyInfoRequestVo;
import com.talvirio.lpcy.vo.GetMyInfoResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mMyIconView;
    private TextView mNickNameView;
    private TextView mLocationView;
    /**
     * Null until the first successful reply or until the edit screen is opened; the location
     * listener reads it to decide whether it must fill in the area.
     */
    private GetMyInfoResultVo myInfoResultVo = null;
    /**
     * Located province and city; empty strings rather than null until a fix arrives, so joining
     * them never yields the text null.
     */
    private String mCurrentProvince = "";
    private String mCurrentCity = "";
    /**
     * Created and started in initLocation, stopped in onDestroyView.
     */
    LocationClient mLocationClient;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }


    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.fragment_mine, null);

        // Started before the views are looked up; results are delivered through
        // MyLocationListenner.
        initLocation();


        // BACK shows only the title and the back arrow, which finishes the host activity.
        initTitleBar(Type.BACK,layoutView);
        mTitleView.setText(getResources().getString(R.string.my_info));

        mMyIconView = (ImageView) layoutView.findViewById(R.id.iv_micon);
        // Tapping the avatar opens the edit screen; see onClick.
        mMyIconView.setOnClickListener(this);

        mNickNameView = (TextView) layoutView.findViewById(R.id.tv_nickname);

        mLocationView = (TextView) layoutView.findViewById(R.id.tv_location);

        // The feedback, about and logout rows are all dispatched by onClick on their view ids.
        layoutView.findViewById(R.id.feedback).setOnClickListener(this);

        layoutView.findViewById(R.id.about).setOnClickListener(this);

        layoutView.findViewById(R.id.btn_exit_login).setOnClickListener(this);

        return layoutView;

    }

    /**
     * Finds the title-bar views in the given layout and shows or hides them per type. The title is
     * always made visible and the subtitle is left as the layout defines it; every case sets all
     * five other views, so a later call with another type fully replaces the earlier state.
     */
    protected void initTitleBar(Type type,View layoutView) {
        mLeftView = (LinearLayout) layoutView.findViewById(R.id.iv_left_icon);

        mRightLeftView = (ImageView)layoutView.findViewById(R.id.iv_right_icon2);
        mRightRightView = (ImageView)layoutView.findViewById(R.id.iv_right_icon);
        mTitleView = (TextView)layoutView.findViewById(R.id.tv_title);
        mSubTitleView  = (TextView)layoutView.findViewById(R.id.tv_sub_title);
        mRightTextView  = (TextView)layoutView.findViewById(R.id.tv_right);
        mLeftBackView = (ImageView)layoutView.findViewById(R.id.iv_left_back);
        mLeftBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        mTitleView.setVisibility(View.VISIBLE);
        // For example BACK_AND_RIGHT_TEXT leaves the back arrow and right text visible and hides
        // the left logo area and both right images.
        switch (type) {
            case BACK:
                mLeftView.setVisibility(View.GONE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.VISIBLE);
                break;
            case BACK_AND_ALLRIGHT_IMAGE:
                mLeftView.setVisibility(View.GONE);
                mRightLeftView.setVisibility(View.VISIBLE);
                mRightRightView.setVisibility(View.VISIBLE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.VISIBLE);
                break;
            case BACK_AND_LEFTRIGHT_IMAGE:
                mLeftView.setVisibility(View.GONE);
                mRightLeftView.setVisibility(View.VISIBLE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.VISIBLE);
                break;
            case BACK_AND_RIGHTRIGHT_IMAGE:
                mLeftView.setVisibility(View.GONE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.VISIBLE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.VISIBLE);
                break;
            case BACK_AND_RIGHT_TEXT:
                mLeftView.setVisibility(View.GONE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.VISIBLE);
                mLeftBackView.setVisibility(View.VISIBLE);
                break;
            case LOGO:
                mLeftView.setVisibility(View.VISIBLE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.GONE);
                break;
            case LOGO_AND_ALLRIGHT_IMAGE:
                mLeftView.setVisibility(View.VISIBLE);
                mRightLeftView.setVisibility(View.VISIBLE);
                mRightRightView.setVisibility(View.VISIBLE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.GONE);
                break;
            case LOGO_AND_LEFTRIGHT_IMAGE:
                mLeftView.setVisibility(View.VISIBLE);
                mRightLeftView.setVisibility(View.VISIBLE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.GONE);
                break;
            case LOGO_AND_RIGHTRIGHT_IMAGE:
                mLeftView.setVisibility(View.VISIBLE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.VISIBLE);
                mRightTextView.setVisibility(View.GONE);
                mLeftBackView.setVisibility(View.GONE);
                break;
            case LOGO_AND_RIGHT_TEXT:
                mLeftView.setVisibility(View.VISIBLE);
                mRightLeftView.setVisibility(View.GONE);
                mRightRightView.setVisibility(View.GONE);
                mRightTextView.setVisibility(View.VISIBLE);
                mLeftBackView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        // Refetched on every resume, so the screen shows the server's data again after returning
        // from another screen such as the edit screen.
        getMyInfoFromServer();
        MobclickAgent.onEvent(getActivity(), UmengEventId.event_00002);
        super.onResume();
    }

    private void startEditActivity() {
        Intent editinfoIntent = new Intent(getActivity(), EditMyInfoActivity.class);
        // Before any successful reply an empty result is created and kept in the field, so the
        // edit screen always receives a non-null extra.
        if (myInfoResultVo == null) {
            myInfoResultVo = new GetMyInfoResultVo();
        }
        editinfoIntent.putExtra("param_data", myInfoResultVo);

        startActivity(editinfoIntent);

    }

    @Override
    public void onClick(View view) {
        // The avatar and the right title image both open the edit screen and differ only in the
        // analytics event they log.
        switch (view.getId()) {
            case R.id.iv_micon:
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10202);
                startEditActivity();
                break;
            case R.id.iv_right_icon:
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10201);
                startEditActivity();
                break;

            case R.id.feedback:
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10206);
                Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.about:
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10207);
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.btn_exit_login:
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_11107);
                // Only onSuccess acts: a failed logout or a progress report leaves the screen as
                // it is.
                MyApplication.getInstance().logout(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // The rest of logout runs in mHandler, on the thread whose looper the
                        // handler was bound to when the fragment was constructed, rather than on
                        // the callback's thread; the message's what value is not read.
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                break;
        }
    }

    /**
     * Builds the request with version "1.0" and the stored login user id and token, serializes it
     * with Gson and posts it as a UTF-8 body to the relative path "uc/getInfo".
     */
    private void getMyInfoFromServer() {
        try {
            GetMyInfoRequestVo requst = new GetMyInfoRequestVo();
            requst.setVersion("1.0");
            requst.setUser_id(MyApplication.getInstance().getLoginUserId());
            requst.setToken(MyApplication.getInstance().getLoginToken());
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            StringEntity params = new StringEntity(requst_json, "UTF-8");

            NetHttpClient.post(getActivity(), "uc/getInfo", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String response) {
                            // An empty body counts as a service error; a non-empty one is parsed
                            // only while the fragment is attached, so replies arriving after
                            // detach are dropped without any message.
                            if (TextUtils.isEmpty(response)) {
                                showToast(R.string.service_error, Toast.LENGTH_LONG);
                            } else {
                                if (isActivityOk()) {
                                    Gson gson = new Gson();
                                    GetMyInfoResultVo result = gson.fromJson(response, GetMyInfoResultVo.class);
                                    // ret_code "0" means success; any other code shows the
                                    // server's ret_msg instead.
                                    if ("0".equals(result.getRet_code())) {
                                        myInfoResultVo = result;
                                        initViewData(result);

                                    } else {
                                        showToast(result.getRet_msg(),
                                                Toast.LENGTH_LONG);
                                    }
                                }

                            }

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Network failures show the same service-error toast as an empty body;
                            // showToast itself skips the toast when detached.
                            showToast(R.string.service_error, Toast.LENGTH_LONG);
                            super.onFailure(throwable);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch only satisfies the StringEntity
            // constructor's checked exception.
            e.printStackTrace();
        }
    }

    /**
     * Renders a reply and, when both province and city are empty, takes the located values and
     * writes them back into the object. Example: an empty server area with a fix of province A and
     * city B shows "A B"; with no fix yet both stay empty, the label shows a single space, and the
     * listener fills the area in once the fix arrives.
     */
    private void initViewData(GetMyInfoResultVo myInfoResultVo) {
        String icon_url = myInfoResultVo.getHead_img();
        String nickname = myInfoResultVo.getNickname();
        String province = myInfoResultVo.getProvince();
        String city = myInfoResultVo.getCity();

        // 服务器没有地区信息时，使用当前定位结果
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            province = mCurrentProvince;
            city = mCurrentCity;
            myInfoResultVo.setProvince(mCurrentProvince);
            myInfoResultVo.setCity(city);
        }

        String location = province + " " + city;
        // With an empty URL the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(icon_url)) {
            MyImageLoaderUtil.getInstance(getActivity()).getmImageLoader().displayImage(icon_url, mMyIconView, MyImageLoaderUtil.getInstance(getActivity()).getmPictureOptions(),
                    null);
        }
        mNickNameView.setText(nickname == null ? "" : nickname);
        mLocationView.setText(location == null ? "" : location);
    }

    /**
     * Completes a successful logout: signs the analytics profile off, shows a toast, calls
     * removeAllActivity, clears the cache, then starts the login screen from this fragment's
     * activity before finishing that activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MobclickAgent.onProfileSignOff();
            Toast.makeText(getActivity(), getString(R.string.exit_succ), Toast.LENGTH_SHORT)
                    .show();
            MyApplication.getInstance().removeAllActivity();
            CacheUtil.getInstance(MyApplication.getInstance()).clear();
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
            getActivity().finish();
        }
    };

    /**
     * Nothing to register; BaseFragment calls this on every view creation.
     */
    @Override
    public void registerEventBus() {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the client, registers the listener before start so the first result reaches it, asks
     * for high-accuracy mode with GPS and address data, and starts it.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(0);// 设置定时定位的时间间隔。单位ms
        option.setPriority(1);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Receives location results; null results and results arriving while detached are ignored.
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (isActivityOk()) {
                // A fix without address data gives null; it is kept as empty, as before any fix.
                mCurrentProvince = location.getProvince() == null ? "" : location.getProvince();
                mCurrentCity = location.getCity() == null ? "" : location.getCity();
                // Fills and redraws only once a server reply is stored and it has neither province
                // nor city; a reply that already has either one is never overwritten. If the reply
                // has not come yet, initViewData applies these values when it does.
                if (myInfoResultVo != null && TextUtils.isEmpty(myInfoResultVo.getProvince()) && TextUtils.isEmpty(myInfoResultVo.getCity())) {
                    myInfoResultVo.setCity(mCurrentCity);
                    myInfoResultVo.setProvince(mCurrentProvince);
                    initViewData(myInfoResultVo);
                }

            }
        }

        /**
         * POI results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
