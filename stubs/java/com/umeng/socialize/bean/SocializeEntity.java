// Stand-in for the share SDK (com.umeng.socialize): the share service's identity, reported with a
// finished share.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
