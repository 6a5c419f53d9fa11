/*
 * Screen that hosts a RoadBookFragment in the content container and logs an analytics event on
 * each resume. onCreate sets the layout first, so initView can find R.id.content when it adds the
 * fragment.
 */
package com.talvirio.lpcy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.fragment.RoadBookFragment;
import com.talvirio.lpcy.utils.UmengEventId;

public class ImportRoadBookActivity extends BaseFragmentActivity {
	
	private FragmentManager mFragmentManager;
	private static final String TAG = "ImportRoadBookActivity"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importroadbook);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mContext is not declared here and comes from BaseFragmentActivity. The event fires on
		// every resume, including returns from other screens.
		MobclickAgent.onEvent(mContext, UmengEventId.event_00005);
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		// A fragment restored from saved state is kept, so only a first create adds one.
		if (mFragmentManager.findFragmentById(R.id.content) != null)
			return;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// The three flags go straight to the fragment's factory, and this screen reads none of
		// them back.
		Fragment fragment = RoadBookFragment.newInstance(true, false, false);
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}
}
