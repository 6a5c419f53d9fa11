/*
 * Shows a recording dialog whose image steps through fourteen frames while it is showing. One
 * shared instance holds the Context from the latest getInstance call. show() builds a new Dialog
 * on that context and starts a thread that posts a rising counter every 100 ms. A Handler turns
 * each counter value into a frame on its own looper's thread. dismiss() clears the flag the thread
 * loops on, so the thread ends after its current sleep.
 */
package com.talvirio.lpcy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.lpcy.R;

/**
 * 录音弹框
 */
public class SpeakDialog {
	 
    private static SpeakDialog mInstance = null;
    /**
     * Static and overwritten on every getInstance call, so show() always uses the context passed
     * most recently.
     */
    private static Context      mContext;
    private Dialog              mRecordDialog;
    private ImageView           dialogImg;
    private TextView            dialogTextView;
    /**
     * Volatile so the background loop sees the false written by dismiss() on another thread.
     */
    private volatile boolean    isShowing        = false;
 
    private SpeakDialog() {
    }
 
    /**
     * The context is assigned before the null check, so an existing instance is rebound to each
     * new context; the double-checked lock creates the instance only once.
     */
    public static SpeakDialog getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            synchronized (SpeakDialog.class) {
                if (mInstance == null) {
                    mInstance = new SpeakDialog();
                }
            }
        }
        return mInstance;
    }
 
    public void show() {
        // Each call builds a new Dialog and replaces the reference held in mRecordDialog.
        mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
 
        mRecordDialog.setContentView(R.layout.dialog_speak);
        dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
        dialogTextView=(TextView)mRecordDialog.findViewById(R.id.record_dialog_txt);
        dialogTextView.setText(mContext.getString(R.string.ss_send));
        mRecordDialog.show();
        isShowing = true;
        // Every show() starts its own thread running the same Runnable; the thread lives until
        // isShowing turns false.
        new Thread(recordThread).start();
    }
 
    public void dismiss() {
        if (mRecordDialog != null && mRecordDialog.isShowing()) {
            mRecordDialog.cancel();
        }
        // The flag is cleared even when no dialog is showing, which ends any running loop.
        isShowing = false;
    }
 
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * instance, so the first getInstance call needs a thread with a Looper, normally the main
     * thread.
     */
    private Handler   mHandler = new Handler() {
 
                                   @Override
                                   public void handleMessage(Message msg) {
                                       // The frame number travels boxed in obj; the what field is
                                       // set by the sender but not read here.
                                       int value=(Integer) msg.obj;
                                       setDialogImage(value);
                                   }
                               };
    private Runnable recordThread = new Runnable() {
 
                                  @Override
                                  public void run() {
                                      int i=0;
                                      while (isShowing) {
                                          try {
                                              // The sleep comes before the send, so the first
                                              // frame arrives about 100 ms after show(); until
                                              // then the layout's own image is shown.
                                              Thread.sleep(100);
                                              i=i+1;
                                              Message message = new Message();
                                              message.what = 1;
                                              message.obj=Integer.valueOf(i);
                                              mHandler.sendMessage(message);
                                              // The counter sends 1, 2 and so on up to 14, then
                                              // resets to 0 so the next send is 1 again, which
                                              // gives one full cycle about every 1.4 s.
                                              if(i==14){
                                            	  i=0;
                                              }
                                          }
                                          catch (InterruptedException e) {
                                              // An interrupt is only logged; the loop keeps
                                              // running while isShowing stays true.
                                              e.printStackTrace();
                                          }
                                      }
                                  }
                              };
    /**
     * Values 1 to 14 pick the frame with the same number; the counter produces only these, and the
     * default case shows frame 01 for any other value.
     */
    private void setDialogImage(int id) {
        switch (id) {
            case 1:
                dialogImg.setImageResource(R.drawable.record_animate_01);
            break;
            case 2:
                dialogImg.setImageResource(R.drawable.record_animate_02);
            break;
            case 3:
                dialogImg.setImageResource(R.drawable.record_animate_03);
            break;
            case 4:
                dialogImg.setImageResource(R.drawable.record_animate_04);
            break;
            case 5:
                dialogImg.setImageResource(R.drawable.record_animate_05);
            break;
            case 6:
                dialogImg.setImageResource(R.drawable.record_animate_06);
            break;
            case 7:
                dialogImg.setImageResource(R.drawable.record_animate_07);
            break;
            case 8:
                dialogImg.setImageResource(R.drawable.record_animate_08);
            break;
            case 9:
                dialogImg.setImageResource(R.drawable.record_animate_09);
            break;
            case 10:
                dialogImg.setImageResource(R.drawable.record_animate_10);
            break;
            case 11:
                dialogImg.setImageResource(R.drawable.record_animate_11);
            break;
            case 12:
                dialogImg.setImageResource(R.drawable.record_animate_12);
            break;
            case 13:
                dialogImg.setImageResource(R.drawable.record_animate_13);
            break;
            case 14:
                dialogImg.setImageResource(R.drawable.record_animate_14);
            break;
            default:
                dialogImg.setImageResource(R.drawable.record_animate_01);
            break;
        }
    }
 
}
