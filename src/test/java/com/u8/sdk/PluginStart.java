/*
 * Walkthrough that asserts nothing. With discount rate 90 it logs in and opens a pay screen for
 * price 6. It prints the screen's must-pay and amount text, backs out, returns the result, and
 * prints every line the host logged.
 */
package com.u8.sdk;

import android.widget.TextView;

import com.garnorio.ccpay.app.user.MyOrderCCSdkActivity;
import com.garnorio.pay.sdk.user.R;

import org.junit.Test;

/** Starts the CCPay server stand-in and does the BzSDK host's part; prints what the host receives. */
public class PluginStart extends HostTest {

    @Test
    public void run() {
        server.setDiscountRate(90);
        login("player", "secret");
        MyOrderCCSdkActivity screen = openPayScreen(6);
        System.out.println("pay screen: " + ((TextView) screen.findViewById(R.id.lion_activity_user_order_info_must_pay)).getText()
                + ((TextView) screen.findViewById(R.id.lion_activity_user_order_info_pay_amount)).getText());
        screen.onBackPressed();
        returnResult(screen);
        System.out.print(bz());
    }
}
