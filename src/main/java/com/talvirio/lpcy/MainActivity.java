/*
 * Hosts the main screen after login. initView shows the left title area and two right icons, with
 * the listener attached to the icons only; onClick opens screens to add or create a group, the
 * user's personal center or the group history.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 主页面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        initView();
    }
	
	@Override
	protected void initView() {
		// Each right icon is made visible, given this activity as its click listener and given its
		// image, so its onClick case can fire.
		ImageView right_image = (ImageView)findViewById(R.id.iv_right_icon);
		right_image.setVisibility(View.VISIBLE);
		right_image.setOnClickListener(this);
		right_image.setImageResource(R.drawable.ic_right_mycenter);
		LinearLayout left_image = (LinearLayout)findViewById(R.id.iv_left_icon);
		left_image.setVisibility(View.VISIBLE);
		
		ImageView right_image2 = (ImageView)findViewById(R.id.iv_right_icon2);
		right_image2.setVisibility(View.VISIBLE);
		right_image2.setOnClickListener(this);
		right_image2.setImageResource(R.drawable.ic_right_history);
	}

	@Override
	public void onClick(View v) {
		// Each case starts the target screen without finishing this one, so Back returns here.
		switch (v.getId()) {
		case R.id.btn_add:
			Intent addGroupIntent = new Intent(mContext,AddGroupActivity.class);
			startActivity(addGroupIntent);
			break;
		case R.id.btn_create:
			Intent createGroupIntent = new Intent(mContext,CreateGroupActivity.class);
			startActivity(createGroupIntent);
			break;
		case R.id.iv_right_icon:
			Intent mycenterIntent = new Intent(mContext,MyCenterActivity.class);
			startActivity(mycenterIntent);
			break;
		case R.id.iv_right_icon2:
			Intent groupHistoryIntent = new Intent(mContext,GroupHistoryActivity.class);
			startActivity(groupHistoryIntent);
			break;

		default:
			break;
		}
	}
}
