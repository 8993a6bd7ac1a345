/*
 * Decides whether an HTTP reply and its parsed body count as success, and reports the server's
 * error message when they do not.
 */
package com.solrotec.sml.net;

import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ToastUtils;

public class NetResponseUtils {
    public static boolean checkResponseStatus(int statusCode, BaseResponse response) {
        // Success needs all three parts: HTTP 200, a parsed body, and err equal to 0. For example,
        // status 200 with err 1 fails and shows errMsg. A null body fails with no toast and no
        // log, because there is no message to report.
        boolean isOk = statusCode == 200 && response != null && response.getErr() == 0;
        if (!isOk && response != null) {
            ToastUtils.showToast(response.getErrMsg());
            DebugLog.i(response.getErrMsg());
        }
        return isOk;
    }

    // Same check as checkResponseStatus, but without showing a toast
    public static boolean checkResponseStatusWithoutToast(int statusCode, BaseResponse response) {
        boolean isOk = statusCode == 200 && response != null && response.getErr() == 0;
        if (!isOk && response != null) {
            DebugLog.i(response.getErrMsg());
        }
        return isOk;
    }
}
