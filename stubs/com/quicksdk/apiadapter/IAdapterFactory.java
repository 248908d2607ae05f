// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: the
// factory the host loads from the plug-in.
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();

    IPayAdapter adtPay();

    IExtendAdapter adtExtend();
}
