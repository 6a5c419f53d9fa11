/*
 * Shows a themed dialog whose title, message and two buttons can be set before or after it is
 * shown. Each setter stores its value in a field and applies it at once if the views exist.
 * initView, run from onCreate, inflates the layout, looks up the views and replays the stored
 * values through the same setters. The title row and buttons are made visible only by their
 * setters, so any part left unset keeps the state given in the layout.
 */
package com.talvirio.lpcy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.lpcy.R;

/**
 * 
 * 自定义AlertDialog
 * 
 */
public class MyAlertDialog extends Dialog {

	private TextView mTitleView;
	private TextView mMessageView;
	private Button mOkButton, mCancleButton;
	private LinearLayout mTitleLayout;
	/**
	 * Package-private, and null until a setter supplies a listener.
	 */
	View.OnClickListener mOkButtonClickListener = null;
	View.OnClickListener mCancleButtonClickListener = null;
	private String mTitle, mMessage, mOkButtonText, mCancleButtonText;
	private Context context;

	public MyAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	/**
	 * The theme argument is not used; both public constructors apply R.style.MyDialog.
	 */
	public MyAlertDialog(Context context, int theme) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	/**
	 * This constructor passes no theme, so the dialog uses the default theme rather than MyDialog.
	 */
	protected MyAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * The views are found only here, on the first show(); what the setters were given earlier is
	 * kept and applied here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * A title set before the dialog is shown is kept and shown once the views exist.
	 */
	public void setTitle(String title) {
		mTitle = title;
		if (mTitleView != null && mTitleLayout != null) {
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleView.setText(title);
		}
	}

	/**
	 * Unlike setTitle, this changes no visibility and sets only the text.
	 */
	public void setMessage(String message) {
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	/**
	 * A listener and text passed in before show() are stored and applied to the button in
	 * onCreate.
	 */
	public void setOkButtonClickListener(
			View.OnClickListener clickListener, String text) {
		mOkButtonClickListener = clickListener;
		mOkButtonText = text;
		if (mOkButton != null) {
			mOkButton.setVisibility(View.VISIBLE);
			mOkButton.setText(text);
			mOkButton.setOnClickListener(mOkButtonClickListener);
		}
	}

	/**
	 * Works like setOkButtonClickListener: the values are stored, then applied at once only if the
	 * button already exists.
	 */
	public void setCancleButtonClickListener(
			View.OnClickListener clickListener, String text) {
		mCancleButtonClickListener = clickListener;
		mCancleButtonText = text;
		if (mCancleButton != null) {
			mCancleButton.setVisibility(View.VISIBLE);
			mCancleButton.setText(text);
			mCancleButton.setOnClickListener(mCancleButtonClickListener);
		}
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_view,
				null);
		// requestWindowFeature must come before setContentView, or Android throws; keep this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		mMessageView = (TextView) findViewById(R.id.tv_message);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		mCancleButton = (Button) findViewById(R.id.btn_cancle);
		mTitleLayout = (LinearLayout) findViewById(R.id.ll_title);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		// Only non-null values are replayed, so a title or message never set keeps the layout's
		// default text.
		if (mTitle != null) {
			setTitle(mTitle);
		}
		if (mMessage != null) {
			setMessage(mMessage);
		}
		// Replay is keyed on the listener, not the text: if a text was passed with a null
		// listener, the button stays as the layout defines it.
		if (mOkButtonClickListener != null) {
			setOkButtonClickListener(mOkButtonClickListener, mOkButtonText);
		}
		if (mCancleButtonClickListener != null) {
			setCancleButtonClickListener(mCancleButtonClickListener, mCancleButtonText);
		}
	}
}
