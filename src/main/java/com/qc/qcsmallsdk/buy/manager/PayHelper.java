/*
 * Routes a payment link to one callback by the text before its first colon. https and http links
 * go to onHttpCallBack, weixin links to onWxCallBack, and one further scheme goes to onCallBack
 * with the link split into parts. Anything else goes to onOtherCallBack. Empty or colon-less links
 * go to error, and a null callback makes switchPay do nothing.
 */
package com.qc.qcsmallsdk.buy.manager;

import android.text.TextUtils;

public class PayHelper {

    public interface OnSwitchPayCallBack {
        void error(String msg);

        void onWxCallBack(String url);

        void onHttpCallBack(String url);

        void onOtherCallBack(String url);

        void onCallBack(String[] split);
    }

    public static void switchPay(String url, OnSwitchPayCallBack onSwitchPayCallBack) {
        if (onSwitchPayCallBack == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onSwitchPayCallBack.error("不存在回调链接");
            return;
        }
        // With no colon, split returns a single element ("abc" gives ["abc"]). Trailing empty
        // parts are dropped, so "https:" gives ["https"] and is also reported as a format error.
        String[] headlist = url.split(":");
        if (headlist.length <= 1) {
            onSwitchPayCallBack.error("支付链接格式错误");
            return;
        }
        String head = headlist[0];
        // Matching is exact and case-sensitive. "HTTPS" or any unknown prefix keeps type -1, falls
        // through the second switch and reaches onOtherCallBack.
        int type = -1;
        switch (head) {
            case "https":
                type = 1;
                break;
            case "http":
                type = 2;
                break;
            case "weixin":
                type = 3;
                break;
            case "f23ed13e":
                type = 0;
                break;
        }
        switch (type) {
            case 0:
                String[] split = url.split("://|/");
                if (split != null && split.length > 1) {
                    onSwitchPayCallBack.onCallBack(split);
                    return;
                }
                break;
            case 1:
            case 2:
                onSwitchPayCallBack.onHttpCallBack(url);
                return;
            case 3:
                onSwitchPayCallBack.onWxCallBack(url);
                return;
        }
        onSwitchPayCallBack.onOtherCallBack(url);
    }
}
