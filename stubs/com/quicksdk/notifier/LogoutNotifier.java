// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// game's logout notifier.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
