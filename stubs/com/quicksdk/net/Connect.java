// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// host's check of a login: a user that comes with a token is confirmed, on the main looper, with
// that token as its channel token; one without is refused.
package com.quicksdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notifier == null) {
                    return;
                }
                if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
                    notifier.onFailed("no token", "-1");
                    return;
                }
                UserInfo checked = new UserInfo();
                checked.setUID(userInfo.getUID());
                checked.setUserName(userInfo.getUserName());
                checked.setToken(userInfo.getToken());
                checked.setChannelToken(userInfo.getToken());
                notifier.onSuccess(checked);
            }
        });
    }
}
