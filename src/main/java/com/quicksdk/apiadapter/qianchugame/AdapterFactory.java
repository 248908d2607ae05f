/*
 * Supplies one adapter of each kind (extend, user, SDK, activity, pay) for this channel. Every
 * method returns that class's getInstance singleton, so repeated calls give the same object and
 * its shared state and never create a new one.
 */
package com.quicksdk.apiadapter.qianchugame;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {

	@Override
	public IExtendAdapter adtExtend() {
		
		return  ExtendAdapter.getInstance();
	}

	@Override
	public IUserAdapter adtUser() {
		
		return  UserAdapter.getInstance();
	}

	@Override
	public ISdkAdapter adtSdk() {
		return SdkAdapter.getInstance();
	}

	@Override
	public IActivityAdapter adtActivity() {
		return  ActivityAdapter.getInstance();
	}

	@Override
	public IPayAdapter adtPay() {

		return  PayAdapter.getInstance();
	}
}
