/*
 * Adds nothing to the Umeng WeChat callback activity; everything is inherited.
 */
package com.talvirio.lpcy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
