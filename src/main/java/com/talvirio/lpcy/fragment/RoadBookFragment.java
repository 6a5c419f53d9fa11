/*
 * Shows three paged road-book lists in a ViewPager, with a sliding cursor under the tab titles.
 * Each list is filled page by page from the same list endpoint, using its own type value. The
 * first load is chained: the first list's request shows a shared loading dialog, its success
 * starts the second list's request, that success starts the third, and the third request's finish
 * closes the dialog. After that, each list loads on its own through pull-to-refresh, a load-more
 * footer at the end of the list, or an event bus refresh event. A long press on an item in the
 * second or third list opens a confirm dialog that deletes it or removes it from favourites, and
 * then reloads that list.
 */
package com.talvirio.lpcy.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.RoadBookEditFinishActivity;
import com.talvirio.lpcy.RoadBookEditMapActivity;
import com.talvirio.lpcy.adapter.RoadBookTCZRListAdapter;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.RefreshRoadBookListEvent;
import com.talvirio.lpcy.utils.GetCurrentLocationUtil;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.DeleteRoadBookRequestVo;
import com.talvirio.lpcy.vo.FaverateRoadBookRequestVo;
import com.talvirio.lpcy.vo.GetRoadBookListRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.RoadBookListResultVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Acts as the click listener for the create button and as the item-click listener for all three
 * lists, telling them apart by view id.
 */
public class RoadBookFragment extends BaseFragment implements OnClickListener,OnItemClickListener{
	/**
	 * Argument keys read in initView. The import flag changes the title bar and is passed to each
	 * list adapter and to the detail screen. The other two flags pick the page selected at start.
	 */
	public static final String ARG_IS_IMPORT_ROADBOOK = "arg_is_import_rooadbook";
	public static final String ARG_IS_MY_ROADBOOK = "arg_is_my_rooadbook";
	public static final String ARG_IS_MY_FAVERATE = "arg_is_my_faverate";
	protected TextView mTitleView;
	protected LinearLayout mLeftView;
	protected ImageView mLeftBackView;
	protected ImageView mRightLeftView;
	protected ImageView mRightRightView;
	private ImageView mImageView;
	private TextView mTitleTczr;
	private TextView mTitleWdls;
	private TextView mTitleWdsc;
	private TextView mTczr_tv_load_more;
	private ProgressBar mTczr_pb_load_progress;
	private View mTczrMoreView;
	private TextView mWdls_tv_load_more;
	private ProgressBar mWdls_pb_load_progress;
	private View mWdlsMoreView;
	private TextView mWdsc_tv_load_more;
	private ProgressBar mWdsc_pb_load_progress;
	private View mWdscMoreView;
	/**
	 * Left margin of the cursor inside one third of the screen width. It is set in initView and
	 * used to compute the distance of one tab step.
	 */
	private int mOffset = 0;
	/**
	 * Index of the page the cursor last moved to; only animationPageCardImage updates it.
	 */
	private int mCurrIndex = 0;
	private int mBmpW ;
	private ViewPager mViewPager;
	private View mLayoutTczr;
	private View mLayoutWdls;
	private View mLayoutWdsc;
	private RoadBookTCZRListAdapter mTczrAdapter;
	private ListView mTczrListView;
	/**
	 * Position of the last visible row, updated on every scroll. It is compared with the adapter
	 * count to detect that the footer is in view; the other two lists keep the same kind of value.
	 */
	private int mTczrLastItem = 0;
	private ListView mWdlsListView;
	private int mWdlsLastItem = 0;
	private RoadBookTCZRListAdapter mWdlsAdapter;
	private ListView mWdscListView;
	private int mWdscLastItem = 0;
	private RoadBookTCZRListAdapter mWdscAdapter;
	private List<View> mViews;
	private boolean mIsImportRoadBook = false;
	private boolean mIsMyRoadBook = false;//我的路书
	private boolean mIsMyFaverate = false;//收藏的路书
	
	/**
	 * Next page number to request. It is reset to 1 on refresh and raised by one after each
	 * successful response, so after a load it is one past the last page received.
	 */
	private int mTczrCurrentPage = 1;//默认页数1
	/**
	 * Refresh time returned by the last response and sent with the next page request; it is empty
	 * for a first page.
	 */
	private String mTczrRefreshTime = "";
	/**
	 * Page count from the last response. Together with the current page, it decides whether the
	 * footer loads more.
	 */
	private int mTczrTotalPage = 0;//记录总页数
	/**
	 * Set while a footer-triggered request is running and cleared in onFinish, so a second idle
	 * scroll cannot start another request for the same page.
	 */
	private boolean mTczrLoading = false;//页脚加载中
	private int mWdlsCurrentPage = 1;
	private String mWdlsRefreshTime = "";
	private int mWdlsTotalPage = 0;//记录总页数
	private boolean mWdlsLoading = false;
	private int mWdscCurrentPage = 1;
	private String mWdscRefreshTime = "";
	private int mWdscTotalPage = 0;//记录总页数
	private boolean mWdscLoading = false;
	/**
	 * Page size sent with every list request, for all three lists.
	 */
	private static final int PAGE_SIZE = 20;
	private SwipeRefreshLayout mTczrRefreshLayout;
	private SwipeRefreshLayout mWdlsRefreshLayout;
	private SwipeRefreshLayout mWdscRefreshLayout;
	
