/*
 * Shows one RoadBookFragment in R.id.content, configured by two boolean intent extras that default
 * to false when the launching Intent omits them. The fragment's first factory argument is always
 * false here, and a fragment restored into the container is kept instead of being rebuilt.
 */
package com.talvirio.lpcy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvirio.lpcy.fragment.RoadBookFragment;

public class MyRoadBookAndMyFaverateActivity extends BaseFragmentActivity {
	/**
	 * Public keys that callers put into the launching Intent; both are read with getBooleanExtra,
	 * so a missing key means false.
	 */
	public static final String ARG_IS_MYROADBOOK = "arg_is_my_roadbook";
	public static final String ARG_IS_MYFAVERATE = "arg_is_my_faverate";
	
	private static final String TAG = "MyRoadBookActivity";

	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importroadbook);
		initView();
	}
	
	@Override
	protected void initView() {
		// Read before the restored-fragment check, but they only reach a newly created fragment; a
		// restored one keeps the arguments it was created with.
		boolean isMyRoadbook = getIntent().getBooleanExtra(ARG_IS_MYROADBOOK, false);
		boolean isMyFaverate = getIntent().getBooleanExtra(ARG_IS_MYFAVERATE, false);
		mFragmentManager = getSupportFragmentManager();
		// A fragment restored from saved state is kept, so only a first create adds one.
		if (mFragmentManager.findFragmentById(R.id.content) != null)
			return;
		// 开启Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// 创建要切换的Fragment对象
		Fragment fragment = RoadBookFragment.newInstance(false,
				isMyRoadbook, isMyFaverate);
		// 切换Fragment
		transaction.replace(R.id.content, fragment);
		// 事务提交
		transaction.commit();
	}
	
}
