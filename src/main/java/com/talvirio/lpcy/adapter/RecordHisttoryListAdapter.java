/*
 * Binds each record's start time, distance and duration to a list_item_record row, reusing
 * inflated rows through ViewHolder tags.
 */
package com.talvirio.lpcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.lpcy.R;
import com.talvirio.lpcy.vo.RecordHistoryListResultVo;

import java.util.List;
import java.util.Locale;

/**
 * 骑行记录列表的adapter：日期、距离、用时
 */
public class RecordHisttoryListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<RecordHistoryListResultVo.Data_list> mData;

	public RecordHisttoryListAdapter(Context context, List<RecordHistoryListResultVo.Data_list> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView index the list directly and so only hold
		// for positions below getCount.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.list_item_record, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_record_date);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_record_distance);
			holder.duration = (TextView) convertView.findViewById(R.id.tv_record_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordHistoryListResultVo.Data_list item = mData.get(position);
		holder.date.setText(item.getStart_time());
		// Distance is divided by 1000 and printed with two decimals, e.g. 12345 gives "12.35 km";
		// Locale.US keeps the dot as decimal separator.
		holder.distance.setText(String.format(Locale.US, "%.2f km", item.getDistance() / 1000.0));
		int seconds = item.getDuration();
		// Seconds split into hours, minutes and seconds: 3725 gives 3725/3600 = 1, 3725/60 % 60 =
		// 2 and 3725 % 60 = 5, shown as "1:02:05"; hours are not capped at 24.
		holder.duration.setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		return convertView;
	}

	private static class ViewHolder {
		TextView date;
		TextView distance;
		TextView duration;
	}
}
