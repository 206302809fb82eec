/*
 * A lazily created singleton that the host game calls for login, logout, a floating button, exit
 * confirmation, role reports and payment. The logged-in user lives both in the user field and in
 * private SharedPreferences. init reloads it, login saves it, logout clears both, and HttpRequest
 * reads it through getUser to attach the token. The host must forward its lifecycle and
 * onActivityResult calls for the floating button and the payment result to work.
 */
package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnorio.ccpay.app.user.MyOrderCCSdkActivity;
import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.dialog.AlertDialogBuilder;
import com.garnorio.ccpay.dialog.LoginDialog;
import com.garnorio.ccpay.network.HttpRequest;
import com.garnorio.ccpay.network.request.OrderRequestTask;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

/**
 * CCPay SDK 入口：登录、登出、悬浮按钮、退出、角色上报和支付
 */
public class CCPaySdk {

    /** 订单支付界面的请求码 */
    private static final int REQUEST_PAY = 0xCC01;
    private static final String PREFS_NAME = "lion_sdk_user";

    /**
     * Created by the first getInstance call and shared by every caller after that.
     */
    private static CCPaySdk instance;

    /**
     * Set by onCreate or attachBaseContext. submitExtraData posts with it, so one of them must run
     * before any role report.
     */
    private Context appContext;
    /** 已登录的用户，未登录为 null */
    private SdkUser user;
    private LoginDialog loginDialog;
    private View floatingView;
    private SdkLogoutListener logoutListener;
    private SdkPayListener payListener;

    public static CCPaySdk getInstance() {
        if (instance == null) {
            instance = new CCPaySdk();
        }
        return instance;
    }

    public void onCreate(Context context) {
        // Keeps the application context rather than the one passed in, so no activity is held
        // here.
        appContext = context.getApplicationContext();
    }

    public void attachBaseContext(Application application, Context base) {
        appContext = application;
    }

    public void onTerminate() {
        dismissLoginDialog();
        removeFloating();
    }

    /**
     * 恢复上次保存的登录
     */
    public void init(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A stored token is what marks a saved login. Without one, user is null even if uid or
        // userName remain.
        String token = prefs.getString("token", null);
        user = token == null ? null : new SdkUser(prefs.getString("uid", null), token, prefs.getString("userName", null));
    }

    public SdkUser getUser() {
        return user;
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        logoutListener = listener;
    }

