/*
 * Adapts QuickSDK login, logout and role reporting to QcSmallApi. login registers two callbacks.
 * The first turns a channel success into loginSuccessed, which sends the uid and authCode to
 * Connect; when that succeeds, it reports the channel token back to QcSmallApi and pushes
 * real-name and age data to ExtendAdapter before notifying the game. The second fires
 * logoutSuccessed whenever the channel reports a logout. setGameRoleInfo relies on the isEnterGame
 * flag set by login to send a role-login event once, and userInfo holds the current user until
 * logout clears it.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {
	/**
	 * Current user: created by loginSuccessed or switchAccountSuccessed, cleared by
	 * logoutSuccessed and returned as-is by getUserInfo.
	 */
	private UserInfo userInfo = null;
	private String TAG = ActivityAdapter.tag;
	/**
	 * Set by login and cleared by the first setGameRoleInfo call without submitExtend, so only
	 * that call is sent as roleLogin.
	 */
	private boolean isEnterGame = false;

	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {

			// Set before the channel call so the first role report after this login counts as a
			// role login.
			isEnterGame = true;

			QcSmallApi.login(activity,
					new IQcCallback() {
						@Override
						public void callback(int i, JSONObject jsonObject) {
							Log.d(TAG, "callback: code "+i);
							if (i == 0) {
								Log.d(TAG, "callback: jsonObject "+jsonObject);
								try {
									// openId becomes the UID and authCode the token; a missing key
									// throws JSONException, which is only printed, so no login
									// notifier fires.
									String mUid = jsonObject.getString("openId");
									String mSession = jsonObject.getString("authCode");
									loginSuccessed(activity, mUid, "", mSession);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else if (i==-1) {
								loginFailed("");
							}
						}
					},
					new IQcCallback() {
						@Override
						public void callback(int i, JSONObject jsonObject) {
							// Any code from this second callback is treated as a logout.
							logoutSuccessed();
						}
					});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {
			// The result arrives through the logout callback registered in login, not from this
			// call.
			QcSmallApi.logout(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean submitExtend) {
		Log.d(TAG, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

		// The values are read back from CheckGameRoleInfo after the new role has been cached.
		HashMap<String,Object> params = new HashMap<>();

		params.put("server_id", CheckGameRoleInfo.getServerID());
		params.put("server_name", CheckGameRoleInfo.getServerName());
		params.put("role_id", CheckGameRoleInfo.getGameRoleID());
		params.put("role_name", CheckGameRoleInfo.getGameRoleName());
		params.put("role_level", CheckGameRoleInfo.getGameRoleLevel());
		params.put("balance", CheckGameRoleInfo.getGameBalance());

		// submitExtend true gives createRole and leaves isEnterGame untouched; otherwise the first
		// report after login gives roleLogin and later ones upgradeRole.
		String eventType = "upgradeRole";

		if (submitExtend) {
			eventType = "createRole";
		}else if (isEnterGame) {
			isEnterGame = false;
			eventType = "roleLogin";
		}

		QcSmallApi.postEvent(activity, eventType, params);
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	//*********** 底层回调 实现 回调服务器 获取user info ************//

	public void loginSuccessed(final Activity activity, String uid, String username, String loginToken) {
		Log.d(TAG, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(loginToken);
		// The outcome comes from this notifier; the game's login notifier is only called from
		// inside it.
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {

				//将userInfo.getChannelToken() 上报渠道
				Log.d(TAG, "onLoginRsp : token "+userInfo.getChannelToken());
				// The channel token from the Connect result is reported back to QcSmallApi before
				// the game is notified.
				QcSmallApi.onLoginRsp(activity,userInfo.getChannelToken());

				boolean isRealName = false;
				int age = 0;

				// Only the exact string 1 counts as real-name verified; empty or any other value
				// leaves it false.
				if (!TextUtils.isEmpty(userInfo.getRealName())) {
					if (userInfo.getRealName().equals("1")) {
						isRealName = true;
					}
				}

				// Age text 18 parses to 18; empty text, the literal null or non-numeric text
				// leaves 0.
				if (!TextUtils.isEmpty(userInfo.getAge()) && !userInfo.getAge().equals("null")) {
					try {
						age = Integer.parseInt(userInfo.getAge());
					} catch (Exception e) {
						age = 0;
					}
				}

				// The parameter userInfo shadows the field, so UserAdapter.this is needed to
				// update the stored user with the parsed age and the real-name value.
				UserAdapter.this.userInfo.setAge(age + "");
				UserAdapter.this.userInfo.setRealName(userInfo.getRealName());

				ExtendAdapter.getInstance().setAdultChannel(isRealName);
				ExtendAdapter.getInstance().setAgeChannel(age);

				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					// Forwards the UserInfo handed back by Connect, not the stored field.
					QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
				}
			}

			@Override
			public void onFailed(String errMsg, String statusCode) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					// Prefixes the error with a fixed login-failure text and passes the status
					// code along.
					QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + errMsg, statusCode + "");
				}
			}

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}
		});

	}

	public void loginFailed(Throwable t) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(t);

		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void loginFailed(String msg) {
		Log.e(TAG, "login failed content：" + msg);

		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed((msg == null ? "" : msg), "");
		}
	}

	public void loginCanceled() {
		Log.d(TAG, "login canceled");

		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void switchAccountSuccessed(Activity activity, String uid, String username, String loginToken) {
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(loginToken);
		// Unlike loginSuccessed, the switch-account notifier goes straight to Connect, so no
		// channel token report or age handling happens.
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	public void switchAccountFailed(String msg) {
		Log.e(TAG, "switchAccount failed content："+msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed((msg == null ? "" : msg), "");
		}
	}

	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// Cleared before notifying, so getUserInfo returns null even when no logout notifier is
		// set.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable t) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(t);

		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void logoutFailed(String msg) {
		Log.e(TAG, "logout failed content："+msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed((msg == null ? "" : msg), "");
		}
	}

	/**
	 * Same holder-class singleton as the other adapters; the instance is created once, on first
	 * call.
	 */
	public static UserAdapter getInstance() {
		return UserAdapter.AdapterHolder.adapter;
	}

	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

}
