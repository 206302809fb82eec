/*
 * Base payment screen. It reads the order JSON and purchase details from the launching intent,
 * fills the amount and notice views, and wires one clickable row per payment code. Subclasses
 * supply the payment policy through the abstract hooks: a tapped row first asks
 * rejectUnsupportedPay and calls startPay only when that returns false. handleCcPlayPay is a
 * shared helper that hands two of the codes to a browser. Back presses go to onPayCancelled
 * instead of closing the screen, and the views are released in onDestroy.
 */
package com.garnorio.ccpay.app.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorio.ccpay.bean.OrderBean;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

/**
 * 订单支付界面的基类：订单信息、金额、支付方式列表和加载框
 */
public abstract class MyOrderForRechargeCCActivity extends Activity {

    /** 支付方式代码，与 PAY_ROW_IDS 一一对应 */
    private static final String[] PAY_CODES = {"ccplaypay", "rechargecard", "gamecard"};
    /**
     * The loop in onCreate indexes this array and PAY_CODES with the same i. A new pay method must
     * be added to both arrays at the same position.
     */
    private static final int[] PAY_ROW_IDS = {R.id.lion_activity_user_order_info_pay_ccplaypay,
            R.id.lion_activity_user_order_info_pay_rechargecard, R.id.lion_activity_user_order_info_pay_gamecard};

    protected Context mContext;
    protected OrderBean orderBean;
    protected String productId;
    protected String orderAmount;
    protected String transactionNo;
    protected String mProductName;
    protected String ext;

    protected View privilegeBar;
    protected TextView mustPayView;
    protected TextView payAmountView;
    protected TextView discountTipView;
    protected TextView noticeView;
    protected String noticeText;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.lion_activity_user_order_info);

        Intent intent = getIntent();
        JSONObject order;
        // A missing or malformed order extra falls back to an empty object. OrderBean then gets
        // its opt defaults: false flags, 0 amounts and empty strings.
        try {
            order = new JSONObject(intent.getStringExtra("order"));
        } catch (Exception e) {
            order = new JSONObject();
        }
        orderBean = new OrderBean(order);
        productId = intent.getStringExtra("productId");
        orderAmount = intent.getStringExtra("orderAmount");
        transactionNo = intent.getStringExtra("transactionNo");
        mProductName = intent.getStringExtra("productName");
        ext = intent.getStringExtra("ext");

        mustPayView = findViewById(R.id.lion_activity_user_order_info_must_pay);
        payAmountView = findViewById(R.id.lion_activity_user_order_info_pay_amount);
        discountTipView = findViewById(R.id.lion_activity_user_order_info_discount_tip);
        noticeView = findViewById(R.id.lion_activity_user_order_info_notice);
        // Built once from the product name. updateAmountViews displays this field, so a subclass
        // can change it and call that method again.
        noticeText = getString(R.string.lion_text_order_product, mProductName);

        // Both calls run inside super.onCreate after the views are found. Overrides and the
        // canUseCoupon hook therefore run before any code a subclass places after its super call.
        setupPrivilegeViews();
        updateAmountViews();

        for (int i = 0; i < PAY_CODES.length; i++) {
            final String payCode = PAY_CODES[i];
            findViewById(PAY_ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!rejectUnsupportedPay(payCode)) {
                        startPay(payCode);
                    }
                }
            });
        }
    }

    protected void setupPrivilegeViews() {
        privilegeBar = findViewById(R.id.lion_activity_user_order_info_privilege_bar);
        privilegeBar.setVisibility(canUseCoupon() ? View.VISIBLE : View.GONE);
    }

    protected void updateAmountViews() {
        payAmountView.setText(orderBean.money);
        noticeView.setText(noticeText);
    }

    /**
     * Closes any dialog already showing, so at most one loading dialog is referenced at a time.
     */
    protected void showLoadingDialog(String message) {
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(this, null, message);
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 充值卡、游戏卡：打开服务器的收银台页面
     */
    protected boolean handleCcPlayPay(JSONObject jsonObject, String data, String payMode) {
        // Any other code, ccplaypay included, returns false so the caller knows it must handle
        // that payment itself.
        if (!"rechargecard".equals(payMode) && !"gamecard".equals(payMode)) {
            return false;
        }
        // For example, payMode gamecard gives the server URL plus cashier, with
        // partnerTransactionNo, payMode=gamecard, couponCode and discount=true or false as query
        // parameters, each encoded by Uri.Builder.
        Uri uri = Uri.parse(getString(R.string.lion_server_url) + "cashier").buildUpon()
                .appendQueryParameter("partnerTransactionNo", jsonObject.optString("partnerTransactionNo"))
                .appendQueryParameter("payMode", payMode)
                .appendQueryParameter("couponCode", getCouponCode())
                .appendQueryParameter("discount", String.valueOf(isDiscountSelected()))
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only if onPayCancelled finishes it.
        onPayCancelled();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy because releaseViews looks each pay row up by id.
        releaseViews();
        super.onDestroy();
    }

    protected void releaseViews() {
        dismissLoadingDialog();
        for (int id : PAY_ROW_IDS) {
            findViewById(id).setOnClickListener(null);
        }
        privilegeBar = null;
        mustPayView = null;
        payAmountView = null;
        discountTipView = null;
        noticeView = null;
    }

    protected abstract boolean rejectUnsupportedPay(String payCode);

    protected abstract void startPay(String payMode);

    protected abstract boolean canUseCoupon();

    protected abstract void showNotEnoughDialog(String amount);

    protected abstract String getCouponCode();

    protected abstract boolean isDiscountSelected();

    protected abstract boolean isCouponPaySelected(String payMode);

    protected abstract String getDiscountToastText();

    protected abstract void onPayCancelled();

    public abstract void finishWithResult(int state);
}
