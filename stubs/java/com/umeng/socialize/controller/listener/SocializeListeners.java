// Stand-in for the share SDK (com.umeng.socialize): the share callbacks.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {

        void onStart();

        /** status 200: the share was handed on. */
        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }
}
