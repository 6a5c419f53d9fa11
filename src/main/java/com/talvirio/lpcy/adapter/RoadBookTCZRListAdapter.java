/*
 * Backs a paged list of road books: addData appends a page and clearData empties the list, and
 * each of them refreshes the rows. Each row shows a cover image from the shared image loader, a
 * support count, a name, a distance in km, and a city looked up asynchronously from the item's
 * coordinates. In import mode, an import button posts the chosen item on the default EventBus and
 * finishes the host, which must then be an ImportRoadBookActivity. Tapping support sends one
 * request per unsupported item. On success, the item's count and flag are updated in place and the
 * list is redrawn.
 */
package com.talvirio.lpcy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.ImportRoadBookActivity;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.utils.BaiDuMapUtil;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.SupportUtil;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.vo.RoadBookListResultVo;
import com.talvirio.lpcy.vo.RoadBookListResultVo.Data_list;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoadBookTCZRListAdapter extends BaseAdapter {

	private final Activity mContext;
	private final LayoutInflater mInflater;
	private boolean mIsImportRoadBook = false;

	/**
	 * Owned by the adapter. getData hands out this live list, not a copy, and changes made through
	 * it show only when the list is next redrawn.
	 */
	private List<Data_list> mData = new ArrayList<RoadBookListResultVo.Data_list>();

	public RoadBookTCZRListAdapter(Activity context, boolean isImportRoadBook) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mIsImportRoadBook = isImportRoadBook;
	}

	/**
	 * Appends after the existing rows, so each page adds to the list. A null argument throws from
	 * addAll.
	 */
	public void addData(List<Data_list> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	public List<Data_list> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Data_list getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_roadbook_tczr, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.support = (TextView) convertView.findViewById(R.id.tv_support);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.importbtn = (TextView) convertView.findViewById(R.id.btn_import);
			holder.supportLayout = (LinearLayout) convertView.findViewById(R.id.support_layout);
			holder.supportImageView = (ImageView) convertView.findViewById(R.id.iv_support);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Data_list dataItem = mData.get(position);

		MyImageLoaderUtil.getInstance(mContext).getmImageLoader()
				.displayImage(dataItem.getFirst_img(), holder.image, MyImageLoaderUtil.getInstance(mContext).getmPictureOptions());
		// Appending an empty string turns the number into text for setText.
		holder.support.setText(dataItem.getSupport_num() + "");
		holder.name.setText(dataItem.getName());

		final ViewHolder holder1 = holder;
		// The city is filled in later by the callback, so the location text can appear after the
		// rest of the row. The tag marks the item the row shows, so a late answer for an item the
		// recycled row no longer shows is dropped.
		holder.location.setTag(dataItem);
		BaiDuMapUtil.getInstance(mContext).searchCityByLatlng(dataItem.getLatitude(), dataItem.getLongitude(), new BaiDuMapUtil.DataCallBack() {
			
			@Override
			public void callBack(String city) {
				if (holder1.location.getTag() == dataItem) {
					holder1.location.setText(city);
				}
			}
		});
		
		// A distance of 2500 gives 2.5 and shows "2.5km". If reading the distance throws, the row
		// shows "0.0km".
		float distance = 0;
		try {
			distance = dataItem.getDistance() / 1000.0F;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.distance.setText(distance + "km");

		// Cleared on every bind so a recycled row keeps no old time text.
		holder.time.setText("");

		if (mIsImportRoadBook) {
			holder.importbtn.setVisibility(View.VISIBLE);

			// Set again on each bind so the click acts on this row's current item, not on one it
			// showed before recycling.
			holder.importbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mContext, UmengEventId.event_10500);
					// Subscribers to Data_list events receive the chosen item before the host
					// screen closes.
					EventBus.getDefault().post(dataItem);
					((ImportRoadBookActivity) mContext).finish();
				}
			});
		} else {
			holder.importbtn.setVisibility(View.GONE);
		}

		// A value of 1 marks the item as already supported. It picks the icon here and blocks a
		// second request in the click handler.
		if (dataItem.getIs_support() == 1) {
			holder.supportImageView.setImageResource(R.drawable.ic_praise_two);
		} else {
			holder.supportImageView.setImageResource(R.drawable.ic_praise);
		}

		holder.supportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dataItem.getIs_support() == 1) {
					try {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					int roadBookId = dataItem.getRoadbook_id();
					// Ids of zero or below send nothing, so the tap has no effect.
					if (roadBookId > 0) {
						SupportUtil.supportRoadBook(mContext, roadBookId, 1, new SupportUtil.supportCallBack() {

							@Override
							public void onSuccess(int id, int type) {
								// Updates the item in place and redraws, so the count and icon
								// change without reloading the list.
								dataItem.setSupport_num(dataItem.getSupport_num() + 1);
								dataItem.setIs_support(1);
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views, stored in the row's tag when the row is inflated.
	 */
	private class ViewHolder {
		TextView name;
		TextView location;
		TextView time;
		TextView distance;
		TextView support;
		ImageView image;
		TextView importbtn;
		LinearLayout supportLayout;
		ImageView supportImageView;
	}

}
