// Stand-in for the share SDK (com.umeng.socialize): what a finished share reports; the app reads
// nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
