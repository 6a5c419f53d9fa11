/*
 * Binds a list of GroupList entries to rows showing a name, a member count, a join secret and an
 * icon. getView reuses recycled rows through a ViewHolder kept in each row's tag. For a group with
 * a number, it parses group_img as a bracketed, comma-separated path list, pads the list to the
 * user count and hands it to GroupIconUtil, which returns a bitmap through a callback. The default
 * icon shows until that callback arrives, and also when parsing fails. Rows without a group number
 * hide the count and secret texts.
 */
package com.talvirio.lpcy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.lpcy.R;
import com.talvirio.lpcy.utils.groupicon.GroupIconUtil;
import com.talvirio.lpcy.vo.GroupList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组队数据列表的adapter
 */
public class GroupListAdapter extends BaseAdapter{

	private final Activity mContext;

	/**
	 * Held by reference, not copied, so the caller's later edits to this list show once the list
	 * is redrawn.
	 */
	private final List<GroupList> groupInfos;

	private final LayoutInflater mInflater;
	
	public GroupListAdapter(Activity context, List<GroupList> datas) {
		mContext = context;
		this.groupInfos = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return groupInfos.size();
	}

	@Override
	public GroupList getItem(int position) {
		return groupInfos.get(position);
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
			convertView = mInflater.inflate(R.layout.list_item_group, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.peoplecount = (TextView) convertView.findViewById(R.id.tv_ppcount);
			holder.secreTextView = (TextView) convertView.findViewById(R.id.tv_secret);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupList groupInfo = groupInfos.get(position);
		// Marks the group the row shows, so a late icon for a group the recycled row no longer
		// shows is dropped.
		holder.icon.setTag(groupInfo);

		// Rows for entries with no group number show only the title and the default icon; the
		// count and secret texts below are still set but stay hidden.
		if (TextUtils.isEmpty(groupInfo.getGroup_no())) {
			holder.peoplecount.setVisibility(View.GONE);
			holder.secreTextView.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.ic_riding_mine);
		} else {
			holder.peoplecount.setVisibility(View.VISIBLE);
			holder.secreTextView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(groupInfo.getGroup_img())) {
				try {
					// Strips the first and last characters, so "[a,b]" becomes "a,b" and splits
					// into two paths. A one-character value makes substring throw, which lands in
					// the catch and leaves the default icon.
					String tmp = groupInfo.getGroup_img().substring(1, groupInfo.getGroup_img().length() - 1);
					String[] paths = tmp.split(",");

					List<String> pList = Arrays.asList(paths);

					final List<String> pathList = new ArrayList<String>();
					pathList.addAll(pList);
					// 头像数少于人数时用占位路径补齐
					if (pathList.size() < groupInfo.getUser_count()) {
						// With a user count of 5 and 2 paths, 3 placeholders are added, so the
						// list holds 5 entries.
						int cha = groupInfo.getUser_count() - pathList.size();
						for (int i = 0; i < cha; i++) {
							pathList.add("aaa");
						}
					}

					if (pathList != null && pathList.size() > 0) {
						final ViewHolder holder1 = holder;
						// 加载完成前先显示默认车队图标
						holder.icon.setImageResource(R.drawable.ic_riding_mine);
						new GroupIconUtil(pathList, mContext, new GroupIconUtil.IconCallBack() {

							@Override
							public void setIcon(final Bitmap bitmap) {
								// Views may only be changed on the UI thread, so the result is
								// applied through runOnUiThread.
								mContext.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (holder1.icon.getTag() != groupInfo) {
											return;
										}
										// A null bitmap falls back to the default icon.
										if (bitmap != null) {
											holder1.icon.setImageBitmap(bitmap);
										} else {
											holder1.icon.setImageResource(R.drawable.ic_riding_mine);
										}
									}
								});
							}
						});
					} else {
						// 默认车队图标
						holder.icon.setImageResource(R.drawable.ic_riding_mine);
					}
				} catch (Exception e) {
					// 默认车队图标
					holder.icon.setImageResource(R.drawable.ic_riding_mine);
					e.printStackTrace();
				}
			} else {
				// 默认车队图标
				holder.icon.setImageResource(R.drawable.ic_riding_mine);
			}
		}

		holder.title.setText(groupInfo.getName());
		holder.peoplecount.setText(groupInfo.getUser_count() + "人正在组队中");
		holder.secreTextView.setText("加入密令:" + groupInfo.getGroup_secret());
		return convertView;
	}

	/**
	 * Caches the row's views in its tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView peoplecount;
		public TextView secreTextView;
	}

}
