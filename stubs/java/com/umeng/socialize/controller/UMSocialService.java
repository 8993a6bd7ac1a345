// Stand-in for the share SDK (com.umeng.socialize): the share service. openShare hands the share
// text (and its target URL, when the text lacks it) to the system's send chooser
// (Intent.ACTION_SEND).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    private final SocializeConfig mConfig = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareMedia(BaseShareContent content) {
        mContents.put(content.getTargetPlatform(), content);
    }

    /** The boolean (log in first) has no meaning here: the chooser needs no account. */
    public void openShare(Activity activity, boolean forceLogin) {
        share(activity);
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        SHARE_MEDIA platform = share(activity);
        if (platform != null) {
            listener.onComplete(platform, 200, new SocializeEntity());
        }
    }

    /** Shares the content of the first configured platform that has some; returns that platform. */
    private SHARE_MEDIA share(Activity activity) {
        for (SHARE_MEDIA platform : mConfig.getPlatforms()) {
            BaseShareContent content = mContents.get(platform);
            if (content == null) {
                continue;
            }
            String text = content.getShareContent();
            if (content.getTargetUrl() != null && (text == null || !text.contains(content.getTargetUrl()))) {
                text = text == null ? content.getTargetUrl() : text + " " + content.getTargetUrl();
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, "分享到"));
            return platform;
        }
        return null;
    }
}
