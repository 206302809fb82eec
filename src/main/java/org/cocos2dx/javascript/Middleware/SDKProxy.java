/*
 * Wraps QuickSDK for a Cocos2d-x JavaScript game. AppActivity drives one shared SDKProxy for init,
 * login, logout, role reports, payment and exit. The notifiers registered in initQkNotifiers send
 * results back through AppActivity's static callbacks. mActivity must be set through onCreate or
 * setActivity first, because almost every method posts to its UI thread or hands it to the SDK.
 * sdkInit registers all notifiers before posting Sdk.init, and the lifecycle methods forward to
 * Sdk with the stored Activity.
 */
package org.cocos2dx.javascript.Middleware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKProxy {
    /**
     * Null until onCreate or setActivity runs; every later call dereferences it.
     */
    protected Activity mActivity = null;
    private static SDKProxy instance = null;
    /**
     * Channel type read in onCreate; it stays 0 before that and is copied into the login and
     * switch-account payloads.
     */
    private int pid = 0;
    /**
     * Set true only by the init success notifier; nothing shown here resets it.
     */
    public boolean sdkInit_state=false;

    public static SDKProxy getInstance() {
        if(instance == null){
            instance = new SDKProxy();
        }
        return instance;
    }

    //退出游戏时弹出的对话框
    private void showExitGameDialog() {
        // Used when QuickSDK does not show its own exit dialog. Message, title and button texts
        // are looked up by resource name through AppActivity.getStringId. The positive button
        // finishes the Activity; the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(mActivity.getResources().getString(AppActivity.getStringId(mActivity, "exitDialog1")));
        builder.setTitle(mActivity.getResources().getString(AppActivity.getStringId(mActivity, "exitDialog2")));
        builder.setPositiveButton(mActivity.getResources().getString(AppActivity.getStringId(mActivity, "exitDialog3")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
        builder.setNegativeButton(mActivity.getResources().getString(AppActivity.getStringId(mActivity, "exitDialog4")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                });
        builder.create().show();
    }

    //上报游戏信息Json = Json("dataType":"type","serverID":"","serverName":"","roleName":"","roleID":"","roleMoney":"","vipLevel":"","roleLevel":"","roleCreateTime":"")
    public void ReportUserData(JSONObject gameInfo){
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        try {
            final int dataType = Integer.parseInt(gameInfo.getString("dataType"));

            gameRoleInfo.setServerID(gameInfo.getString("serverID"));
            gameRoleInfo.setServerName(gameInfo.getString("serverName"));
            gameRoleInfo.setGameRoleName(gameInfo.getString("roleName"));
            gameRoleInfo.setGameRoleID(gameInfo.getString("roleID"));
            gameRoleInfo.setGameBalance(gameInfo.getString("roleMoney"));
            gameRoleInfo.setVipLevel(gameInfo.getString("vipLevel"));
            gameRoleInfo.setGameUserLevel(gameInfo.getString("roleLevel"));
            gameRoleInfo.setRoleCreateTime(gameInfo.getString("roleCreateTime"));

            // Fields the game does not supply are sent as empty strings rather than left unset.
            gameRoleInfo.setPartyName(""); //帮派
            gameRoleInfo.setPartyId(""); //帮派id
            gameRoleInfo.setGameRoleGender(""); //角色性别
            gameRoleInfo.setGameRolePower("");//角色战力
            gameRoleInfo.setPartyRoleId("");//帮派角色id
            gameRoleInfo.setPartyRoleName(""); //帮派角色名
            gameRoleInfo.setProfessionId("");//职业id
            gameRoleInfo.setProfession("");// 职业名
            gameRoleInfo.setFriendlist(""); //好友列表
            // The third setGameRoleInfo argument is true only for dataType 2. For example, "2"
            // sends true, while "1" or "3" send false.
            if (dataType == 2) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //退出游戏
    public void exitGame() {
        // Runs on the UI thread. If QuickSDK shows its own exit dialog, Sdk.exit is called and the
        // ExitNotifier finishes the Activity; otherwise the local dialog is shown.
        Log.i("1", "exitGame: ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(QuickSDK.getInstance().isShowExitDialog()){
                    Sdk.getInstance().exit(mActivity);
                }else {
                    showExitGameDialog();
                }

            }
        });

    }

    //获取渠道
    public String getPid() {
        // Returns the channel type as a string; for example, 0 before onCreate gives "0".
        return "" + pid;
    }


    /**
     * Must run before Sdk.init so that all handlers are in place; sdkInit keeps that order.
     */
    public void initQkNotifiers() {
        //SDK初始化回调
        InitNotifier initNotifier = new InitNotifier() {
            //初始化失败回调
            @Override
            public void onFailed(String message, String trace) {
                AppActivity.sdkInitFailCallback();
            }

            //初始化成功回调
            @Override
            public void onSuccess() {
                sdkInit_state=true;
                // Init success records the flag, then starts the permission check in AppActivity
                // with argument 0.
                AppActivity.doCheckPermisstionsCallback(0);
            }

        };
        QuickSDK.getInstance().setInitNotifier(initNotifier);

        //登录回调
        LoginNotifier loginNotifier = new LoginNotifier() {
            //登录成功回调
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Success payload: result "0", the channel pid, the UID as openId, the token
                // prefixed with "token=" (for example "abc" becomes "token=abc"), and the user
                // name, serialized through SDKTools.ToString.
                Map tempData = new HashMap();
                tempData.put("result", "0");
                tempData.put("pid", "" + pid);
                tempData.put("openId", String.valueOf(userInfo.getUID()));
                tempData.put("token", "token=" + userInfo.getToken());
                tempData.put("UserName", userInfo.getUserName());
                AppActivity.LoginCallback(SDKTools.getInstance().ToString(tempData));
            }

            //登录失败回调
            @Override
            public void onFailed(String message, String trace) {
                // Failure and cancel both send only result "1", so the two cases produce identical
                // payloads.
                Map tempData = new HashMap();
                tempData.put("result", "1");
                AppActivity.LoginCallback(SDKTools.getInstance().ToString(tempData));
            }

            //登录取消回调
            @Override
            public void onCancel() {
                Map tempData = new HashMap();
                tempData.put("result", "1");
                AppActivity.LoginCallback(SDKTools.getInstance().ToString(tempData));
            }

        };
        QuickSDK.getInstance().setLoginNotifier(loginNotifier);

        //登出回调
        LogoutNotifier logoutNotifier = new LogoutNotifier() {
            //登出成功回调
            @Override
            public void onSuccess() {
                // Only a successful logout is reported; a failed one is ignored.
                AppActivity.logoutCallback();
            }

            //登出失败回调
            @Override
            public void onFailed(String message, String trace) { }
        };
        QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);

        //切换账号回调
        SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
            //切换账号成功回调
            @Override
            public void onSuccess (UserInfo userInfo){
                // Builds the same payload as login success but delivers it through
                // switchAccountCallback; failure and cancel report nothing.
                Map tempData = new HashMap();
                tempData.put("result", "0");
                tempData.put("pid", "" + pid);
                tempData.put("openId", String.valueOf(userInfo.getUID()));
                tempData.put("token", "token=" + userInfo.getToken());
                tempData.put("UserName", userInfo.getUserName());
                AppActivity.switchAccountCallback(SDKTools.getInstance().ToString(tempData));
            }

            //切换账号失败回调
            @Override
            public void onFailed(String message, String trace) { }

            //切换账号关闭窗口回调
            @Override
            public void onCancel () { }
        };
        QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);

        //支付回调
        PayNotifier payNotifier = new PayNotifier() {
            //支付成功回调
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            }

            //支付失败回调
            @Override
            public void onFailed(String cpOrderID, String message, String trace) { }

            //支付取消回调
            @Override
            public void onCancel(String cpOrderID) { }
        };
        QuickSDK.getInstance().setPayNotifier(payNotifier);

        //退出回调，退出成功回调后直接关闭游戏
        ExitNotifier exitNotifier=new ExitNotifier() {
            //退出成功回调
            @Override
            public void onSuccess() {
                // A confirmed SDK exit only finishes the Activity.
                mActivity.finish();
            }

            //退出失败回调
            @Override
            public void onFailed(String message, String trace) { }
        };
        QuickSDK.getInstance().setExitNotifier(exitNotifier);

    }

    //注销
    public void logout() {
        Log.i("1", "logout: ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(mActivity);
            }
        });
    }


    //onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        Log.i("1", "onActivityResult: ");
    }

    //onCreate
    public void onCreate(Activity app) {
        Log.i("1", "onCreate: ");
        mActivity = app;
        QuickSDK.getInstance().setIsLandScape(true);
        Sdk.getInstance().onCreate(app);
        pid = Extend.getInstance().getChannelType();
        Log.i("1", "pid: " + pid);
    }

    //onDestroy
    public void onDestroy() {
        Sdk.getInstance().onDestroy(mActivity);
        Log.i("1", "onDestroy: ");
    }

    //onNewIntent
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        Log.i("1", "onNewIntent: ");
    }

    //onPause
    public void onPause() {
        Sdk.getInstance().onPause(mActivity);
        Log.i("1", "onPause: ");
    }

    //onRestart
    public void onRestart() {
        Sdk.getInstance().onRestart(mActivity);
        Log.i("1", "onRestart: ");
    }

    //onResume
    public void onResume() {
        Sdk.getInstance().onResume(mActivity);
        Log.i("1", "onResume: ");
    }

    //onStart
    public void onStart() {
        Sdk.getInstance().onStart(mActivity);
        Log.i("1", "onStart: ");
    }

    //onStop
    public void onStop() {
        Sdk.getInstance().onStop(mActivity);
        Log.i("1", "onStop: ");
    }

    //登录
    public void onlogin(final Activity app) {
        Log.i("1", "onlogin: ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(app);
            }
        });
    }

    //支付Json = Json("order","extension","buy_num","price","ser_id","product_id","product_name","product_desc","roleName","roleId","roleLevel","server_name")
    public void pay(JSONObject pay_json) {
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        try {
            final String order = pay_json.getString("order"); //游戏订单号
            final String extension = pay_json.getString("extension"); //透传参数

            final int buy_num = Integer.parseInt(pay_json.getString("buy_num"));  //购买的商品数量
            final int price = Integer.parseInt(pay_json.getString("price"));   //支付金额

            final String ser_id = pay_json.getString("ser_id");

            final String product_id = pay_json.getString("product_id"); //游戏商品ID
            final String payProductName = pay_json.getString("product_name"); //游戏商品名称
            final String product_desc = pay_json.getString("product_desc"); //游戏商品描述

            final String roleName = pay_json.getString("roleName"); //角色名称
            final String roleId = pay_json.getString("roleId"); //角色ID

            final int roleLevel = Integer.parseInt(pay_json.getString("roleLevel")); //角色等级
            final String server_name = pay_json.getString("server_name"); //区服名称

            Log.i("1", "AppPay order:" + order);
            Log.i("1", "AppPay extension:" + extension);
            Log.i("1", "AppPay buy_num:" + buy_num);
            Log.i("1", "AppPay price:" + price);
            Log.i("1", "AppPay ser_id:" + ser_id);
            Log.i("1", "AppPay product_id:" + product_id);
            Log.i("1", "AppPay product_name:" + payProductName);
            Log.i("1", "AppPay product_desc:" + product_desc);
            Log.i("1", "AppPay roleName:" + roleName);
            Log.i("1", "AppPay roleId:" + roleId);
            Log.i("1", "AppPay roleLevel:" + roleLevel);
            Log.i("1", "AppPay server_name:" + server_name);

            gameRoleInfo.setServerID(ser_id);
            gameRoleInfo.setServerName(server_name);
            gameRoleInfo.setGameRoleName(roleName);
            gameRoleInfo.setGameRoleID(roleId);
            // The role level round-trips through int to string; for example "012" becomes "12".
            gameRoleInfo.setGameUserLevel(roleLevel + "");
            gameRoleInfo.setVipLevel(""); //vip等级
            gameRoleInfo.setGameBalance(""); //角色所拥有的游戏币
            gameRoleInfo.setPartyName(""); //公会名称

            // The game's order ID and extension string go into the order, so the SDK can hand them
            // back to the game's handlers.
            final OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(order); //订单号
            orderInfo.setGoodsName(payProductName); //商品名称
            orderInfo.setCount(buy_num);        //购买数量
            orderInfo.setAmount(price);           //支付总金额


            orderInfo.setGoodsID(product_id);//游戏商品ID
            orderInfo.setExtrasParams(extension); //cp透传参数

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //SDK初始化
    public void sdkInit() {
        initQkNotifiers();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Sdk.getInstance().init(mActivity, "PRODUCT_CODE_PLACEHOLDER", "PRODUCT_KEY_PLACEHOLDER");
            }
        });
    }

    /**
     * Sets the Activity without running any SDK lifecycle call, unlike onCreate.
     */
    public void setActivity(Activity app) {
        mActivity = app;
    }
}
