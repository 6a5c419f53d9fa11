// Stand-in for the Umeng social SDK's WXCallbackActivity: the WeChat callback screen's base, empty.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
