/*
 * Hosts one MineFragment in the R.id.content container of activity_mycenter; onCreate sets that
 * layout before initView so the container exists when the fragment transaction is committed.
 */
package com.talvirio.lpcy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvirio.lpcy.fragment.MineFragment;

public class MyCenterActivity extends BaseFragmentActivity {
	private FragmentManager mFragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findFragmentById and replace both target R.id.content
		// from this layout.
		setContentView(R.layout.activity_mycenter);
		initView();
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		// A fragment restored from saved state is kept, so only a first create adds one.
		if (mFragmentManager.findFragmentById(R.id.content) != null)
			return;
		   //开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 创建要切换的Fragment对象
        Fragment fragment = MineFragment.newInstance();
        // 切换Fragment
        transaction.replace(R.id.content, fragment);
        // 事务提交
        transaction.commit();
	}
	
}
