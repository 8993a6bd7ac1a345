// Stand-in for the share SDK (com.umeng.socialize): makes the share service. Each caller sets its
// platforms and content before sharing, so the descriptor is not needed to tell services apart.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
