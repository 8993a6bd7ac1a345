// Stand-in for the share SDK (com.umeng.socialize): the content shared to one platform (text,
// title, target URL).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }
}
