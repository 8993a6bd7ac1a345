/*
 * Entry activity that inherits all of its callback handling from Umeng's WXCallbackActivity.
 */
package com.solrotec.sml.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
