// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// game's exit notifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
