// Stand-in for the share SDK (com.umeng.socialize): the SMS platform's handler. The system send
// chooser offers the SMS apps itself, so there is nothing to register.
package com.umeng.socialize.sso;

public class SmsHandler {

    public void addToSocialSDK() {
    }
}
