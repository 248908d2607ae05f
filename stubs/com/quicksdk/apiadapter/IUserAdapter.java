// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// user calls the host makes.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean submitExtend);

    UserInfo getUserInfo(Activity activity);
}
