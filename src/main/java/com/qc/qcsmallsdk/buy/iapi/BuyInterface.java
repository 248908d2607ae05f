/*
 * Exposes sendCpData to JavaScript in a WebView under the name "android" and forwards each call to
 * the BuyApiInterface stored by setQuitInterface.
 */
package com.qc.qcsmallsdk.buy.iapi;

import android.webkit.JavascriptInterface;

public class BuyInterface {
	public static final String INTERFACE_NAME = "android";
	private BuyApiInterface quitInterface;

	/**
	 * Passes the string through unchanged. If setQuitInterface has not been called, the field is
	 * null and this call throws NullPointerException.
	 */
	@JavascriptInterface
	public void sendCpData(String url) {
		quitInterface.sendCpData(url);
	}


	public interface BuyApiInterface {
		void sendCpData(String url);
	}

	public void setQuitInterface(BuyApiInterface buyApiInterface) {
		this.quitInterface = buyApiInterface;
	}

}
