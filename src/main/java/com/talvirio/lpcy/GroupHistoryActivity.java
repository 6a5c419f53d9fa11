/*
 * Screen that hosts a RidingTogetherFragment in the content container. onCreate sets the layout
 * and then calls initView, which adds the fragment.
 */
package com.talvirio.lpcy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvirio.lpcy.fragment.RidingTogetherFragment;

public class GroupHistoryActivity extends BaseFragmentActivity {
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouphistory);

		initView();
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		// A fragment restored from saved state is kept, so only a first create adds one.
		if (mFragmentManager.findFragmentById(R.id.content) != null)
			return;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// The fragment is created through its factory with no arguments and is placed by replace,
		// so whatever the container held is swapped out.
		Fragment fragment = RidingTogetherFragment.newInstance();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

}
