/*
 * Lets the signed-in user edit a profile: avatar, nickname, sex, province and city, height and
 * weight, prefilled from the serialized profile passed under PARAM_DATA. Sex and location are
 * picked from bottom popups that dim the window while open. The avatar comes from the camera or
 * gallery and goes through the system crop into tempFile; it is shown at once and its local path
 * is kept. Save uploads that file first when one is pending, takes the returned URL and then posts
 * the whole profile as JSON, and a successful update closes the screen. One LoadingDialog is
 * shared by the upload and the update, so it stays up across both requests.
 */
package com.talvirio.lpcy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.utils.UriUtil;
import com.talvirio.lpcy.view.GetLocationPopupwindow;
import com.talvirio.lpcy.view.GetPicturePopupwindow;
import com.talvirio.lpcy.view.GetSexPopupwindow;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.GetMyInfoResultVo;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.UpdateUserInfoRequestVo;
import com.talvirio.lpcy.vo.UploadResultVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;

public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller puts a serializable GetMyInfoResultVo; without it
	 * every field starts blank.
	 */
	public final static String PARAM_DATA = "param_data";
	/**
	 * The camera and the crop write to this file and their results read it back. Its name is fixed
	 * when the activity is built, so every photo taken in one visit reuses the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private Context mContext;
	private ImageView mMyicon;
	private TextView mLocationView;
	private TextView mSexView;
	private GetPicturePopupwindow mMenuPopupWindow;
	private GetSexPopupwindow mGetSexPopupwindow;
	private GetLocationPopupwindow mGetLocationPopupwindow;
	private EditText mNickNameView;
	private EditText mHeighView;
	private EditText mWeightView;
	/**
	 * Later code only ever assigns 1 or 2, and initData replaces this starting 4 whenever profile
	 * data arrived; otherwise 4 is sent unless the user picks a sex.
	 */
	private int mCurrentSexValue = 4;//1--男  2--女
	private String mCurrentSelectProvince = "";
	private String mCurrentSelectCity = "";
	/**
	 * Empty means no new picture is waiting since the last upload, and Save checks it to decide
	 * whether to upload first.
	 */
	private String mCurrentSelectHeadImagePath = ""; //当前选中的文件路径
	/**
	 * Holds the server URL of the avatar and is replaced by the upload response, so saveData is
	 * handed a URL rather than a local file path.
	 */
	private String mCurrentHeadImageHttpPath = ""; //原头像路径
	LoadingDialog mDialog;
	private GetMyInfoResultVo mData = null;
	/**
	 * Names the image the crop should read, and after startPhotoZoom the file the crop writes;
	 * setIconResult decodes whatever it points to.
	 */
	private Uri mCurrentUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmyinfo);
		mContext = this;
		initView();
		
		// Read after initView so the views that initData fills already exist.
		mData = (GetMyInfoResultVo) this.getIntent().getSerializableExtra(PARAM_DATA);
		initData();
	}

	private void initData() {
		try {
			// An exception from the image loader or a getter is caught below and stops the filling
			// part way, leaving later fields at their layout defaults.
			if (mData != null) {
				MyImageLoaderUtil.getInstance(mContext).getmImageLoader().displayImage(mData.getHead_img(), mMyicon, 
						MyImageLoaderUtil.getInstance(mContext).getmPictureOptionsTwo());
				mCurrentHeadImageHttpPath = mData.getHead_img();
				mNickNameView.setText(TextUtils.isEmpty(mData.getNickname()) ? "" : mData.getNickname());
				int sex = mData.getSex();
				// Any value other than 1, such as 0 for an unset sex, is shown and stored as 2.
				if (sex == 1) {
					mSexView.setText(getString(R.string.shuaige));
					mCurrentSexValue = 1;
				} else {
					mSexView.setText(getString(R.string.meinv));
					mCurrentSexValue = 2;
				}
				mCurrentSelectProvince = mData.getProvince();
				mCurrentSelectCity = mData.getCity();
				// Only when both parts are empty is the label cleared; otherwise the two are
				// joined with one space.
				if (TextUtils.isEmpty(mCurrentSelectProvince) && TextUtils.isEmpty(mCurrentSelectCity))
					mLocationView.setText("");
				else
					mLocationView.setText(mCurrentSelectProvince + " " + mCurrentSelectCity);
				// Height and weight are objects, so a missing value shows as an empty box rather
				// than as 0.
				if (mData.getHeight() == null) {
					mHeighView.setText("");
				} else {
					mHeighView.setText("" + mData.getHeight());
				}
				if (mData.getWeight() == null) {
					mWeightView.setText("");
				} else {
					mWeightView.setText("" + mData.getWeight());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	    MobclickAgent.onEvent(mContext, UmengEventId.event_00011);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_container:
			MobclickAgent.onEvent(mContext, UmengEventId.event_11101);
			showOperationDialog();
			break;
		case R.id.sex_container:
			MobclickAgent.onEvent(mContext, UmengEventId.event_11103);
			showSelectSexDialog();
			break;
		case R.id.location_container:
			MobclickAgent.onEvent(mContext, UmengEventId.event_11104);
			showSelectLocationDialog();
			break;
		case R.id.iv_left_back:
			finish();
			break;
		case R.id.tv_right:
			MobclickAgent.onEvent(mContext, UmengEventId.event_11100);
			// With no new picture the stored URL, the original one if nothing changed, goes
			// straight into the update; otherwise the upload runs first and its success path calls
			// saveData.
			if (TextUtils.isEmpty(mCurrentSelectHeadImagePath)) { 
				//未修改头像
				saveData(mCurrentHeadImageHttpPath);
			} else {
			    saveHeadImage();
			}
			break;
		default:
			break;
		}
	}

	private void saveHeadImage() {
		try {
			RequestParams requestParams = new RequestParams();
			// Adding a file that does not exist throws FileNotFoundException; then no request is
			// sent and the catch below only logs it.
			requestParams.put("file", new File(mCurrentSelectHeadImagePath));
            NetHttpClient.postFile(mContext, "uc/upload", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                        mDialog.dismiss();
                    } else {
                        Gson gson = new Gson();
                        UploadResultVo result = gson.fromJson(response, UploadResultVo.class);
                        // A ret_code of "0" means the file is stored. The dialog is left open here
                        // because saveData's onStart finds it showing and its onFinish cancels it.
                        if ("0".equals(result.getRet_code())) {
                            mCurrentHeadImageHttpPath = result.getFile_url();
                            saveData(mCurrentHeadImageHttpPath);
                            // Cleared once the upload succeeds, so a later Save takes the
                            // no-upload branch with the uploaded URL in mCurrentHeadImageHttpPath.
                            mCurrentSelectHeadImagePath = "";
                        } else {
                            Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG).show();
                            mDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                    mDialog.dismiss();
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
                
            });
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
        }

	}

	private void saveData(String headImagePath) {
		try {
			UpdateUserInfoRequestVo requst = new UpdateUserInfoRequestVo();
			requst.setVersion("1.0");
			// User id and token come from the application-wide login state.
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setHead_img(headImagePath);
			requst.setNickname(mNickNameView.getText().toString());
			requst.setSex(mCurrentSexValue);
			requst.setProvince(mCurrentSelectProvince);
			requst.setCity(mCurrentSelectCity);
			String heightString = mHeighView.getText().toString();
			// An empty box leaves the field unset in the request; otherwise the text is parsed as
			// an int, so "170" is sent as 170.
			if (!TextUtils.isEmpty(heightString))
				requst.setHeight(Integer.valueOf(heightString));
			String weightString = mWeightView.getText().toString();
			if (!TextUtils.isEmpty(weightString))
			requst.setWeight(Integer.valueOf(weightString));
			Gson gson = new Gson();
			String requst_json=gson.toJson(requst);
			// UTF-8 is given explicitly so non-ASCII nicknames and place names survive; this
			// constructor's UnsupportedEncodingException is the failure the catch below handles.
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/updateInfo", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					if(!mDialog.isShowing()){
						mDialog.show();
					}
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					if(TextUtils.isEmpty(response)){
						Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
					} else {
						Gson gson = new Gson();
						RegistResultVo result = gson.fromJson(response, RegistResultVo.class);
						if("0".equals(result.getRet_code())){
							Toast.makeText(mContext, getString(R.string.save_succ), Toast.LENGTH_LONG).show();
							// The screen closes only after the server confirms; on an error code
							// it stays open with the edits intact.
							EditMyInfoActivity.this.finish();
						}else{
							Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
					super.onFailure(error);
				}

				@Override
				public void onFinish() {
					// Runs after success or failure alike, so it closes the dialog whether the
					// upload or this request opened it.
					mDialog.cancel();
					super.onFinish();
				}


			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		// BACK_AND_RIGHT_TEXT provides the back arrow and the right-hand text view that becomes
		// the Save button.
		initTitleBar(Type.BACK_AND_RIGHT_TEXT);
		mTitleView.setText(getString(R.string.edit_myinfo));
		mRightTextView.setOnClickListener(this);
		mRightTextView.setText(getString(R.string.save));
		mLeftBackView.setOnClickListener(this);
		RelativeLayout icon_container = (RelativeLayout) findViewById(R.id.icon_container);
		icon_container.setOnClickListener(this);
		mMyicon = (ImageView) findViewById(R.id.iv_micon);
		RelativeLayout location_container = (RelativeLayout) findViewById(R.id.location_container);
		location_container.setOnClickListener(this);
		mLocationView = (TextView) findViewById(R.id.tv_location_value);
		mSexView = (TextView) findViewById(R.id.tv_sex_value);
		
		mNickNameView = (EditText) findViewById(R.id.edt_nickname);
		mHeighView = (EditText) findViewById(R.id.edt_hight);
		mWeightView = (EditText) findViewById(R.id.edt_weight);
		// Built once here so both request handlers share it; touches outside it do not dismiss it
		// while a request runs.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onDestroy() {
		NetHttpClient.cancel(mContext);
		super.onDestroy();
	}

	private void showOperationDialog() {
		mMenuPopupWindow = new GetPicturePopupwindow(mContext, itemsOnClick);
		//显示窗口
		mMenuPopupWindow.showAtLocation(EditMyInfoActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the whole activity window to 70% while the popup is up; the dismiss listener
		// restores 1.0 however the popup closes.
		setWindowAlpha(0.7f);
		mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}
	private void setWindowAlpha(float value){
	    WindowManager.LayoutParams lp=this.getWindow().getAttributes();  
	    lp.alpha = value;  
	    this.getWindow().setAttributes(lp);  
	}
	
	//为弹出窗口实现监听类  
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			if(v.getId() == R.id.take_picture_button_container){ //拍照
				takePicture();
			}else if(v.getId() == R.id.select_picture_button_container){ //选择照片
				selectPicture();
			}
			// Every tap routed here closes the popup, whether or not it hit one of the two
			// buttons.
			mMenuPopupWindow.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera was told to write to tempFile, so its URI is used rather than the
			// returned intent. A cancelled camera leaves no photo to crop.
			if (resultCode == RESULT_OK) {
				// Requires that takePicture wrote to the same tempFile, which holds because its
				// name is fixed for this activity instance.
				mCurrentUrl = Uri.fromFile(tempFile);
				startPhotoZoom(mCurrentUrl);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery's content URI comes from the returned intent; a null intent means
			// nothing was picked and the avatar stays as it was.
			if (data != null) {
				mCurrentUrl = data.getData();
				startPhotoZoom(mCurrentUrl);
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				// The crop writes its output into tempFile, which startPhotoZoom made mCurrentUrl,
				// so the result is read from there and not from the intent.
				setIconResult(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns null instead of throwing when the URI cannot be opened or decoded.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes the image at mCurrentUrl, shows it as the avatar and records its filesystem path for
	 * the next upload; an IOException leaves the previous picture and path in place.
	 */
	private void setIconResult(Intent picdata) {
		try {
			// mCurrentUrl is null only if no camera, gallery or crop step ever set it in this
			// activity.
			if (mCurrentUrl == null) {
				Toast toast = Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT);
				toast.show();
			}else {
			    ContentResolver resolver = getContentResolver();
			    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, mCurrentUrl);
			    mMyicon.setImageBitmap(bm);
			    // The file URI is turned into an absolute path because saveHeadImage builds a File
			    // from it.
			    mCurrentSelectHeadImagePath = UriUtil.getImageAbsolutePath(this, mCurrentUrl);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取系统时间 作为照片的名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes keep IMG literal, so the name looks like IMG_ followed by eight date digits,
		// an underscore and six time digits, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	private void takePicture() {
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera saves the full photo into tempFile, and onActivityResult reads it back from
		// there.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
	}
	
	private void selectPicture() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * Requests a square 300 by 300 JPEG written to tempFile, never over the picked picture. With
	 * return-data false, no bitmap travels back in the result intent.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		//去除人脸识别
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		//文件输出逻辑  
		mCurrentUrl = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentUrl);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	private void showSelectLocationDialog(){
		// Unlike the other two popups, this one is given the activity itself rather than a click
		// listener.
		mGetLocationPopupwindow = new GetLocationPopupwindow(EditMyInfoActivity.this);
		//显示窗口
		mGetLocationPopupwindow.showAtLocation(EditMyInfoActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		setWindowAlpha(0.7f);
		mGetLocationPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}
	
	
	/**
	 * Stores both parts for saveData and shows them joined by a space, matching the format
	 * initData uses.
	 */
	public void selectLocationCallBack(String province, String city) {
		mLocationView.setText(province + " " + city);
		mCurrentSelectProvince = province;
		mCurrentSelectCity = city;
	}

	private void showSelectSexDialog(){
		mGetSexPopupwindow = new GetSexPopupwindow(mContext, sexItemsOnClick);
		//显示窗口
		mGetSexPopupwindow.showAtLocation(EditMyInfoActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		setWindowAlpha(0.7f);
		mGetSexPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	//为弹出窗口实现监听类  
	private View.OnClickListener sexItemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// Only the two buttons change the value; any other tap just closes the popup.
			if(v.getId() == R.id.man_button_container){
				mSexView.setText(getString(R.string.shuaige));
				mCurrentSexValue = 1;
			}else if(v.getId() == R.id.women_button_container){
				mSexView.setText(getString(R.string.meinv));
				mCurrentSexValue = 2;
			}
			mGetSexPopupwindow.dismiss();
		}
	};
	
	private UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.login");
	
	private void logoutThirdLogin(){
		logoutOneThirdLogin(SHARE_MEDIA.QQ);
		logoutOneThirdLogin(SHARE_MEDIA.WEIXIN);
		logoutOneThirdLogin(SHARE_MEDIA.SINA);
	}

	private void logoutOneThirdLogin(final SHARE_MEDIA platform) {
		mController.deleteOauth(this, platform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				String showText="解除"+platform.toString()+"平台授权成功";
				MyLogUtil.e("EditMyinfoActivity", showText);
			}
		});
	}
}
