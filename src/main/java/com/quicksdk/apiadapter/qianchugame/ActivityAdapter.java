/*
 * Logs each Activity lifecycle event and forwards it to QcSmallApi, as the one IActivityAdapter
 * handed out by getInstance. onApplicationInit must run first: it stores the application Context
 * that getResId reads and builds the shared log tag from the quicksdk_channel_name config value.
 * onCreate keeps the Activity that onNewIntent later forwards.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qc.qcsmallsdk.QcSmallApi;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter{

	private static Context mContext;
	// 需要渠道商自己修改
	public static String tag = "";
	private Activity mActivity;
	/**
	 * The holder class loads on the first getInstance call, so the single adapter is created
	 * lazily and only once.
	 */
	private static class AdapterHolder {  
	     private static ActivityAdapter adapter = new ActivityAdapter(); 
	}  

	/**
	 * Looks up a resource id by name and type in the stored Context's package; this needs
	 * onApplicationInit to have run and onDestroy, which clears that Context, not to have run
	 * since.
	 */
	public static int getResId(String name,String type){
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
	@Override
	public void onApplicationInit(final Context context) {
		// 需要渠道商自己修改
		mContext = context;
		// The static tag is set through the instance; ExtendAdapter copies it when it is built, so
		// it sees this value only if built after this call.
		this.tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		
		Log.i(tag,"onApplicationInit");

	}

	@Override
	public void onCreate(final Activity activity) {
		Log.i(tag,"onCreate");
		QcSmallApi.onCreate(activity, null);
		mActivity=activity;
	}
	
	@Override
	public void onStart(Activity activity) {
		Log.i(tag,"onStart");
		QcSmallApi.onStart(activity);
	}
	
	@Override
	public void onResume(Activity activity) {
		Log.i(tag,"onResume");
		QcSmallApi.onResume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		Log.i(tag,"onPause");
		QcSmallApi.onPause(activity);
	}
	
	@Override
	public void onStop(Activity activity) {
		Log.i(tag,"onStop");
		QcSmallApi.onStop(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		Log.i(tag,"onRestart");
		QcSmallApi.onRestart(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag,"onDestroy");
		mContext = null;
		QcSmallApi.onDestroy(activity);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag,"onNewIntent");
		// The callback gives no Activity, so the one stored by the last onCreate is passed
		// instead.
		QcSmallApi.onNewIntent(mActivity, intent);
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i(tag,"onActivityResult");
		QcSmallApi.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;  
    } 
}
