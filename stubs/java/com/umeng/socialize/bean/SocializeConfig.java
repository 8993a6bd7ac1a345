// Stand-in for the share SDK (com.umeng.socialize): the share service's settings (the platforms
// offered, in order).
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private List<SHARE_MEDIA> mPlatforms = Arrays.asList(SHARE_MEDIA.values());

    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms = Arrays.asList(platforms);
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return mPlatforms;
    }
}
