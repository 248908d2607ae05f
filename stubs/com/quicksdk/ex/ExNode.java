// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// steps an error report names.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
