/*
 * Lets the user name a road book and attach gallery pictures, each with a description, then passes
 * the completed request object on to the finish screen. The request object arrives in the
 * launching intent. Each picture chosen in the system gallery comes back through onActivityResult.
 * Its file path is looked up in the media store and a row is added to the content layout, with the
 * path of the image to upload kept as the row's ImageView tag. Picture data lives only in those
 * rows until the finish button reads them back, in layout order, into the request's image list.
 */
package com.talvirio.lpcy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.BitmapUtil;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.vo.CreateRoadBookRequstVo;

import java.util.ArrayList;
import java.util.List;

public class RoadBookEditPictureActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PARAM_REQUEST_VO = "requst_vo";
	public static final String PARAM_BAIDUMAP_SCREENSHOTS = "baidumap_screenshots";

	private final static int PHOTO_REQUEST_GALLERY = 1;
	
	/**
	 * Read from the intent in onCreate; if the launcher supplied none, addPictureDataToVo returns
	 * false and the finish button does nothing after the name check.
	 */
	private CreateRoadBookRequstVo mCurrentRequstVo = null;
	private String mMapScreenShotsPath = "";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mPictureContentLayout;
	private EditText mRoadBookNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roadbookeditpicture);
		mContext = this;
		mCurrentRequstVo = (CreateRoadBookRequstVo)getIntent().getSerializableExtra(PARAM_REQUEST_VO);
		mMapScreenShotsPath = getIntent().getStringExtra(PARAM_BAIDUMAP_SCREENSHOTS);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mContext, UmengEventId.event_00008);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre_step:
			//统计页面
			MobclickAgent.onEvent(mContext, UmengEventId.event_10803);
			finish();
			break;
		case R.id.btn_finish:
			//统计页面
			MobclickAgent.onEvent(mContext, UmengEventId.event_10804);
			String roadbookName = mRoadBookNameView.getText().toString();
			// An empty name shows a toast, and the break leaves the switch before any data is
			// written or any screen is opened.
			if (TextUtils.isEmpty(roadbookName)) {
				Toast.makeText(
						mContext, 
						getString(R.string.input_road_book_name), 
						Toast.LENGTH_SHORT).show();
				break;
			}
			boolean isOk;
			isOk = addPictureDataToVo();
			if (isOk) {
				Intent intent = new Intent(mContext, RoadBookEditFinishActivity.class);
				intent.putExtra(PARAM_REQUEST_VO, mCurrentRequstVo);
				startActivity(intent);
				finish();
				MyApplication.getInstance().removeRoadBookEditMapActivity();
			}
			break;
		case R.id.iv_add:
			//统计页面
			MobclickAgent.onEvent(mContext, UmengEventId.event_10801);
			selectPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when a request object exists. It then writes the name and replaces the
	 * image list with one entry per child row, using the child index as the sequence, so three
	 * rows give sequences 0, 1 and 2.
	 */
	private boolean addPictureDataToVo() {
		boolean isOk = false;
		if (mCurrentRequstVo!=null) {
			//road book name
			mCurrentRequstVo.setName(mRoadBookNameView.getText().toString());
			
			List<CreateRoadBookRequstVo.Img_list> img_list = new ArrayList<CreateRoadBookRequstVo.Img_list>();
			//picture content:
			//img_list element sequence  img_url  img_desc
			for (int i = 0; i < mPictureContentLayout.getChildCount(); i++) {
				View itemView = mPictureContentLayout.getChildAt(i);
				ImageView itemImageView= (ImageView)itemView.findViewById(R.id.iv_picture);
				EditText itemEditText = (EditText)itemView.findViewById(R.id.edt_picture_discription);
				
				CreateRoadBookRequstVo.Img_list imgItem = new CreateRoadBookRequstVo.Img_list();
				imgItem.setSequence(i);
				// The tag set in addItemView holds the path to upload; String.valueOf turns a
				// missing tag into the text "null" rather than throwing.
				imgItem.setImg_url(String.valueOf(itemImageView.getTag()));
				imgItem.setImg_desc(itemEditText.getText().toString());
				
				img_list.add(imgItem);
			}
			mCurrentRequstVo.setImg_list(img_list);
			isOk = true;
		}
		return isOk;
	}
	
	private void selectPicture() {
		// 调用android自带的图库
		Intent getAlbum = new Intent(Intent.ACTION_PICK);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data decides success here; resultCode is not consulted.
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			if (data != null) {
				setPictureResult(data);
			} else {
				Toast.makeText(mContext, R.string.picture_select_fail,  Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPictureResult(Intent data) {
		try {
	        Uri originalUri = data.getData();        
	        ContentResolver resolver = getContentResolver();
	        MediaStore.Images.Media.getBitmap(resolver, originalUri);//显得到bitmap图片
	        
	        // Queries the DATA column of the picked URI to get a file path; a null cursor or a
	        // missing column throws and ends in the catch block's failure toast.
	        String[] proj = {MediaStore.Images.Media.DATA};
	         //好像是android多媒体数据库的封装接口，具体的看Android文档
	         Cursor cursor = managedQuery(originalUri, proj, null, null, null); 
	         //按我个人理解 这个是获得用户选择的图片的索引值
	         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	         //将光标移至开头 ，这个很重要，不小心很容易引起越界
	         cursor.moveToFirst();
	         //最后根据索引值获取图片路径
	        String path = cursor.getString(column_index);
	        
	        addItemView(path);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, 
					getString(R.string.picture_add_failed), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void addItemView(String imagePath) {
		View itemView = mInflater.inflate(R.layout.road_book_picture_item, null);
		ImageView itemImageView= (ImageView)itemView.findViewById(R.id.iv_picture);
		
		// The compressed copy's path is preferred; a null result falls back to the original path,
		// and the tag becomes the entry's img_url.
		String imageTag = BitmapUtil.compressImage(imagePath);

		if (imageTag!=null) {
			itemImageView.setTag(imageTag);
		} else {
			itemImageView.setTag(imagePath);
		}

		EditText itemEditText = (EditText)itemView.findViewById(R.id.edt_picture_discription);
		itemEditText.setVisibility(View.VISIBLE);
		
		// The preview loads the original file, not the compressed copy.
		String imageUri = "file:///" + imagePath;

		MyImageLoaderUtil.getInstance(mContext).getmImageLoader().displayImage(imageUri,
				itemImageView, MyImageLoaderUtil.getInstance(mContext)
						.getmPictureOptions());

		// Rows are appended at the end, so the order of picking becomes the upload sequence.
		mPictureContentLayout.addView(itemView);		
	}

	/**
	 * Sets the layout, inflater and name field that onClick and addItemView rely on; onCreate
	 * calls it after reading the intent.
	 */
	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getString(R.string.create_road_book));
		mPictureContentLayout = (LinearLayout)findViewById(R.id.content);
		
		mInflater = LayoutInflater.from(mContext);
		mRoadBookNameView = (EditText)findViewById(R.id.edt_roadbook_name);
	}

}
