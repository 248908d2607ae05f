/*
 * Adapts QuickSDK initialization and exit to QcSmallApi. init and exit start the channel calls,
 * and their callbacks map status codes onto the init and exit notifiers registered with QuickSDK.
 * The static printThrowableInfo is shared with the other adapters for error logging. The class is
 * reached through a holder singleton.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.config.StatusCode;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class SdkAdapter implements ISdkAdapter
{
	/**
	 * Never changed here, so isShowExitDialog always reports true.
	 */
	private boolean channelHasExitDialog = true;
	/**
	 * Set only by initSuccessed; a failed init leaves it false.
	 */
	boolean isInitSucc = false;
	private Activity mActivity;

	@Override
	public void init(Activity activity)
	{
		Log.d(TAG, "init");
		try {
			// Stored before channelInit, so the activity is kept even if the channel call throws.
			mActivity = activity;
			channelInit(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	private void channelInit(Activity activity) {
		Log.d(TAG, "channelInit: ");
		QcSmallApi.init(activity, new IQcCallback() {
			@Override
			public void callback(int i, JSONObject jsonObject) {
				// Only 0 and -1 are handled; any other code produces no init notification.
				if (i==0) {
					initSuccessed();
				}else if (i==-1) {
					initFailed("");
				}
			}
		});
	}

	@Override
	public void exit(final Activity activity)
	{
		Log.d(TAG, "exit");
		try {
			QcSmallApi.exit(activity,new IQcCallback() {
				@Override
				public void callback(int i, JSONObject jsonObject) {
					// Both 0 and the exit-agent status report exit success, -1 reports failure,
					// and other codes are ignored.
					if (i==0) {
						exitSuccessed();
					}
					if (i == StatusCode.STATUS_EXIT_AGENT) {
						exitSuccessed();
					}else if (i==-1) {
						exitFailed("");
					}
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			Log.e(TAG, "ex "+e.toString());
			// An exception still reports exit success, so the game's exit flow continues even when
			// the channel call throws.
			exitSuccessed();
		}
	}

	@Override
	public boolean isShowExitDialog(){
		return channelHasExitDialog;
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public String getSdkSubVersion() {
		return "1";
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.2.3.5";
	}

	public void initSuccessed() {
		isInitSucc = true;
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(Throwable t) {
		Log.e(TAG, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void initFailed(String msg) {
		Log.e(TAG, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed((msg == null ? "" : msg), "");
		}
	}

	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(Throwable t) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void exitFailed(String msg) {
		Log.e(TAG, "exit failed :"+msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed((msg == null ? "" : msg), "");
		}
	}

	/**
	 * Writes the full stack trace into a string so it appears as one error log entry between begin
	 * and end markers; t must not be null.
	 */
	public static void printThrowableInfo(Throwable t) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter caughtStringWriter = new StringWriter();
		PrintWriter caughtPrintWriter = new PrintWriter(caughtStringWriter);
		t.printStackTrace(caughtPrintWriter);
		Log.e(TAG, caughtStringWriter.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	public static SdkAdapter getInstance() {
		return SdkAdapter.AdapterHolder.adapter;
	}

	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	/**
	 * Shared log tag from ActivityAdapter.tag; it is static so the static printThrowableInfo can
	 * use it.
	 */
	private static String TAG = ActivityAdapter.tag;
}
