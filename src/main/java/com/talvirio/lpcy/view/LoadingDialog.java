/*
 * A title-less dialog using the MyDialog style and the dialog_loading layout, whose text view
 * setText changes.
 */
package com.talvirio.lpcy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talvirio.lpcy.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView mTextView;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		mTextView = (TextView) findViewById(R.id.tv_loading_text);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
