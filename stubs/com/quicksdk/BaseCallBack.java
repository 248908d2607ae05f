// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// callback of an extend function.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
