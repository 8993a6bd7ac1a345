// Stand-in for the share SDK (com.umeng.socialize): the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS
}
