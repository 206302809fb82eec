/*
 * Bridges a host game framework (BzSDK) to CCPaySdk. Init, login, account switch, logout, exit,
 * role data and payment are all forwarded to CCPaySdk, and its callbacks become BzSDK result
 * codes. One lazily created instance holds the Activity and an SDKState whose constants are
 * compared by ordinal. So initSDK must run before login, and a successful login must set
 * StateLogined before pay is accepted. Most calls are posted through BzSDK.runOnMainThread. The
 * logout listener registered in initSDK restarts login with autoLogin false whenever CCPaySdk
 * reports a logout.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import org.json.JSONObject;

public class CCplaySDK {
	/**
	 * Created on the first getInstance call and then reused, so every caller shares one context
	 * and state.
	 */
	private static CCplaySDK instance;

	/**
	 * Set only by initSDK(Activity, SDKParams); every CCPaySdk call and the toast in pay use it,
	 * so that overload must run first.
	 */
	private Activity context;
	private SDKState state = SDKState.StateDefault;
	/** 标记是否切换账号 */
	private boolean isSwitchAccount = false;
	/** 标记是否登出 */
	private boolean isLogout = false;

	private CCplaySDK(){}

	/**
	 * Constants are declared in lifecycle order; login and isLogined compare ordinals, so a new
	 * state must be inserted where its position gives the right comparisons.
	 */
	enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}

	public static CCplaySDK getInstance(){
		if (instance == null){
			instance = new CCplaySDK();
		}

		return instance;
	}

	/**
	 * Stores the Activity before anything else, because the no-arg initSDK passes it to CCPaySdk.
	 * The BzSDK Application is then run through CCPaySdk's onCreate, attachBaseContext and
	 * onTerminate before params are parsed and the SDK is initialized.
	 */
	public void initSDK(Activity context, SDKParams params){
		this.context = context;
		// 以 Application 走一遍 SDK 的 Application 生命周期
		CCPaySdk.getInstance().onCreate(BzSDK.getInstance().getApplication());
		CCPaySdk.getInstance().attachBaseContext(BzSDK.getInstance().getApplication(), context);
		CCPaySdk.getInstance().onTerminate();
		parseSDKParams(params);
		initSDK();
	}

	/**
	 * Also called from login when the state is below StateInited, so it depends on context already
	 * being set. The state passes through StateIniting and ends at StateInited only after result
	 * code 1 has been sent.
	 */
	public void initSDK(){
		state = SDKState.StateIniting;

		CCPaySdk.getInstance().init(context);
		CCPaySdk.getInstance().onCreate(context);

		// After an SDK-side logout, the state goes back to StateInited and BzSDK is told, then a
		// login with autoLogin false is started.
		CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
			@Override
			public void onLoginOut() {
				state = SDKState.StateInited;
				BzSDK.getInstance().onLogout();
				loginSDK(false);
			}
		});

		// Forwards each host Activity lifecycle event to CCPaySdk with the stored context; a new
		// intent is routed to handleIntent. Calling initSDK again replaces this adapter with a new
		// one.
		BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onCreate() {
				super.onCreate();
				CCPaySdk.getInstance().onCreate(context);
			}

			@Override
			public void onResume() {
				super.onResume();
				CCPaySdk.getInstance().onResume(context);
			}

			@Override
			public void onPause() {
				super.onPause();
				CCPaySdk.getInstance().onPause(context);
			}

			@Override
			public void onStop() {
				super.onStop();
				CCPaySdk.getInstance().onStop(context);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				CCPaySdk.getInstance().onActivityResult(context, requestCode, resultCode, data);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				CCPaySdk.getInstance().onRestart(context);
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				super.onNewIntent(newIntent);
				CCPaySdk.getInstance().handleIntent(context, newIntent);
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				CCPaySdk.getInstance().onDestroy(context);
			}



		});


		BzSDK.getInstance().onResult(1, "init success");

		state = SDKState.StateInited;
	}

	private void parseSDKParams(SDKParams params){
		//SDK需要启动时解析的参数值，请在这里处理
		//请勿删除该函数
	}

	/**
	 * If init has not finished, it runs synchronously here first. With no network, code 0 is
	 * reported and no login is started.
	 */
	public void login(){
		if(state.ordinal()<SDKState.StateInited.ordinal()){
			//在init未完成时，不能执行其他操作
			initSDK();
		}

		boolean isNetworkAvailable = SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext());
		if(!isNetworkAvailable){
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// Passes autoLogin true for a login the game asks for; the logout listener passes
				// false instead.
				loginSDK(true);

			}
		});

	}

	/**
	 * On success the state becomes StateLogined, the floating button is shown, and a JSON object
	 * with uid, token and userName goes to onLoginResult. On failure the state drops back to
	 * StateInited and code 5 is reported. A cancel changes nothing and reports nothing.
	 */
	public void loginSDK(boolean autoLogin){
		CCPaySdk.getInstance().login(context, autoLogin, new SdkLoginListener() {
			@Override
			public void onLoginSuccess(SdkUser sdkUser) {
				// ！！！ 登录成功之后，设置为 StateLogined 状态
				state = SDKState.StateLogined;
				//悬浮按钮显示
				CCPaySdk.getInstance().showFloating(context);
				JSONObject loginRet = new JSONObject();
				// If a put throws, the error is only printed and the partly filled object is still
				// sent.
				try {
					loginRet.put("uid", sdkUser.uid);
					loginRet.put("token", sdkUser.token);
					loginRet.put("userName", sdkUser.userName);
				}catch (Exception e){
					e.printStackTrace();
				}

				BzSDK.getInstance().onLoginResult(loginRet.toString());

			}

			@Override
			public void onLoginFail(String message) {
				state = SDKState.StateInited;
				BzSDK.getInstance().onResult(5, "login failed.message:" + message);
			}

			@Override
			public void onLoginCancel() {
			}
		});
	}

	/**
	 * Only asks CCPaySdk to log out. The new login then comes from the logout listener set in
	 * initSDK, which calls loginSDK(false).
	 */
	public void switchLogin(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// 当前游戏执行切换账号方法
				CCPaySdk.getInstance().logout(context);
				isSwitchAccount = true;
			}
		});
	}

	/**
	 * Uses the same CCPaySdk logout as switchLogin, so it also triggers the listener's onLogout
	 * report and re-login.
	 */
	public void logout(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// 当前游戏执行登出方法
				CCPaySdk.getInstance().logout(context);
				isLogout = true;
			}
		});
	}

	public void showUserCenter(){
	}

	/**
	 * Passes true to exitApp. When the SDK confirms the exit, the Activity is finished, the app is
	 * killed through CCPaySdk and the JVM exits with status 0.
	 */
	public void exit(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// 当前游戏执行退出方法
				CCPaySdk.getInstance().exitApp(context, true, new SdkExitAppListener() {
					@Override
					public void onExitApp() {
						context.finish();
						CCPaySdk.getInstance().killApp(context);
						System.exit(0);
					}
				});

			}
		});

	}

	/**
	 * For data type 1 only the server ID and name are sent. Every other type also copies the
	 * money, role and timestamp fields. A non-numeric role level throws NumberFormatException
	 * inside the posted runnable.
	 */
	public void submitGameData(final UserExtraData data){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PlayUserInfo playUserInfo= new PlayUserInfo();
				playUserInfo.setDataType(data.getDataType());
				playUserInfo.setServerID(data.getServerID());
				playUserInfo.setServerName(data.getServerName());
				if (1 != data.getDataType()){
					playUserInfo.setMoneyNum(data.getMoneyNum());
					playUserInfo.setRoleCreateTime(data.getRoleCreateTime());
					playUserInfo.setRoleID(data.getRoleID());
					if(null!=data.getRoleLevel())
						playUserInfo.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
					playUserInfo.setRoleLevelUpTime(data.getRoleLevelUpTime());
					playUserInfo.setRoleName(data.getRoleName());
				}
				CCPaySdk.getInstance().submitExtraData(playUserInfo);
			}
		});
	}

	/**
	 * Checks run in order: not logged in reports code 2, no network reports code 0, and a bad
	 * order ID shows a toast; each of these returns without paying. Role data is sent with data
	 * type 4 and gender fixed at 1.
	 */
	public void pay(final PayParams data){
		if (!isLogined()) {
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}

		boolean isNetworkAvailable = SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext());
		if(!isNetworkAvailable){
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		// An order ID that is empty or shorter than 23 characters is rejected; for example, a
		// 22-character ID shows the toast and returns.
		if ("".equals(data.getOrderID()) || data.getOrderID().length() < 23) {
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,"订单号异常,请稍候重试",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		final PlayUserInfo playUserInfo= new PlayUserInfo();
		playUserInfo.setDataType(4);
		// The server ID is parsed to an int only when present; a non-numeric value throws
		// NumberFormatException.
		if (null!=data.getServerId())
			playUserInfo.setServerID(Integer.parseInt(data.getServerId()));
		playUserInfo.setServerName(data.getServerName());
		playUserInfo.setMoneyNum(data.getPrice());
		playUserInfo.setRoleGender(1);
		playUserInfo.setRoleID(data.getRoleId());
		playUserInfo.setRoleLevel(data.getRoleLevel());
		playUserInfo.setRoleName(data.getRoleName());
		playUserInfo.setVip(data.getVip());

		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// The product ID is sent empty, and the order ID fills both the order slot and the
				// later extra slot; the price is converted to a string.
				String productId = "";
				CCPaySdk.getInstance().pay4OLGame(context,data.getOrderID(),productId,data.getProductName(), data.getPrice()+"",
						data.getOrderID(), playUserInfo, new SdkPayListener() {
							@Override
							public void onPayResult(int resultCode, String resultMsg, String extra) {
								// Maps SDK codes to BzSDK codes: 200 to 10, 201 and 203 to 11, and
								// 202 to 34. Any other code reports nothing.
								switch (resultCode){
									case 200:
										BzSDK.getInstance().onResult(10,"支付成功");
										//支付成功
										break;
									case 201:
										BzSDK.getInstance().onResult(11, "pay failed. code:201");
										//支付失败
										break;
									case 202:
										BzSDK.getInstance().onResult(34, "pay unknown. code:202");
										//支付结果未知
										break;
									case 203:
										BzSDK.getInstance().onResult(11, "pay cancel. code:203");
										//用户取消支付
										break;
								}

							}
						});
			}
		});
	}

	/**
	 * True only in StateLogined, because it is the last constant.
	 */
	public boolean isLogined(){
		return state.ordinal()>=SDKState.StateLogined.ordinal();
	}
}
