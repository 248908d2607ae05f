// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// game's init notifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
