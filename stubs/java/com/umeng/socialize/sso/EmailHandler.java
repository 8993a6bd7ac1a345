// Stand-in for the share SDK (com.umeng.socialize): the mail platform's handler. The system send
// chooser offers the mail apps itself, so there is nothing to register.
package com.umeng.socialize.sso;

public class EmailHandler {

    public void addToSocialSDK() {
    }
}
