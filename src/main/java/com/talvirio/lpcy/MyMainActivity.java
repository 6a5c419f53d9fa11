/*
 * Main screen with three radio tabs that swap a fragment into R.id.content. initView looks up the
 * views, selects the first tab through checkedOne and only then attaches the change listener, so
 * the initial selection fires no listener. Each later tab change logs an analytics event and
 * replaces the container's fragment with the one FragmentFactory returns for positions 1 to 3.
 * onCreate also starts an update check and sets analytics options, and every onResume initializes
 * location before the base class resumes.
 */
package com.talvirio.lpcy;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.fragment.FragmentFactory;
import com.talvirio.lpcy.utils.CheckUpgradeUtil;
import com.talvirio.lpcy.utils.GetCurrentLocationUtil;
import com.talvirio.lpcy.utils.UmengEventId;

public class MyMainActivity extends BaseFragmentActivity{
	private static final String TAG = "MyMainActivity";

	private FragmentManager mFragmentManager;

	private RadioGroup mRadioGroup;

	private RadioButton mRButtonOne;
	
	private RadioButton mRButtonTwo;
	
	private RadioButton mRButtonThree;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymain);
		initView();
		//检查更新
		CheckUpgradeUtil.checkUpdate(mContext,false);
		//手动管理umeng页面统计数据
		MobclickAgent.openActivityDurationTrack(false);
		AnalyticsConfig.enableEncrypt(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		mRButtonOne = (RadioButton) mRadioGroup.findViewById(R.id.rb_one);
		mRButtonTwo = (RadioButton) mRadioGroup.findViewById(R.id.rb_two);
		mRButtonThree = (RadioButton) mRadioGroup.findViewById(R.id.rb_three);
		
		// Runs before the listener below is attached, so the first tab's fragment is added once,
		// here, and no event is logged for this initial selection. It runs on every create, so a
		// fragment already in R.id.content is replaced by a new first-tab fragment.
		checkedOne();
		
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					/**
					 * 选择界面
					 */
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Stays 0 when checkedId matches none of the three buttons (for example -1
						// after the group is cleared), and 0 is still passed to FragmentFactory
						// below.
						int position = 0;
						if (mRButtonOne.getId() == checkedId) {
							position = 1;
							MobclickAgent.onEvent(mContext, UmengEventId.event_10000);
						} else if (mRButtonTwo.getId() == checkedId) {
							position = 2;
							MobclickAgent.onEvent(mContext, UmengEventId.event_10100);
						} else if (mRButtonThree.getId() == checkedId) {
							position = 3;
							MobclickAgent.onEvent(mContext, UmengEventId.event_10200);
						}
						//开启Fragment事务
				        FragmentTransaction transaction = mFragmentManager.beginTransaction();
				        // 创建要切换的Fragment对象
				        Fragment fragment = FragmentFactory.getInstanceByIndex(position);
				        // 切换Fragment
				        transaction.replace(R.id.content, fragment);
				        // 事务提交
				        transaction.commit();
					}
				});
	}
	
	/**
	 * Checks the first button and shows fragment position 1; the same mapping the listener uses
	 * for rb_one.
	 */
	private void checkedOne(){
		mRadioGroup.check(mRButtonOne.getId());
		//开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        int position = 1;
        // 创建要切换的Fragment对象
        Fragment fragment = FragmentFactory.getInstanceByIndex(position);
        // 切换Fragment
        transaction.replace(R.id.content, fragment);
        // 事务提交
        transaction.commit();
	}
	
	@Override
	protected void onResume() {
		// Called before super.onResume, so location setup is repeated on every return to this
		// screen, not only on create.
		GetCurrentLocationUtil.initLocation(mContext);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
