/*
 * Robolectric tests of the CCplaySDK plug-in as the BzSDK host sees it. Each test drives the
 * plug-in through CCplaySDK calls and through the login, pay and exit dialogs. It then checks the
 * lines the host logs under the BzSDK tag, along with the resulting intents, toasts and dialogs.
 * Server state such as discount rate, coupons and balance is set on HostTest's CCPayServer before
 * the screen under test opens. Pay tests go through openPayScreen, which builds
 * MyOrderCCSdkActivity from the intent the plug-in started; returnResult hands the screen's result
 * back.
 */
package com.u8.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bzsuper.sdk.UserExtraData;
import com.garnorio.ccpay.app.user.MyOrderCCSdkActivity;
import com.garnorio.ccpay.app.user.CardVoucherListActivitySdk;
import com.garnorio.ccpay.bean.OrderBean;
import com.garnorio.ccpay.dialog.OrderPayDialog;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CCplaySDKTest extends HostTest {
    /**
     * Pay screen set by open(). The click and text helpers read from it, so open must run first in
     * any test that uses them.
     */
    private MyOrderCCSdkActivity screen;

    @Test
    public void initReportsSuccess() {
        // HostTest.start has already called initSDK, so the init line is logged before the test
        // body runs.
        assertTrue(bz().contains("onResult 1 init success"));
    }

    @Test
    public void loginReportsUserAndLogoutAsksAgain() throws Exception {
        login("amy", "pw");
        // The log line is onLoginResult followed by the user as JSON, so the text after that
        // prefix parses as one object.
        JSONObject user = new JSONObject(bz().split("onLoginResult ")[1].trim());
        assertEquals("amy", user.getString("userName"));
        assertEquals(32, user.getString("token").length());
        assertTrue(user.getString("uid").matches("\\d+"));

        // Kept to prove that logout shows a new login dialog, rather than leaving the old one as
        // the latest.
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        CCplaySDK.getInstance().logout();
        idle();
        assertTrue(bz().contains("onLogout"));
        assertNotSame(loginDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After logout the plug-in is expected to treat the user as logged out, reporting code 2
        // instead of starting a pay screen.
        CCplaySDK.getInstance().pay(order("ORDER-00000000000000001", 6));
        assertTrue(bz().contains("onResult 2 The sdk is not logined."));
        // Types into the re-shown login dialog; the wrong password is expected to come back as
        // code 5 carrying the server's message.
        typeLogin("amy", "bad");
        await(() -> bz().contains("onResult 5 login failed.message:wrong password"));
    }

    @Test
    public void loginWithoutNetworkReportsCode0() {
        // A null active network makes the host's network check false, so login is expected to stop
        // with code 0.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CCplaySDK.getInstance().login();
        assertTrue(bz().contains("onResult 0 The network now is unavailable"));
    }

    @Test
    public void submitGameDataPutsRoleOnServer() {
        login("amy", "pw");
        UserExtraData data = new UserExtraData();
        data.setDataType(1);
        data.setServerName("S7");
        data.setRoleName("Hero");
        CCplaySDK.getInstance().submitGameData(data);
        // The request is answered on a background thread, so await polls until the server holds
        // the role. After type 1 the role name is still absent.
        await(() -> "S7".equals(server.getLastRole().get("serverName")));
        assertNull(server.getLastRole().get("roleName"));

        // The same object is sent again with type 3 and a level; this time the role name and level
        // are expected on the server.
        data.setDataType(3);
        data.setRoleLevel("12");
        CCplaySDK.getInstance().submitGameData(data);
        await(() -> "Hero".equals(server.getLastRole().get("roleName")));
        assertEquals("12", server.getLastRole().get("roleLevel"));
    }

    @Test
    public void payIsRefusedBeforeLoginAndForShortOrderIds() {
        CCplaySDK.getInstance().pay(order("ORDER-00000000000000001", 6));
        assertTrue(bz().contains("onResult 2 The sdk is not logined."));
        login("amy", "pw");
        // This order id has 22 characters, one fewer than the 23 that openPayScreen uses. It is
        // expected to give a toast and no started pay screen.
        CCplaySDK.getInstance().pay(order("ORDER-0000000000000001", 6));
        // Runs queued main-thread work before the toast and the started activities are checked.
        idle();
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledOrderReports11() {
        login("amy", "pw");
        MyOrderCCSdkActivity screen = openPayScreen(6);
        // Back press is expected to finish with status 203, the order id, and the price formatted
        // to two decimals (6 gives 6.00).
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(203, result.getIntExtra("status", 0));
        assertEquals("ORDER-00000000000000001", result.getStringExtra("partnerTransactionNo"));
        assertEquals("6.00", result.getStringExtra("money"));
        // The host passes the result to the plug-in, which is expected to report status 203 as
        // code 11.
        returnResult(screen);
        assertTrue(bz().contains("onResult 11 pay cancel. code:203"));
    }

    @Test
    public void exitAsksFirst() {
        CCplaySDK.getInstance().exit();
        // Lets the dialog show; its content must be the lion_text_exit_content string.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(host.getString(R.string.lion_text_exit_content), text(ShadowDialog.getLatestDialog(), R.id.lion_dialog_alert_content));
    }

    private void open(int discountRate) {
        // Set before the screen opens so the rate applies to this order. Price 100 makes the
        // numbers plain: rate 85 gives 85.00.
        server.setDiscountRate(discountRate);
        login("amy", "pw");
        screen = openPayScreen(100);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks row `position` of the coupon list that the coupon row opens. */
    private void chooseCoupon(int position) {
        click(R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout);
        // The coupon row starts the list for a result. The intent is taken and the queue cleared,
        // so later checks of started activities see only new ones.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).clearNextStartedActivities();
        // Robolectric does not launch started activities, so the list screen is built from that
        // intent here.
        Activity list = Robolectric.buildActivity(CardVoucherListActivitySdk.class, started.intent).setup().get();
        // The list is taken as the content frame's first child, so the list screen must use the
        // ListView as its root view.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Rows arrive from the server asynchronously, so this waits until the list holds more than
        // one row.
        await(() -> listView.getCount() > 1);
        listView.performItemClick(null, position, 0);
        // Feeds the list's result code and intent back to the pay screen, as the system would on
        // return.
        shadowOf(screen).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void orderWithDiscountShowsDiscountedAmount() {
        open(85);
        // Rate 85 on price 100 gives 85.00; the discount label shows 8.5, the rate divided by ten.
        assertEquals("85.00元", text(R.id.lion_activity_user_order_info_pay_amount));
        assertTrue(text(R.id.lion_activity_order_info_header_coupon_type_2_discount_num).contains("8.5"));
        // ccplaypay is refused while the discount is selected
        click(R.id.lion_activity_user_order_info_pay_ccplaypay);
        assertEquals(screen.getString(R.string.lion_toast_user_pay_discount_and_cc), ShadowToast.getTextOfLatestToast());
        // No progress dialog means no order request was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void couponFromListIsDeducted() {
        server.addCoupon("amy", "C10", "Ten off", 10);
        server.addCoupon("amy", "C100", "All off", 100);
        open(85);
        // Row 1 is the 10-off coupon. 100 minus 10 gives 90.00 rather than 85.00, so the coupon
        // replaces the discount instead of adding to it.
        chooseCoupon(1);
        assertEquals("90.00元", text(R.id.lion_activity_user_order_info_pay_amount));
        assertEquals(screen.getString(R.string.lion_text_wallet_order_channel_list), text(R.id.lion_activity_user_order_info_discount_tip));
        // Row 2 is the 100-off coupon, which covers the whole price, so the tip switches to the
        // full-pay text.
        chooseCoupon(2);
        assertEquals(screen.getString(R.string.lion_text_recharge_coupon_pay_full), text(R.id.lion_activity_user_order_info_discount_tip));
    }

    @Test
    public void cardPayIsRefusedWithCouponElseOpensCashier() {
        server.addCoupon("amy", "C10", "Ten off", 10);
        open(85);
        chooseCoupon(1);
        // Card pay while a coupon is held is expected to be refused with a toast, starting
        // nothing.
        click(R.id.lion_activity_user_order_info_pay_rechargecard);
        assertEquals(screen.getString(R.string.lion_toast_pay_and_coupon_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Reselecting the discount drops the coupon, so game-card pay goes ahead and opens the
        // cashier as a view intent.
        click(R.id.lion_activity_order_info_header_coupon_type_2_discount_layout);
        click(R.id.lion_activity_user_order_info_pay_gamecard);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(screen).getNextStartedActivity();
        Uri uri = cashier.getData();
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        // the held coupon is not sent while the discount is selected
        assertEquals("/cashier gamecard true []", uri.getPath() + " " + uri.getQueryParameter("payMode") + " "
                + uri.getQueryParameter("discount") + " [" + uri.getQueryParameter("couponCode") + "]");
        // The loading dialog is expected to be closed by the time the cashier starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedOrderRequestClosesLoading() {
        open(100);
        // With the server stopped the order request fails; the loading dialog must still close and
        // a non-empty toast appear.
        server.stop();
        click(R.id.lion_activity_user_order_info_pay_rechargecard);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void balancePayGoesThroughNotEnoughToPaid() {
        open(100);
        click(R.id.lion_activity_user_order_info_pay_ccplaypay);
        // The pay dialog appears only after the server answers, so this waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof OrderPayDialog);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The balance starts at 0, so this attempt is expected to show a dialog reporting 0.00 and
        // 100.00 short.
        payDialog.findViewById(R.id.lion_dialog_order_pay_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != payDialog);
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertEquals("Balance 0.00, 100.00 short", text(notEnough, R.id.lion_dialog_alert_content));
        // The left button only closes the not-enough dialog.
        notEnough.findViewById(R.id.lion_dialog_alert_left).performClick();
        assertFalse(notEnough.isShowing());

        payDialog.findViewById(R.id.lion_dialog_order_pay_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != notEnough && ShadowDialog.getLatestDialog() != payDialog);
        // This time the right button is expected to replace the first pay dialog with a new
        // OrderPayDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.lion_dialog_alert_right).performClick();
        Dialog payAgain = ShadowDialog.getLatestDialog();
        assertTrue(payAgain instanceof OrderPayDialog && payAgain.isShowing() && !payDialog.isShowing());

        // With balance 100 the pay succeeds, finishing the screen with status 200, which the
        // plug-in is expected to report as code 10.
        server.setBalance("amy", 100);
        payAgain.findViewById(R.id.lion_dialog_order_pay_button).performClick();
        await(screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultIntent().getIntExtra("status", 0));
        returnResult(screen);
        assertTrue(bz().contains("onResult 10 支付成功"));
    }

    @Test
    public void postDelayedOnDismissedDialogIsIgnored() {
        // Built from an empty order with no listener. The Runnable is empty, so the test passes as
        // long as posting after dismiss throws nothing.
        OrderPayDialog dialog = new OrderPayDialog(host, new OrderBean(new JSONObject()), null);
        dialog.show();
        dialog.dismiss();
        dialog.postDelayed(() -> { }, 10);
    }
}