    public void login(final Activity activity, boolean autoLogin, final SdkLoginListener listener) {
        // With autoLogin and a restored user, success is reported at once and no dialog or request
        // is made.
        if (autoLogin && user != null) {
            listener.onLoginSuccess(user);
            return;
        }
        dismissLoginDialog();
        loginDialog = new LoginDialog(activity, new SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser sdkUser) {
                // Cleared before notifying, so a later dismissLoginDialog does not touch the
                // closed dialog.
                loginDialog = null;
                user = sdkUser;
                activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putString("uid", sdkUser.uid)
                        .putString("token", sdkUser.token)
                        .putString("userName", sdkUser.userName)
                        .apply();
                listener.onLoginSuccess(sdkUser);
            }

            @Override
            public void onLoginFail(String message) {
                listener.onLoginFail(message);
            }

            @Override
            public void onLoginCancel() {
                loginDialog = null;
                listener.onLoginCancel();
            }
        });
        loginDialog.show();
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    public void logout(Activity activity) {
        user = null;
        // clear removes uid, token and userName together, so the next init finds no saved login.
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        removeFloating();
        if (logoutListener != null) {
            logoutListener.onLoginOut();
        }
    }

    /**
     * 在界面左侧显示悬浮按钮
     */
    public void showFloating(Activity activity) {
        removeFloating();
        ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.lion_icon_floating);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatingView = view;
    }

    private void setFloatingVisibility(int visibility) {
        if (floatingView != null) {
            floatingView.setVisibility(visibility);
        }
    }

    private void removeFloating() {
        // Detaches the view from the decor view that showFloating added it to.
        if (floatingView != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            floatingView = null;
        }
    }

    /**
     * onResume and onRestart show the button, onPause and onStop hide it, and all four do nothing
     * when no button exists.
     */
    public void onResume(Activity activity) {
        setFloatingVisibility(View.VISIBLE);
    }

    public void onRestart(Activity activity) {
        setFloatingVisibility(View.VISIBLE);
    }

    public void onPause(Activity activity) {
        setFloatingVisibility(View.GONE);
    }

    public void onStop(Activity activity) {
        setFloatingVisibility(View.GONE);
    }

    public void onDestroy(Activity activity) {
        removeFloating();
    }

    public void handleIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }

    public void exitApp(Activity activity, boolean confirm, final SdkExitAppListener listener) {
        if (!confirm) {
            listener.onExitApp();
            return;
        }
        // The right button reports exit and the left does nothing more. Both return false, so the
        // dialog closes either way.
        new AlertDialogBuilder(activity)
                .setTitleText(activity.getString(R.string.lion_text_exit))
                .setContentText(activity.getString(R.string.lion_text_exit_content))
                .setLeftButtonText(activity.getString(R.string.lion_text_cancel))
                .setRightButtonText(activity.getString(R.string.lion_text_exit))
                .setOnDialogClickListener(new AlertDialogBuilder.onMyDialogClickListener() {
                    @Override
                    public boolean onLeftButtonClick() {
                        return false;
                    }

                    @Override
                    public boolean onRightButtonClick() {
                        listener.onExitApp();
                        return false;
                    }
                }).show();
    }

    public void killApp(Activity activity) {
        Process.killProcess(Process.myPid());
    }

    public void submitExtraData(PlayUserInfo playUserInfo) {
        // A null callback means the reply is ignored. toParams gives a fresh map, so the token
        // that HttpRequest.post adds stays out of playUserInfo.
        HttpRequest.post(appContext, "role", playUserInfo.toParams(), null);
    }

    /**
     * 上报角色、下单，再打开订单支付界面；结果由 onActivityResult 交给 listener
     */
    public void pay4OLGame(final Activity activity, final String transactionNo, final String productId, final String productName,
                           final String orderAmount, final String ext, PlayUserInfo playUserInfo, final SdkPayListener listener) {
        // Kept in a field because the result arrives later through onActivityResult; a second
        // pay4OLGame replaces it.
        payListener = listener;
        // The role report and the order request go out as separate posts, and nothing makes one
        // wait for the other.
        submitExtraData(playUserInfo);
        SdkOrderInfo orderInfo = new SdkOrderInfo();
        orderInfo.productId = productId;
        orderInfo.orderAmount = orderAmount;
        orderInfo.transactionNo = transactionNo;
        orderInfo.productTitle = productName;
        orderInfo.ext = ext;
        new OrderRequestTask(activity, orderInfo, new OrderRequestTask.OnOrderRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                Intent intent = new Intent(activity, MyOrderCCSdkActivity.class);
                intent.putExtra("order", data.toString());
                intent.putExtra("productId", productId);
                intent.putExtra("orderAmount", orderAmount);
                intent.putExtra("transactionNo", transactionNo);
                intent.putExtra("productName", productName);
                intent.putExtra("ext", ext);
                // Started on the caller's activity, so that activity must pass its
                // onActivityResult here for the listener to be told.
                activity.startActivityForResult(intent, REQUEST_PAY);
            }

            @Override
            public void onFailure(String message) {
                // An order request failure reports status 201 with the server message and the
                // caller's transactionNo, and the order screen is never opened.
                listener.onPayResult(201, message, transactionNo);
            }
        }).request();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY) {
            return;
        }
        // No result (e.g. the screen was killed) counts as a cancel.
        if (data == null) {
            data = new Intent();
        }
        // For example, a result intent without a status extra reports 203, with null money and a
        // null partnerTransactionNo.
        payListener.onPayResult(data.getIntExtra("status", 203), data.getStringExtra("money"), data.getStringExtra("partnerTransactionNo"));
    }
}
