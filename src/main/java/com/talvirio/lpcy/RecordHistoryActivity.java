/*
 * Lists the logged-in user's recorded routes and lets the user open or delete them.
 * getDataFromServer posts the user id and token to dp/location/lineList and, on ret_code "0",
 * replaces the contents of mListData in place and notifies the adapter that was built on it. It
 * runs on create, on pull-to-refresh and after each successful delete. A tap opens
 * RecordDetailActivity with the row's line id; a long press asks for confirmation and then posts
 * that id to dp/location/lineDelete.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.adapter.RecordHisttoryListAdapter;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.DeleteRecordRequestVo;
import com.talvirio.lpcy.vo.GetMyInfoRequestVo;
import com.talvirio.lpcy.vo.RecordHistoryListResultVo;
import com.talvirio.lpcy.vo.RegistResultVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RecordHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private RecordHisttoryListAdapter mRecordHisttoryListAdapter;
	/**
	 * Handed to the adapter at construction and only ever changed in place with clear and addAll,
	 * followed by notifyDataSetChanged, so list positions index straight into it.
	 */
	private List<RecordHistoryListResultVo.Data_list> mListData = new ArrayList<RecordHistoryListResultVo.Data_list>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordhistory);
		mContext = this;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mContext, UmengEventId.event_00009);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		}
		
	}
	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.my_luxian));
		
		mListView = (ListView) findViewById(R.id.lv_recordhistory);
		mListView.setOnItemClickListener(this);
		mRecordHisttoryListAdapter = new RecordHisttoryListAdapter(mContext, mListData);
		mListView.setAdapter(mRecordHisttoryListAdapter);
		
		// The handler's onFinish uses mRefreshLayout, which is assigned just below; this works
		// because the response callbacks arrive only after initView returns.
		getDataFromServer();
		
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads the whole list; the spinner is stopped in onFinish whether the
				// request succeeds or fails.
				getDataFromServer();
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				// i is the tapped row's index in mListData; returning true consumes the long press
				// so onItemClick does not also open the record.
				showDeleteDialog(mListData.get(i).getLine_id());
				return true;
			}
		});
	}
	
	/**
	 * 删除提示 id就是删除项的id，要先带着这个数据，然后如果点了确定就去删除
	 * @param id
	 */
	public void showDeleteDialog(final int id){
		final MyAlertDialog dialog1 = new MyAlertDialog(mContext);
		String mess = mContext.getString(R.string.delete_record_tips);
		dialog1.show();
		dialog1.setMessage(mess);
		dialog1.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// delete only starts an asynchronous request, so the dialog closes at once and
				// progress is shown by the request's own loading dialog.
				delete(id);
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.delete));
		dialog1.setCancleButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.no_delete));
	}
	
	/**
	 * Sends the user id, token and line id; the reply is parsed as RegistResultVo, and only its
	 * ret_code and ret_msg are read.
	 */
	private void delete(int id) {
		try {
			DeleteRecordRequestVo requst = new DeleteRecordRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setLine_id(id);
			
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);

			StringEntity params = new StringEntity(requst_json, "UTF-8");

			NetHttpClient.post(mContext, "dp/location/lineDelete", params,
					new AsyncHttpResponseHandler() {

						LoadingDialog mDialog ;
						@Override
						public void onStart() {
							mDialog = new LoadingDialog(mContext);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext, R.string.service_error,
										Toast.LENGTH_SHORT).show();
							} else {
								Gson gson = new Gson();
								RegistResultVo result = gson.fromJson(response,
										RegistResultVo.class);
								if ("0".equals(result.getRet_code())) {
									Toast.makeText(mContext, R.string.delete_success,
											Toast.LENGTH_SHORT).show();
									// After a successful delete the whole list is fetched again
									// from the server instead of removing the row locally.
									getDataFromServer();
								} else {
									Toast.makeText(mContext, result.getRet_msg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(mContext, R.string.service_error,
									Toast.LENGTH_SHORT).show();
							super.onFailure(throwable);
						}

						@Override
						public void onFinish() {
							// Runs after both success and failure, so the loading dialog never
							// stays open after a request ends.
							mDialog.cancel();
							super.onFinish();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void getDataFromServer() {
		try {
			GetMyInfoRequestVo requst = new GetMyInfoRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);

			StringEntity params = new StringEntity(requst_json, "UTF-8");

			// The request carries no paging fields, and a successful reply replaces the whole
			// list.
			NetHttpClient.post(mContext, "dp/location/lineList", params,
					new AsyncHttpResponseHandler() {

						LoadingDialog mDialog ;
						@Override
						public void onStart() {
							mDialog = new LoadingDialog(mContext);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext, getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								RecordHistoryListResultVo result = gson.fromJson(response,
										RecordHistoryListResultVo.class);
								if ("0".equals(result.getRet_code())) {
									// Clearing before addAll stops entries from piling up across
									// refreshes; the adapter sees the new rows only after
									// notifyDataSetChanged.
									mListData.clear();
									mListData.addAll(result.getData_list());
									mRecordHisttoryListAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(mContext, result.getRet_msg(),
											Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(mContext, getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(throwable);
						}

						@Override
						public void onFinish() {
							mDialog.cancel();
							// Also runs for the load started in initView, where no refresh gesture
							// was made.
							mRefreshLayout.setRefreshing(false);
							super.onFinish();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int porstion, long id) {
		MobclickAgent.onEvent(mContext, UmengEventId.event_10900);
		// Example: tapping the third row reads mListData.get(2).getLine_id() and passes it as
		// ARG_RECORD_ID, which RecordDetailActivity reads with a default of -1.
		int recordid = mListData.get(porstion).getLine_id();
		Intent intent = new Intent(mContext, RecordDetailActivity.class);
		intent.putExtra(RecordDetailActivity.ARG_RECORD_ID, recordid);
		startActivity(intent);
	}
	
}
