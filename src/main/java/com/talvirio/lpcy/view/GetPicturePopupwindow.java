/*
 * Builds a popup window with a take-picture choice and a select-picture choice, both wired to one
 * click listener supplied by the caller. The window spans the full width, wraps its content
 * height, takes focus, has a white background and uses the AnimBottomView animation style. A touch
 * listener on the content view dismisses the popup when a finger lifts above the top of the button
 * container.
 */
package com.talvirio.lpcy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvirio.lpcy.R;

/**
 * 拍照和相册弹出框
 */
public class GetPicturePopupwindow extends PopupWindow {
	
	private View mMenuView;
    private LinearLayout mTakePictureButton;
    private LinearLayout mSelectPictureButton;
    private Context mContext;
 
    /**
     * The same listener serves both containers, so the caller tells them apart by the clicked
     * view, for example by its id.
     */
    public GetPicturePopupwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window's size comes from the setWidth and setHeight
        // calls below.
        mMenuView = inflater.inflate(R.layout.popupwindow_getpicture, null);
        mTakePictureButton = (LinearLayout) mMenuView.findViewById(R.id.take_picture_button_container);
        mSelectPictureButton = (LinearLayout) mMenuView.findViewById(R.id.select_picture_button_container);
        //设置按钮监听
        mTakePictureButton.setOnClickListener(itemsOnClick);
        mSelectPictureButton.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomView);
        //实例化一个白色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
             
            public boolean onTouch(View v, MotionEvent event) {
                 
                // getTop() is measured from the top of mMenuView, the same coordinates as
                // event.getY() for a touch on that view; e.g. with the container's top at 300, a
                // lift at y=120 dismisses the popup and a lift at y=350 does not.
                int height = mMenuView.findViewById(R.id.getpicture_button_container).getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }                 
                // Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this
                // listener; touches taken by the clickable containers never get here.
                return true;
            }
        });
 
    }
	
}
