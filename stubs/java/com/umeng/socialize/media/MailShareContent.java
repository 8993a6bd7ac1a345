// Stand-in for the share SDK (com.umeng.socialize): the content shared by mail.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class MailShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.EMAIL;
    }
}
