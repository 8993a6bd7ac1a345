// Stand-in for the share SDK (com.umeng.socialize): the messenger platform's handler. The system
// send chooser offers every app that takes text, so there is nothing to register or sign in to.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
