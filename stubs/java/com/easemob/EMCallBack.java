// Stand-in for the chat SDK (com.easemob): the callback of its asynchronous calls (login, logout).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
