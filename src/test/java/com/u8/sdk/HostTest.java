/*
 * Shared Robolectric base for the plug-in tests. Before each test it builds a bare host Activity
 * and starts a CCPayServer at the lion_server_url string. It then initialises BzSDK and the
 * CCplaySDK plug-in; after each test it stops the server. Helpers log in through the login dialog,
 * open the pay screen, return its result, and read what the host received from BzSDK-tagged log
 * lines. Because answers come from background threads, checks go through await, which drives the
 * main looper until a condition holds.
 */
package com.u8.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.garnorio.ccpay.app.user.MyOrderCCSdkActivity;
import com.garnorio.ccpay.server.CCPayServer;
import com.garnorio.pay.sdk.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Base of the plug-in's tests: does the BzSDK host's part, with the CCPay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected CCPayServer server;
    protected Activity host;
    /**
     * Request code of the last pay screen opened by openPayScreen; returnResult sends it back with
     * the screen's result.
     */
    private int payRequestCode;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = new CCPayServer(host.getString(R.string.lion_server_url));
        // BzSDK gets the host first, so its activity and application are set before initSDK runs.
        BzSDK.getInstance().init(host);
        CCplaySDK.getInstance().initSDK(host, new SDKParams());
    }

    @After
    public void stop() {
        server.stop();
    }

    protected void login(String account, String password) {
        CCplaySDK.getInstance().login();
        // Lets the login dialog show, so typeLogin finds it as the latest dialog.
        idle();
        typeLogin(account, password);
        // Returns only after the host has logged a login result; otherwise the test fails after
        // about five seconds.
        await(() -> bz().contains("onLoginResult"));
    }

    protected void typeLogin(String account, String password) {
        // Works on whichever dialog opened last, so the login dialog must be the most recent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lion_dialog_login_account)).setText(account);
        ((EditText) dialog.findViewById(R.id.lion_dialog_login_password)).setText(password);
        dialog.findViewById(R.id.lion_dialog_login_button).performClick();
    }

    protected PayParams order(String orderId, int price) {
        // Only the order id and price are filled; the other fields stay null or 0.
        PayParams params = new PayParams();
        params.setOrderID(orderId);
        params.setPrice(price);
        return params;
    }

    /** Pays a 23-character order through the plug-in and opens the pay screen that it starts. */
    protected MyOrderCCSdkActivity openPayScreen(int price) {
        CCplaySDK.getInstance().pay(order("ORDER-00000000000000001", price));
        // Waits until the plug-in has started the pay screen for a result; peek leaves it queued
        // for the next line.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        payRequestCode = started.requestCode;
        // Cleared so later checks of the host's started activities see only new ones.
        shadowOf(host).clearNextStartedActivities();
        // Robolectric does not launch started activities, so the pay screen is built from the
        // intent here.
        return Robolectric.buildActivity(MyOrderCCSdkActivity.class, started.intent).setup().get();
    }

    /** The host activity hands the pay screen's result to the plug-in. */
    protected void returnResult(Activity screen) {
        // Sends the screen's result code and intent with the original request code, as the host's
        // onActivityResult would.
        BzSDK.getInstance().getActivityCallback().onActivityResult(payRequestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Joins every BzSDK-tagged message, one per line, so tests can use contains. Lines from
     * earlier calls in the same test stay in, so a match can come from any of them.
     */
    protected static String bz() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BzSDK")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    protected static void idle() {
        // Runs the tasks now due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: requests answer from a background thread. */
    protected static void await(BooleanSupplier condition) {
        // Up to 500 rounds of idle plus a 10 ms sleep, so about five seconds pass before giving
        // up; the sleep gives background threads time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
