/*
 * A bottom popup with two lists for choosing a province and then a city. The province list comes
 * from one string array. Tapping a province reads, at the same index of a typed array, the
 * resource id of that province's city array and shows it in the second list. Tapping a city hands
 * the province and city to the activity's selectLocationCallBack and dismisses. The root view
 * consumes every touch and dismisses on a release above the button container.
 */
package com.talvirio.lpcy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvirio.lpcy.EditMyInfoActivity;
import com.talvirio.lpcy.R;

/**
 * 选择地区(省、市)弹出框
 */
public class GetLocationPopupwindow extends PopupWindow {

	private View mMenuView;
	private ListView mProvinceView;
	private ListView mCityView;
	private EditMyInfoActivity mActivity;
	private String[] mProvinces;
	/**
	 * Starts empty, so no city can be tapped before a province is chosen; mCurrentProvince stays
	 * null until then.
	 */
	private String[] mCities = new String[0];
	private String mCurrentProvince;

	public GetLocationPopupwindow(EditMyInfoActivity activity) {
		super(activity);
		mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_getlocation, null);
		mProvinceView = (ListView) mMenuView.findViewById(R.id.lv_province);
		mCityView = (ListView) mMenuView.findViewById(R.id.lv_city);

		mProvinces = mActivity.getResources().getStringArray(R.array.provinces);
		mProvinceView.setAdapter(new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_list_item_1, mProvinces));
		mProvinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentProvince = mProvinces[position];
				// province_cities must be ordered like provinces; an entry that is not a resource
				// gives id 0 and an empty city list.
				TypedArray cityArrays = mActivity.getResources().obtainTypedArray(R.array.province_cities);
				int resId = cityArrays.getResourceId(position, 0);
				// Recycled right after reading the one id, because the typed array is obtained
				// afresh on each tap.
				cityArrays.recycle();
				mCities = resId != 0 ? mActivity.getResources().getStringArray(resId) : new String[0];
				mCityView.setAdapter(new ArrayAdapter<String>(mActivity,
						android.R.layout.simple_list_item_1, mCities));
			}
		});
		mCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mCities is the array currently behind the city adapter, so position indexes it
				// directly.
				mActivity.selectLocationCallBack(mCurrentProvince, mCities[position]);
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key and touch focus from the activity while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottomView);
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 点击选择框以外的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both the container's top and event.getY() are relative to the root view, so a
				// smaller y lies above the selection area.
				int height = mMenuView.findViewById(R.id.getlocation_button_container).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				// Returning true consumes every touch on the root, including those that do not
				// dismiss.
				return true;
			}
		});
	}
}
