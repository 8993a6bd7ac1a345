/*
 * Hands out a single shared AsyncHttpClient, built on first access because the JVM initializes the
 * nested holder class lazily and only once.
 */
package com.solrotec.sml.net;

import com.loopj.android.http.AsyncHttpClient;

public class NetHelper {

    private static class AsynClientHelperHolder {
        private static AsyncHttpClient instance = new AsyncHttpClient();
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return AsynClientHelperHolder.instance;
    }
}