	/**
	 * Loading dialog shared by the three list requests and created lazily in their onStart; the
	 * delete handlers use dialogs of their own.
	 */
	private LoadingDialog mDialog;
	
	/**
	 * Stores the three flags as arguments so they survive re-creation and are read back in
	 * initView.
	 */
	public static RoadBookFragment newInstance(boolean isImportRoadBook,boolean isMyroadBook,boolean isMyfaverate) {
		RoadBookFragment fragment = new RoadBookFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_IMPORT_ROADBOOK,isImportRoadBook);
		args.putBoolean(ARG_IS_MY_ROADBOOK,isMyroadBook);
		args.putBoolean(ARG_IS_MY_FAVERATE,isMyfaverate);
		fragment.setArguments(args);
		return fragment;
	}
     
	@Override
	public View initView() {
		// Flags are read before the title bar is set up, because initTitleBar depends on the
		// import flag.
		Bundle args = getArguments();
		if (args != null) {
			mIsImportRoadBook = args.getBoolean(ARG_IS_IMPORT_ROADBOOK);
			mIsMyRoadBook = args.getBoolean(ARG_IS_MY_ROADBOOK);
			mIsMyFaverate = args.getBoolean(ARG_IS_MY_FAVERATE);
		}
		View layoutView = mInflater.inflate(R.layout.fragment_roadbook, null);
		initTitleBar(layoutView);
		mImageView = (ImageView) layoutView.findViewById(R.id.cursor);
		// The cursor drawable's width sets how far the cursor sits from the edge of each third.
		mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within one third of the screen. For a 1080 px wide screen and a 120
		// px drawable, this gives (360 - 120) / 2 = 120 px.
		mOffset = ((screenW / 3) - mBmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		// The matrix places the cursor at the first tab; later moves are made with animations, not
		// with this matrix.
		mImageView.setImageMatrix(matrix);// 设置动画初始位置
		
		mTitleTczr = (TextView) layoutView.findViewById(R.id.tv_title_tczr);
		mTitleWdls = (TextView) layoutView.findViewById(R.id.tv_title_wdls);
		mTitleWdsc = (TextView) layoutView.findViewById(R.id.tv_title_wdsc);
		
		// Each title gets a listener holding its page index, so tapping a title switches the pager
		// to that page.
		mTitleTczr.setOnClickListener(new MyOnClickListener(0));
		mTitleWdls.setOnClickListener(new MyOnClickListener(1));
		mTitleWdsc.setOnClickListener(new MyOnClickListener(2));
		
		mViewPager = (ViewPager) layoutView.findViewById(R.id.vPager);
		// With only three pages, a limit of 3 keeps every page attached. The lists and their
		// loaded rows are therefore kept while switching tabs.
		mViewPager.setOffscreenPageLimit(3);//缓存3个tab
		mViews = new ArrayList<View>();
		LayoutInflater inflater =  getActivity().getLayoutInflater();
		mLayoutTczr = inflater.inflate(R.layout.viewpage_tczr, null);
		mLayoutWdls = inflater.inflate(R.layout.viewpage_wdls, null);
		mLayoutWdsc = inflater.inflate(R.layout.viewpage_wdsc, null);
		mViews.add(mLayoutTczr);
		mViews.add(mLayoutWdls);
		mViews.add(mLayoutWdsc);
		// The adapter receives the prebuilt page views in tab order 0, 1, 2. The title listener
		// indices and the analytics switch in onPageSelected rely on that order.
		mViewPager.setAdapter(new MyViewPagerAdapter(mViews));// 给ViewPager设置适配器
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置viewpager页面滚动监听器
		
		// Sets up all three lists (initTCZR calls the other two init methods) and starts the
		// chained first load.
		initTCZR();
		// If both this flag and the favourites flag are set, this one wins.
		if(mIsMyRoadBook){//加载我的路书
			mViewPager.setCurrentItem(1);// 默认选中第二个
		}else if(mIsMyFaverate){//加载我收藏的路书
			mViewPager.setCurrentItem(2);// 默认选中第三个
		}else{
			mViewPager.setCurrentItem(0);// 默认选中第一个
		}
		return layoutView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Moves the cursor from the first tab to the current page in 1 ms, so after resume it
		// shows at the selected tab without a visible slide; fillAfter keeps it there.
		animationPageCardImage(0,mCurrIndex, 1);
		MobclickAgent.onEvent(getActivity(), UmengEventId.event_00001);
	}
	/*eventBus editor fuction start*/
	@Override
	public void registerEventBus() {
		// This subscription is paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here stops refresh events from reaching lists whose views are gone.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus calls this on the main thread, which the refresh methods need because they clear
	 * adapters and change views. A type value not matched below does nothing.
	 */
	public void onEventMainThread(RefreshRoadBookListEvent refreshRoadBookListEvent){
		 switch (refreshRoadBookListEvent.getRoadBookRefreshType()) {
		    case 1://刷新我的路书
		    	refreshWdls();
		    	break;
           case 2://刷新探测指路
            	refreshTczr();
            	break;
          case 3://刷新收藏的路书
            	refreshWdsc();
            	break;
		}
	}
	
	/**
	 * In import mode, the title bar shows a title and a back button that closes the activity.
	 * Otherwise it shows the left area and the create button, which is routed to onClick. Both
	 * modes hide the right icons and the divider line.
	 */
	protected void initTitleBar(View layoutView) {
		mLeftView = (LinearLayout) layoutView.findViewById(R.id.iv_left_icon);
		mLeftBackView = (ImageView) layoutView.findViewById(R.id.iv_left_back);
		mRightLeftView = (ImageView) layoutView.findViewById(R.id.iv_right_icon2);
		mRightRightView = (ImageView) layoutView.findViewById(R.id.iv_right_icon);
		mTitleView = (TextView) layoutView.findViewById(R.id.tv_title);
		View titleLine = layoutView.findViewById(R.id.titile_down_line);
		TextView createRoadBookView = (TextView) layoutView.findViewById(R.id.tv_right);
		if (mIsImportRoadBook) {
			mLeftView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			createRoadBookView.setVisibility(View.GONE);
			mTitleView.setVisibility(View.VISIBLE);//显示标题
			mTitleView.setText(getString(R.string.import_reoadbook));//设置标题
			mLeftBackView.setOnClickListener(new OnClickListener() {//导入路书时显示返回按钮

						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});
		} else {
			mLeftView.setVisibility(View.VISIBLE);
			mLeftBackView.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);//不显示
			createRoadBookView.setVisibility(View.VISIBLE);
			createRoadBookView.setOnClickListener(this);
		}
		mRightRightView.setVisibility(View.GONE);//隐藏右边的箭头
		mRightLeftView.setVisibility(View.GONE);//隐藏左边的图标
		titleLine.setVisibility(View.GONE);//隐藏底下的分割线
	}
	/**
	 * 切换动画
	 * @param current 起始页
	 * @param to 目标页
	 * @param duration 动画时长
	 */
	private void animationPageCardImage(int current, int to,int duration) {
		// One tab step is offset + cursor width + offset, which is the width of one third. With
		// the numbers from initView, 120 * 2 + 120 = 360, so moving from page 0 to page 2 animates
		// x from 0 to 720.
		int one = mOffset * 2 + mBmpW;// 移动一页的偏移量,比如1->2, 或者2->3
		int two = one * 2;// 移动两页的偏移量,比如1->3
		Animation animation = new TranslateAnimation(one * current, one * to, 0, 0);
		// Stored before the animation starts, so onPageSelected reads the new page from
		// mCurrIndex.
		mCurrIndex = to;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(duration);
		mImageView.startAnimation(animation);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the map editor with the walk type. The create button only has this listener when
		// not in import mode.
		case R.id.tv_right:
			//进入创建路书流程
			Intent roadbookIntent = new Intent(getActivity(),RoadBookEditMapActivity.class);
			roadbookIntent.putExtra(RoadBookEditMapActivity.ARG_ROAD_BOOK_TYPE, RoadBookEditMapActivity.TYPE_WALK);
			startActivity(roadbookIntent);
			break;
		}
	}
	
	/**
	 * Only page selection is handled: it slides the cursor from the previous page to the new one
	 * and logs an analytics event for the page reached.
	 */
	class MyOnPageChangeListener implements OnPageChangeListener {

		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// After this call mCurrIndex holds arg0, so the switch below logs the newly selected
			// page.
			animationPageCardImage(mCurrIndex,arg0,300);
			//统计切换到的页面
			switch (mCurrIndex) {
			case 0:
				MobclickAgent.onEvent(getActivity(), UmengEventId.event_10101);
				break;
			case 1:
				MobclickAgent.onEvent(getActivity(), UmengEventId.event_10103);
				break;
			case 2:
				MobclickAgent.onEvent(getActivity(), UmengEventId.event_10104);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Switches the pager to a fixed page index; onPageSelected then moves the cursor.
	 */
	class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		// 监听每个tab标题，点击后切换到对应页
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * Serves the prebuilt page views. Each page's key object is its own view, which
	 * isViewFromObject checks by identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in the list, so a later instantiateItem re-adds the same view with
			// its rows intact.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	/**
	 * 跳转到路书详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds the detail intent; the road book id comes from whichever list was clicked,
		// matched by that list's view id.
		Intent intent = new Intent(getActivity(),RoadBookEditFinishActivity.class);
		intent.putExtra(RoadBookEditFinishActivity.ARG_IS_DETAIL, true);//已完成状态
		intent.putExtra(RoadBookEditFinishActivity.ARG_IS_From_MAPVIEW, mIsImportRoadBook);//是否从图面进入
		// position indexes straight into the adapter data, because no header is added and the
		// footer is added as not selectable.
		if(parent.getId() == R.id.lv_tczr){//探测指路
			intent.putExtra(RoadBookEditFinishActivity.ARG_ROADBOOK_ID, mTczrAdapter.getData().get(position).getRoadbook_id());
		}else if(parent.getId() == R.id.lv_wdls){//我的路书
			intent.putExtra(RoadBookEditFinishActivity.ARG_ROADBOOK_ID, mWdlsAdapter.getData().get(position).getRoadbook_id());
		}else if(parent.getId() == R.id.lv_wdsc){//收藏的路书
			intent.putExtra(RoadBookEditFinishActivity.ARG_ROADBOOK_ID, mWdscAdapter.getData().get(position).getRoadbook_id());
		}
		if(intent!=null){
			startActivity(intent);
		}
		// Logs the analytics event for opening a detail.
		MobclickAgent.onEvent(getActivity(), UmengEventId.event_10105);
	}
	
	/*探测指路 begin*/
	private void setLocation(GetRoadBookListRequestVo requst){
		// Sends the coordinates held in GetCurrentLocationUtil's static fields, converted with
		// String.valueOf; all three list requests use this.
		requst.setLatitude(String.valueOf(GetCurrentLocationUtil.latitude));
		requst.setLongitude(String.valueOf(GetCurrentLocationUtil.longitude));
	}
	private void initTCZR(){
		// Builds the first list: its adapter, pull-to-refresh, a non-selectable load-more footer,
		// and a scroll listener that requests the next page at the end of the list.
		mTczrListView = (ListView) mLayoutTczr.findViewById(R.id.lv_tczr);
		mTczrAdapter = new RoadBookTCZRListAdapter(getActivity(),mIsImportRoadBook);
		mTczrListView.setOnItemClickListener(this);//设置列表点击事件
		mTczrRefreshLayout = (SwipeRefreshLayout) mLayoutTczr.findViewById(R.id.refresh);
		mTczrRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshTczr();
			}
		});
		mTczrMoreView = mInflater.inflate(R.layout.footer_more, null);
		mTczr_tv_load_more = (TextView) mTczrMoreView.findViewById(R.id.tv_load_more);
		mTczr_pb_load_progress = (ProgressBar) mTczrMoreView
				.findViewById(R.id.pb_load_progress);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		mTczrListView.addFooterView(mTczrMoreView, null, false);
		mTczrListView.setAdapter(mTczrAdapter);
		mTczrListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer sits right after the adapter's items, so its index equals getCount().
				// The check passes only when the footer is in view, scrolling has stopped and no
				// page from the footer is still pending.
				if (mTczrLastItem == mTczrAdapter.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mTczrLoading) {
					// Example: if the server reported 2 pages, mTczrCurrentPage is 2 after the
					// first load, so page 2 is requested. After that it is 3 > 2, and the footer
					// collapses with a toast instead.
					if(mTczrCurrentPage > mTczrTotalPage){
						mTczr_tv_load_more
						.setText(getString(R.string.no_more_road_book));
						mTczr_pb_load_progress.setVisibility(View.GONE);
						mTczrMoreView.setVisibility(View.GONE);
						// A negative top padding equal to the footer's height collapses it, so no
						// blank row is left.
						mTczrMoreView.setPadding(0, -mTczrMoreView.getHeight(), 0, 0);
						showToast(R.string.no_more_road_book, Toast.LENGTH_SHORT);
					}else{
						mTczr_tv_load_more
						.setText(getString(R.string.load_ing));
						mTczr_pb_load_progress.setVisibility(View.VISIBLE);
						// The flag is set before the request, so later idle events are skipped
						// until onFinish clears it.
						mTczrLoading = true;
						getTczrDataFromServer(true);
						mTczrMoreView.setVisibility(View.VISIBLE);
						mTczrMoreView.setPadding(0, 0, 0, 0);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included. For example, first visible 12
				// with 9 visible gives 20, which equals getCount() for 20 items, so the footer is
				// in view.
				mTczrLastItem = firstVisibleItem + visibleItemCount
						- 1;
				
			}
		});
		
		// The other lists are set up here, before the first request, because the chained success
		// handlers add rows to their adapters.
		initWDLS();
		initWDSC();
		// false starts the chained load with the shared dialog shown.
		getTczrDataFromServer(false);
		// The footer stays hidden until a load-more actually starts.
		mTczrMoreView.setVisibility(View.GONE);//先隐藏页脚图片
	}
	/**
	 * Clearing the adapter and resetting page, refresh time and total makes the next response the
	 * new first page, instead of appending it after the old rows.
	 */
	private void refreshTczr(){//刷新探测指路
		mTczrAdapter.clearData();//刷新时需要清空数据
		mTczrCurrentPage = 1;
		mTczrRefreshTime = "";
		mTczrTotalPage = 0;
		// true means a standalone load: no dialog is shown and no other list is loaded afterwards.
		getTczrDataFromServer(true);
	}
	/**
	 * Requests one page of the first list. With isSingle false (the initial chained load), the
	 * dialog is shown and a success starts the second list's load. With isSingle true (refresh or
	 * footer load), the dialog is only cancelled, never shown. onFinish runs after both success
	 * and failure.
	 */
	private void getTczrDataFromServer(final boolean isSingle){
		try {
			GetRoadBookListRequestVo requst = new GetRoadBookListRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			// Each list sends its own type value: 5 here, 1 for the second list and 4 for the
			// third.
			requst.setType(5);
			requst.setPage_size(PAGE_SIZE);
			requst.setPage_num(mTczrCurrentPage);
			requst.setRefresh_time(mTczrRefreshTime);
			setLocation(requst);
			MyLogUtil.e("RoadBookFragment", "mylocation  latitude====="+GetCurrentLocationUtil.latitude+",longitude===="+GetCurrentLocationUtil.longitude);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json,
					"UTF-8");
			NetHttpClient.post(getActivity(), "dp/location/roadBookList", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					try {
						// The shared dialog is created on first use and reused by the later
						// requests.
						if(mDialog == null){
							mDialog = new LoadingDialog(getActivity());
							mDialog.setCanceledOnTouchOutside(false);
						}
						if(!isSingle){
							mDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onStart();
				}
				@Override
				public void onSuccess(String response) {
					try {
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error, Toast.LENGTH_LONG);
							mDialog.cancel();
						} else {
							Gson gson = new Gson();
							RoadBookListResultVo result = gson.fromJson(
									response, RoadBookListResultVo.class);
							// A ret_code of "0" marks success. Any other code shows the server's
							// message and stops the chain, so after a failed first load the other
							// two lists stay empty until refreshed.
							if ("0".equals(result.getRet_code())) {
								// Page number and refresh time advance only on success, so a
								// failed footer load asks for the same page again.
								mTczrCurrentPage = mTczrCurrentPage + 1;
								mTczrRefreshTime = result.getRefresh_time();
								mTczrTotalPage = result.getPage_count();
								mTczrAdapter.addData(result.getData_list());
								
								mTczr_tv_load_more
								.setText(getString(R.string.load_more));
								mTczr_pb_load_progress.setVisibility(View.GONE);
								mTczrMoreView.setVisibility(View.GONE);
								// On the chained load the dialog stays up here; it closes when the
								// third list's request finishes.
								if(isSingle){
									mDialog.cancel();
								}else{
									getWdlsDataFromServer(false);//获取我的路书
								}
							} else {
								showToast(result.getRet_msg(), Toast.LENGTH_LONG);
								mDialog.cancel();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// A network failure also cancels the dialog and ends the chain.
				@Override
				public void onFailure(Throwable error) {
					try {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						mDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(error);
				}
				@Override
				public void onFinish() {
					// Cleared in onFinish so the flag resets after both success and failure.
					mTczrLoading = false;
					try {
						mTczrRefreshLayout.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFinish();
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/*探测指路 end*/
	/*我的路书 begin*/
	private void initWDLS(){
		// Same set-up as the first list, plus a long press that offers deletion.
		mWdlsListView = (ListView) mLayoutWdls.findViewById(R.id.lv_wdls);
		mWdlsAdapter = new RoadBookTCZRListAdapter(getActivity(),mIsImportRoadBook);
		mWdlsListView.setOnItemClickListener(this);
		mWdlsRefreshLayout = (SwipeRefreshLayout) mLayoutWdls.findViewById(R.id.refresh);
		mWdlsRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshWdls();
			}
		});
		mWdlsMoreView = mInflater.inflate(R.layout.footer_more, null);
		mWdls_tv_load_more = (TextView) mWdlsMoreView.findViewById(R.id.tv_load_more);
		mWdls_pb_load_progress = (ProgressBar) mWdlsMoreView
				.findViewById(R.id.pb_load_progress);
		mWdlsListView.addFooterView(mWdlsMoreView, null, false);
		mWdlsListView.setAdapter(mWdlsAdapter);
		mWdlsListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same footer paging rule as the first list, using this list's counters.
				if (mWdlsLastItem == mWdlsAdapter.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mWdlsLoading) {
					if(mWdlsCurrentPage > mWdlsTotalPage){
						mWdls_tv_load_more
						.setText(getString(R.string.no_more_road_book));
						mWdls_pb_load_progress.setVisibility(View.GONE);
						mWdlsMoreView.setVisibility(View.GONE);
						mWdlsMoreView.setPadding(0, -mWdlsMoreView.getHeight(), 0, 0);
						showToast(R.string.no_more_road_book, Toast.LENGTH_SHORT);
					}else{
						mWdls_tv_load_more
						.setText(getString(R.string.load_ing));
						mWdls_pb_load_progress.setVisibility(View.VISIBLE);
						mWdlsLoading = true;
						getWdlsDataFromServer(true);
						mWdlsMoreView.setVisibility(View.VISIBLE);
						mWdlsMoreView.setPadding(0, 0, 0, 0);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mWdlsLastItem = firstVisibleItem + visibleItemCount
						- 1;
			}
		});
		
		mWdlsListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// i indexes the adapter data directly. Returning true consumes the long press, so
            	// no item click follows.
            	showDeleteRoadBookDialog(mWdlsAdapter.getData().get(i).getRoadbook_id());//显示是否删除我的路书
                return true;
            }
        });
	}
	/**
	 * 显示是否删除我的路书
	 */
	public void showDeleteRoadBookDialog(final int roadBookId){
		// Confirm dialog: the positive button deletes the road book and then closes; the negative
		// button only closes.
		final MyAlertDialog dialog = new MyAlertDialog(getActivity());
		String mess = getActivity().getString(R.string.delete_roadbook_tips);
		dialog.show();
		dialog.setMessage(mess);
		dialog.setOkButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//删除路书
				deleteMyRoadBook(roadBookId);
				dialog.dismiss();
				
			}
		}, getActivity().getString(R.string.delete));
		dialog.setCancleButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, getActivity().getString(R.string.no_delete));
	}
	/**
	 * Posts the delete for one road book id; on success, the second list reloads from page 1.
	 */
	private void deleteMyRoadBook(int roadBookId){//删除我的路书
		try {
			DeleteRoadBookRequestVo requst = new DeleteRoadBookRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setRoadbook_id(roadBookId);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json,
					"UTF-8");
			NetHttpClient.post(getActivity(), "dp/location/roadBookDelete", params, new AsyncHttpResponseHandler() {
				// This handler keeps its own dialog, shown in onStart and closed in onFinish,
				// separate from the shared list dialog.
				LoadingDialog mDialog;

				@Override
				public void onStart() {
					mDialog = new LoadingDialog(getActivity());
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
					super.onStart();
				}
				@Override
				public void onSuccess(String response) {
					if (TextUtils.isEmpty(response)) {
						showToast(R.string.service_error, Toast.LENGTH_SHORT);
					} else {
						Gson gson = new Gson();
						RegistResultVo result = gson.fromJson(
								response, RegistResultVo.class);
						// On "0" the list is refreshed so the deleted row disappears; other codes
						// only show the server's message.
						if ("0".equals(result.getRet_code())) {
							//删除成功后刷新我的路书
							showToast(R.string.delete_success, Toast.LENGTH_SHORT);
							refreshWdls();
						} else {
							showToast(result.getRet_msg(), Toast.LENGTH_SHORT);
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					showToast(R.string.service_error, Toast.LENGTH_SHORT);
					super.onFailure(error);
				}
				@Override
				public void onFinish() {
					mDialog.cancel();
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same reset as refreshTczr, for the second list. It is also called after a deletion and by
	 * event type 1.
	 */
	private void refreshWdls(){//刷新我的路书
		mWdlsAdapter.clearData();//刷新时需要清空数据
		mWdlsCurrentPage = 1;
		mWdlsRefreshTime = "";
		mWdlsTotalPage = 0;
		getWdlsDataFromServer(true);
	}

	/**
	 * Requests one page of the second list. In the chained load, a success starts the third list's
	 * load and leaves the shared dialog open; a standalone load cancels the dialog. onStart only
	 * makes sure the dialog exists and shows nothing itself.
	 */
	private void getWdlsDataFromServer(final boolean isSingle){
		try {
			GetRoadBookListRequestVo requst = new GetRoadBookListRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setType(1);
			requst.setPage_size(PAGE_SIZE);
			requst.setPage_num(mWdlsCurrentPage);
			requst.setRefresh_time(mWdlsRefreshTime);
			setLocation(requst);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json,
					"UTF-8");
			NetHttpClient.post(getActivity(), "dp/location/roadBookList", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					try {
						if(mDialog == null){
							mDialog = new LoadingDialog(getActivity());
							mDialog.setCanceledOnTouchOutside(false);
						}
						if(!isSingle){
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onStart();
				}
				@Override
				public void onSuccess(String response) {
					try {
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error, Toast.LENGTH_LONG);
							mDialog.cancel();
						} else {
							Gson gson = new Gson();
							RoadBookListResultVo result = gson.fromJson(
									response, RoadBookListResultVo.class);
							if ("0".equals(result.getRet_code())) {
								// Unlike the first list, rows are added before the page counters
								// change; the resulting state is the same.
								mWdlsAdapter.addData(result.getData_list());
								mWdlsCurrentPage = mWdlsCurrentPage + 1;
								mWdlsRefreshTime = result.getRefresh_time();
								mWdlsTotalPage = result.getPage_count();
								mWdls_tv_load_more
								.setText(getString(R.string.load_more));
								mWdls_pb_load_progress.setVisibility(View.GONE);
								mWdlsMoreView.setVisibility(View.GONE);
								if(isSingle){
									mDialog.cancel();
								}else{
									// false keeps the chain going; the third list's onFinish
									// closes the dialog.
									getWdscDataFromServer(false);//获取收藏的路书
								}
							} else {
								showToast(result.getRet_msg(), Toast.LENGTH_LONG);
								mDialog.cancel();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					try {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
						mDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(error);
				}
				@Override
				public void onFinish() {
					// Clears the load flag and stops the refresh spinner whatever the result.
					super.onFinish();
					mWdlsLoading = false;
					try {
						mWdlsRefreshLayout.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/*我的路书end*/
	
	/*收藏的路书 begin*/
	private void initWDSC(){
		// Same set-up as the second list; a long press here offers removing the item from
		// favourites.
		mWdscListView = (ListView) mLayoutWdsc.findViewById(R.id.lv_wdsc);
		mWdscAdapter = new RoadBookTCZRListAdapter(getActivity(),mIsImportRoadBook);
		mWdscListView.setOnItemClickListener(this);
		mWdscRefreshLayout = (SwipeRefreshLayout) mLayoutWdsc.findViewById(R.id.refresh);
		mWdscRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshWdsc();
			}
		});
		mWdscMoreView = mInflater.inflate(R.layout.footer_more, null);
		mWdsc_tv_load_more = (TextView) mWdscMoreView.findViewById(R.id.tv_load_more);
		mWdsc_pb_load_progress = (ProgressBar) mWdscMoreView
				.findViewById(R.id.pb_load_progress);
		mWdscListView.addFooterView(mWdscMoreView, null, false);
		mWdscListView.setAdapter(mWdscAdapter);
		mWdscListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same footer paging rule, using this list's counters.
				if (mWdscLastItem == mWdscAdapter.getCount()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE && !mWdscLoading) {
					if(mWdscCurrentPage > mWdscTotalPage){
						mWdsc_tv_load_more
						.setText(getString(R.string.no_more_road_book));
						mWdsc_pb_load_progress.setVisibility(View.GONE);
						mWdscMoreView.setVisibility(View.GONE);
						mWdscMoreView.setPadding(0, -mWdscMoreView.getHeight(), 0, 0);
						showToast(R.string.no_more_road_book, Toast.LENGTH_SHORT);
					}else{
						mWdsc_tv_load_more
						.setText(getString(R.string.load_ing));
						mWdsc_pb_load_progress.setVisibility(View.VISIBLE);
						mWdscLoading = true;
						getWdscDataFromServer(true);
						mWdscMoreView.setVisibility(View.VISIBLE);
						mWdscMoreView.setPadding(0, 0, 0, 0);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mWdscLastItem = firstVisibleItem + visibleItemCount
						- 1;
			}
		});
		mWdscListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// i indexes the adapter data directly; returning true consumes the long press.
            	showDeleteWdscDialog(mWdscAdapter.getData().get(i).getRoadbook_id());//显示是否取消收藏
                return true;
            }
        });
	}
	/**
	 * 显示是否取消收藏的路书
	 */
	public void showDeleteWdscDialog(final int roadBookId){
		// Confirm dialog for removing a favourite: OK sends the removal and then closes; Cancel
		// only closes.
		final MyAlertDialog dialog = new MyAlertDialog(getActivity());
		String mess = getActivity().getString(R.string.delete_roadbook_wdsc_tips);
		dialog.show();
		dialog.setMessage(mess);
		dialog.setOkButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//取消收藏
				deleteWdsc(roadBookId);
				dialog.dismiss();
				
			}
		}, getActivity().getString(R.string.ok));
		dialog.setCancleButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, getActivity().getString(R.string.cancle));
	}
	/**
	 * Posts a favourite change to the collection endpoint, with the road book id as relation_id
	 * and type 1; on success, the third list reloads.
	 */
	private void deleteWdsc(int roadBookId){//删除收藏的路书
		try {
			FaverateRoadBookRequestVo requst = new FaverateRoadBookRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setOperate_type(2);//2代表取消收藏
			requst.setType(1);
			requst.setRelation_id(roadBookId);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json,
					"UTF-8");
			NetHttpClient.post(getActivity(), "uc/collection", params, new AsyncHttpResponseHandler() {
				// This handler has its own dialog, shown in onStart and closed in onFinish.
				LoadingDialog mDialog;

				@Override
				public void onStart() {
					mDialog = new LoadingDialog(getActivity());
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
					super.onStart();
				}
				@Override
				public void onSuccess(String response) {
					if (TextUtils.isEmpty(response)) {
						showToast(R.string.service_error, Toast.LENGTH_SHORT);
					} else {
						Gson gson = new Gson();
						RegistResultVo result = gson.fromJson(
								response, RegistResultVo.class);
						// On "0" the list reloads from page 1, so the removed row disappears.
						if ("0".equals(result.getRet_code())) {
							//取消收藏成功后刷新收藏的路书
							showToast(R.string.delete_wdsc_success, Toast.LENGTH_SHORT);
							refreshWdsc();
						} else {
							showToast(result.getRet_msg(), Toast.LENGTH_SHORT);
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					showToast(R.string.service_error, Toast.LENGTH_SHORT);
					super.onFailure(error);
				}
				@Override
				public void onFinish() {
					mDialog.cancel();
					super.onFinish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same reset as the other refresh methods. It is called by pull-to-refresh, by event type 3
	 * and after removing a favourite.
	 */
	private void refreshWdsc(){//刷新收藏的路书
		mWdscAdapter.clearData();//刷新时需要清空数据
		mWdscCurrentPage = 1;
		mWdscRefreshTime = "";
		mWdscTotalPage = 0;
		getWdscDataFromServer(true);
	}
	
	/**
	 * Requests one page of the third list, the last link of the chained load. Its onFinish cancels
	 * the shared dialog in every case, so the dialog opened by the first list closes here. No
	 * further request is started, so isSingle does not change this handler's success path.
	 */
	private void getWdscDataFromServer(final boolean isSingle){
		try {
			GetRoadBookListRequestVo requst = new GetRoadBookListRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setType(4);
			requst.setPage_size(PAGE_SIZE);
			requst.setPage_num(mWdscCurrentPage);
			requst.setRefresh_time(mWdscRefreshTime);
			setLocation(requst);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json,
					"UTF-8");
			NetHttpClient.post(getActivity(), "dp/location/roadBookList", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					try {
						if(mDialog == null){
							mDialog = new LoadingDialog(getActivity());
							mDialog.setCanceledOnTouchOutside(false);
						}
						if(!isSingle){
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onStart();
				}
				@Override
				public void onSuccess(String response) {
					try {
						// Empty responses and error codes only show a toast; closing the dialog is
						// left to onFinish.
						if (TextUtils.isEmpty(response)) {
							showToast(R.string.service_error, Toast.LENGTH_LONG);
						} else {
							Gson gson = new Gson();
							RoadBookListResultVo result = gson.fromJson(
									response, RoadBookListResultVo.class);
							if ("0".equals(result.getRet_code())) {
								mWdscAdapter.addData(result.getData_list());
								mWdscCurrentPage = mWdscCurrentPage + 1;
								mWdscRefreshTime = result.getRefresh_time();
								mWdscTotalPage = result.getPage_count();
								mWdsc_tv_load_more
								.setText(getString(R.string.load_more));
								mWdsc_pb_load_progress.setVisibility(View.GONE);
								mWdscMoreView.setVisibility(View.GONE);
							} else {
								showToast(result.getRet_msg(), Toast.LENGTH_LONG);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					try {
						showToast(R.string.service_error, Toast.LENGTH_LONG);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(error);
				}
				@Override
				public void onFinish() {
					// super.onFinish runs first. Then the load flag, the shared dialog and the
					// refresh spinner are reset after both success and failure.
					super.onFinish();
					mWdscLoading = false;
					try {
						mDialog.cancel();
						mWdscRefreshLayout.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/*收藏的路书 end*/
}
