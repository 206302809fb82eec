/*
 * Walkthrough of the game side that asserts nothing. It builds AppActivity, logs in with
 * AppActivityTest's account, reports ROLE, pays with PAY and asks to exit. It then prints every
 * script sent to the game, QuickSDK's role and order state, and the exit dialog's message.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.User;

import org.cocos2dx.javascript.Middleware.SDKProxy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the game and does the game script's part; prints every call that reaches the script. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        User.getInstance().setAccount(AppActivityTest.account());
        SDKProxy.getInstance().onlogin(activity);
        SDKProxy.getInstance().ReportUserData(new JSONObject(AppActivityTest.ROLE));
        SDKProxy.getInstance().pay(new JSONObject(AppActivityTest.PAY));
        SDKProxy.getInstance().exitGame();
        // Idled once after all the calls, so every queued callback and the exit dialog run before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos")) {
            System.out.println("script: " + item.msg);
        }
        // The order id is read without a null check, so this throws if pay left no OrderInfo.
        System.out.println("QuickSDK: role created " + User.getInstance().isCreateRole() + ", order " + Payment.getInstance().getOrderInfo().getCpOrderID());
        System.out.println("exit dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
