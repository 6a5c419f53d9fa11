/*
 * Builds a focusable, full-width popup with a man choice and a woman choice, both reporting to one
 * caller-supplied click listener. It uses a white background and the AnimBottomView animation.
 * Lifting a finger above the button container closes it.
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
 * 选择性别弹出框
 */
public class GetSexPopupwindow extends PopupWindow {
	
	private View mMenuView;
    private LinearLayout mManButton;
    private LinearLayout mWomenButton;
    private Context mContext;
 
    /**
     * The caller's listener receives clicks from both containers and must check which view was
     * clicked.
     */
    public GetSexPopupwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so the window's own width and height settings below decide its size.
        mMenuView = inflater.inflate(R.layout.popupwindow_getsex, null);
        mManButton = (LinearLayout) mMenuView.findViewById(R.id.man_button_container);
        mWomenButton = (LinearLayout) mMenuView.findViewById(R.id.women_button_container);
        //设置按钮监听
        mManButton.setOnClickListener(itemsOnClick);
        mWomenButton.setOnClickListener(itemsOnClick);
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
                 
                // Both values are relative to mMenuView; a finger lifted at y=50 over a container
                // whose top is at 200 closes the popup.
                int height = mMenuView.findViewById(R.id.getsex_button_container).getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }                 
                // The gesture is consumed from ACTION_DOWN onward so that ACTION_UP is delivered
                // here; clicks the containers handle do not pass through this listener.
                return true;
            }
        });
 
    }
	
	
}
