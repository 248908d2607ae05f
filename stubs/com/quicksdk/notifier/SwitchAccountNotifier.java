// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// game's switch-account notifier, answered like a login.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
