/*
 * Drives the SDK order payment screen on top of the recharge order screen it extends. It adds a
 * coupon/discount header and tracks the chosen benefit in payMode. It then shows the amount due as
 * the order money minus that benefit. Paying first submits the SDK order through OrderRequestTask;
 * on success, handleCcPlayPay either opens an OrderPayDialog for the platform's own method or
 * hands the response to the parent. Payment success and cancellation end the screen through
 * finishWithResult, which returns status, partner transaction number and money to the caller.
 * setupPrivilegeViews has to run before selectPrivilege, since selectPrivilege uses the views it
 * looks up.
 */
package com.garnorio.ccpay.app.user;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.ccpay.bean.OrderBean;
import com.garnorio.ccpay.dialog.AlertDialogBuilder;
import com.garnorio.ccpay.dialog.OrderPayDialog;
import com.garnorio.ccpay.network.request.OrderRequestTask;
import com.garnorio.ccpay.utils.DensityUtils;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.utils.ViewInflater;
import com.garnorio.ccpay.utils.span.TextSpan;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

/**
 * 用途：SDK订单支付界面
 */
public class MyOrderCCSdkActivity extends MyOrderForRechargeCCActivity {

    /**
     * Request code for the coupon list screen; onActivityResult handles only this code and passes
     * every other code to the parent.
     */
    private static final int REQUEST_COUPON = 1;

    /** 优惠券选择 */
    private ViewGroup couponHeaderLayout;
    /** 优惠券 */
    private ViewGroup couponLayout;

    /**
     * Its selected state mirrors payMode 2; rejectUnsupportedPay reads it to block card payments
     * while a coupon is chosen.
     */
    TextView couponSelectorView;
    private TextView couponNumView;
    /** 折扣 */
    private ViewGroup discountLayout;
    /**
     * Its selected state mirrors payMode 1 (discount).
     */
    TextView discountSelectorView;
    private TextView discountNumView;

    /**
     * Container from the parent layout; the coupon header is inserted at index 0 and the dividers
     * are appended after it.
     */
    private ViewGroup privilegeLayout;

    /** 订单支付的对话框 */
    private OrderPayDialog payDialog;
    /** 余额不足dialog */
    private AlertDialogBuilder notEnoughDialog;

    /**
     * Amount from the last coupon result, subtracted from the order money while payMode is 2.
     */
    private double couponPrice;

    /** 之前选中的优惠券码 */
    String previousCouponCode = "";
    /** 当前选中的优惠券码 */
    String couponCode = "";
    /** 当前优惠方式：0 无，1 折扣，2 优惠券 */
    int payMode = 0;
    /**
     * Mode held before the latest selectPrivilege call.
     */
    int previousPayMode = 0;

    @Override
    protected void setupPrivilegeViews() {
        super.setupPrivilegeViews();
        privilegeLayout = findViewById(R.id.lion_activity_user_order_info_privilege_layout);

        // 添加优惠券选择头布局
        couponHeaderLayout = (ViewGroup) ViewInflater.inflate(mContext, R.layout.lion_activity_order_info_header_coupon);
        privilegeLayout.addView(couponHeaderLayout, 0);

        // Looked up on the whole activity after the header was added, so the lookup can reach the
        // title inside the header.
        TextView titleView = findViewById(R.id.lion_activity_order_info_header_title);
        couponLayout = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout);
        couponSelectorView = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_selector);
        couponNumView = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_num);
        View couponLayoutLine = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout_line);

        discountLayout = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_layout);
        discountSelectorView = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_selector);
        discountNumView = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_num);
        View discountLayoutLine = couponHeaderLayout.findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_layout_line);


        // When neither benefit is supported the header stays hidden, no click listeners are
        // attached and payMode stays 0.
        if(!orderBean.supportCoupon && !orderBean.supportDiscount){
            couponHeaderLayout.setVisibility(View.GONE);
        } else {
            privilegeBar.setBackgroundResource(R.drawable.lion_common_white_2_gray_selector);
            // 分割线
            View dividersView = ViewInflater.inflate(mContext, R.layout.lion_activity_order_info_privilege_dividers);
            privilegeLayout.addView(dividersView);

            couponHeaderLayout.setVisibility(View.VISIBLE);

            // A choice exists only when both benefits are offered, so only then do the radio icon
            // and the extra gray hint appear.
            boolean isDisplaySelector = orderBean.supportCoupon && orderBean.supportDiscount;

            SpannableStringBuilder spannableText = new SpannableStringBuilder();
            spannableText.append(getString(R.string.lion_text_wallet_order_privilege_notice_2));
            if(isDisplaySelector){
                // The appended hint is drawn gray at 12sp to set it apart from the main notice.
                TextSpan textSpan = new TextSpan(getResources().getColor(R.color.lion_common_text_gray), DensityUtils.sp2px(mContext, 12.0F));
                SpannableString ss = new SpannableString(getString(R.string.lion_text_wallet_order_privilege_notice_3));
                ss.setSpan(textSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.append(ss);
            }
            titleView.setText(spannableText);

            // A drawable id of 0 clears the left icon, so the coupon row shows a radio icon only
            // when both benefits are offered.
            couponSelectorView.setCompoundDrawablesWithIntrinsicBounds(isDisplaySelector ? R.drawable.lion_icon_radio_selector : 0, 0, 0, 0);

            if(orderBean.supportCoupon) {
                couponLayout.setVisibility(View.VISIBLE);
                couponLayoutLine.setVisibility(View.VISIBLE);
                couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the row switches payMode to 2 even before any coupon is
                        // picked; with only coupons supported, no list is opened.
                        selectPrivilege(true, false);

                        if (isDisplaySelector) {
                            startActivityForResult(new Intent(mContext, CardVoucherListActivitySdk.class), REQUEST_COUPON);
                        }
                    }
                });

                if(isDisplaySelector) {
                    // Opens the coupon list without changing the current selection.
                    couponNumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(mContext, CardVoucherListActivitySdk.class), REQUEST_COUPON);
                        }
                    });
                }
            }
            if (orderBean.supportDiscount) {
                // The rate is divided by 10 for display, e.g. a discountRate of 85 is formatted as
                // 8.5.
                discountNumView.setText(getString(R.string.lion_text_wallet_order_privilege_notice_4_discount, orderBean.discountAmount, orderBean.discountRate / 10F));
                discountLayout.setVisibility(View.VISIBLE);
                discountLayoutLine.setVisibility(View.VISIBLE);
                discountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPrivilege(false, true);
                    }
                });
            }
        }

    }

    @Override
    protected void updateAmountViews() {
        super.updateAmountViews();
        privilegeBar.setVisibility(View.VISIBLE);

        mustPayView.setText(R.string.lion_text_recharge_must_pay);
        payAmountView.setText(orderBean.money);

        // Discount is preselected whenever it is supported, so the amount due starts as money
        // minus discountAmount, e.g. 100 minus 5 shows 95.00元.
        if (orderBean.supportDiscount) {
            selectPrivilege(false, true);
        }
    }

    @Override
    protected boolean rejectUnsupportedPay(String payCode) {

        // Only recharge card and game card payments can be refused, and only while a non-empty
        // coupon code exists and the coupon row is selected; any other code returns false.
        boolean result = false;

        if("rechargecard".equals(payCode)) {
            // 用充值卡支付
            // 不能和优惠券一起用
            if(!TextUtils.isEmpty(couponCode) && couponSelectorView.isSelected()) {
                ToastUtils.showToast(mContext, getString(R.string.lion_toast_pay_and_coupon_not_support));
                result = true;
            }
        } else if("gamecard".equals(payCode)) {
            // 用游戏卡支付
            // 不能和优惠券一起用
            if(!TextUtils.isEmpty(couponCode) && couponSelectorView.isSelected()) {
                ToastUtils.showToast(mContext, getString(R.string.lion_toast_pay_and_coupon_not_support));
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void startPay(String payMode) {
        // isCouponPaySelected is true only for discount mode with ccplaypay, so that pairing is
        // refused with a toast before any order request is sent.
        if(isCouponPaySelected(payMode)) {
            ToastUtils.showToast(mContext, getDiscountToastText());
        } else {
            showLoadingDialog(getString(R.string.lion_dlg_get_order_info));
            submitOrder(payMode);
        }
    }

    @Override
    protected boolean handleCcPlayPay(JSONObject jsonObject, String data, String payMode) {
        boolean result = false;
        if ("ccplaypay".equals(payMode)) {
            // 平台自有支付方式
            result = true;
            // Discount mode 1 is refused for the platform's own method here as well; any other
            // mode opens the pay dialog with an order built from the response JSON.
            if (1 == this.payMode) {
                ToastUtils.showToast(mContext, getString(R.string.lion_toast_user_pay_discount_and_cc));
            } else {
                showPayDialog(new OrderBean(jsonObject));
            }
        } else {
            result = super.handleCcPlayPay(jsonObject, data, payMode);
        }
        return result;
    }

    /**
     * 提交订单
     */
    private void submitOrder(final String payMode) {
        // The order is filled from fields held by the parent activity: product id, amount,
        // transaction number, name and ext.
        SdkOrderInfo product = new SdkOrderInfo();
        product.productId = productId;
        product.orderAmount = orderAmount;
        product.transactionNo = transactionNo;
        product.productTitle = mProductName;
        product.ext = ext;
        OrderRequestTask requestTask = new OrderRequestTask(mContext, product, new OrderRequestTask.OnOrderRequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // 关闭进度条，继续支付
                dismissLoadingDialog();
                // The response is passed both as JSON and as its string form, with the channel
                // code given to startPay.
                handleCcPlayPay(object, object.toString(), payMode);
            }

            @Override
            public void onFailure(String message) {
                // 关闭进度条
                dismissLoadingDialog();
                ToastUtils.showToast(mContext, message);
            }
        });
        requestTask.request();
    }

    @Override
    protected boolean canUseCoupon() {
        return false;
    }

    /**
     * 显示订单支付的弹窗
     */
    private void showPayDialog(OrderBean orderBean) {
        // Any open pay dialog is closed first, so payDialog refers to at most one dialog.
        dismissPayDialog();
        payDialog = new OrderPayDialog(mContext, orderBean, new OrderPayDialog.OnOrderPayListener() {
            @Override
            public void onOrderPayComplete(int code, String msg) {
                // Success closes the dialog and finishes with status 200. NOT_ENOUGH opens the
                // balance dialog with msg as its content. Any other code only toasts a non-empty
                // msg and leaves the dialog open.
                if (OrderPayDialog.SUCCESS == code) {
                    // 付款成功
                    dismissPayDialog();
                    finishWithResult(200);
                } else if (OrderPayDialog.NOT_ENOUGH == code) {
                    // 余额不足
                    showNotEnoughDialog(msg);
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(mContext, msg);
                }
            }
        });
        payDialog.show();
    }

    /**
     * 关闭余额不足的弹窗
     */
    final void dismissNotEnoughDialog() {
        // The null check makes repeated calls harmless; releaseViews and both dialog buttons call
        // it.
        if (null != notEnoughDialog) {
            notEnoughDialog.dismiss();
            notEnoughDialog = null;
        }
    }

    @Override
    protected void showNotEnoughDialog(String amount) {
        dismissNotEnoughDialog();
        // 余额不足
        notEnoughDialog = new AlertDialogBuilder(mContext)
                .setTitleText(getString(R.string.lion_text_money_not_enough))
                .setContentText(amount)
                .setLeftButtonText(getString(R.string.lion_text_pay_other_way))
                .setRightButtonText(getString(R.string.lion_text_recharge)).setOnDialogClickListener(new AlertDialogBuilder.onMyDialogClickListener() {

                    @Override
                    public boolean onLeftButtonClick() {
                        dismissNotEnoughDialog();
                        return true;
                    }

                    @Override
                    public boolean onRightButtonClick() {
                        dismissNotEnoughDialog();
                        // Reopens the pay dialog with the activity's orderBean field, not the
                        // order built from the response in handleCcPlayPay.
                        showPayDialog(orderBean);
                        return true;
                    }
                });
        notEnoughDialog.show();
    }

    /**
     * 关闭订单支付的弹窗
     */
    private void dismissPayDialog() {
        if (null != payDialog) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUPON) {
            if (RESULT_OK == resultCode) {
                String code = data.getStringExtra("coupon_code");
                // Only a code that differs from the current one is applied; choosing the same
                // coupon again leaves couponPrice and payMode as they are.
                if (!code.equals(couponCode)) {
                    // 不同的优惠券，重新应用
                    previousCouponCode = couponCode;
                    couponCode = code;
                    // order_price defaults to 0 when absent and is used as the amount deducted
                    // from the order money.
                    double price = data.getDoubleExtra("order_price", 0);
                    applyCouponPrice(price);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 按优惠金额更新应付金额
     */
    private void updateDiscountedPrice(double price) {
        try {
            // The money string is parsed and the benefit subtracted, e.g. 100 and 12.5 show
            // 87.50元; if parsing fails, the view keeps its text and price keeps the benefit
            // amount.
            price = Double.parseDouble(orderBean.money) - price;
            String text = String.format("%.2f元", price);
            payAmountView.setText(text);
        } catch (Exception e) {
        }

        // 仍需支付时显示支付渠道，否则提示已全额抵扣
        if(price > 0){
            // Reached while something is still due; a benefit equal to or above the money gives 0
            // or less and shows the fully-covered notice instead.
            discountTipView.setText(R.string.lion_text_wallet_order_channel_list);
        } else {
            discountTipView.setText(R.string.lion_text_recharge_coupon_pay_full);
        }
    }

    private void selectPrivilege(boolean displayCoupon, boolean displayDiscount) {
        previousPayMode = payMode;
        // Coupon wins when both flags are true; both false gives mode 0, amount 0 and the full
        // money.
        payMode = displayCoupon ? 2 : (displayDiscount ? 1 : 0);
        couponSelectorView.setSelected(displayCoupon);
        discountSelectorView.setSelected(displayDiscount);

        // noticeView and noticeText come from the parent; the gray 12sp hint is appended only in
        // discount mode.
        if (noticeView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(noticeText);
            if (displayDiscount) {
                TextSpan textSpan = new TextSpan(getResources().getColor(R.color.lion_common_text_gray), DensityUtils.sp2px(mContext, 12.0F));
                SpannableString ss = new SpannableString(getString(R.string.lion_text_wallet_order_privilege_notice_6));
                ss.setSpan(textSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(ss);
            }
            noticeView.setText(builder);
        }

        double amount = 0;
        if (displayCoupon) {
            amount = couponPrice;
        } else if (displayDiscount) {
            amount = orderBean.discountAmount;
        }

        updateDiscountedPrice(amount);
    }

    /**
     * 应用优惠券
     */
    private void applyCouponPrice(double price) {
        try {
            // Set before selectPrivilege, which reads couponPrice to compute the amount due.
            couponPrice = price;
            // An empty code falls back to no benefit with the placeholder text; otherwise the
            // coupon row is selected and the price is shown and deducted.
            if(TextUtils.isEmpty(couponCode)) {
                selectPrivilege(false, false);
                couponNumView.setText(R.string.lion_text_wallet_order_privilege_notice_5_coupon);
            } else {
                selectPrivilege(true, false);
                couponNumView.setText(getString(R.string.lion_text_recharge_coupon_pay, price));
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected String getCouponCode() {
        // The stored code is reported only while coupon mode is active, so it is ignored after
        // switching to discount or none.
        return 2 == payMode ? couponCode : "";
    }

    @Override
    protected boolean isDiscountSelected() {
        return 1 == payMode;
    }

    @Override
    protected boolean isCouponPaySelected(String payMode) {
        // The parameter is a payment channel code, not the payMode field.
        return isDiscountSelected() && "ccplaypay".equals(payMode);
    }

    @Override
    protected String getDiscountToastText() {
        return getString(R.string.lion_toast_user_pay_discount_and_cc);
    }

    @Override
    protected void onPayCancelled() {
        // Cancelling ends the screen with status 203.
        finishWithResult(203);
    }

    /**
     * 带着状态码退出页面
     *
     * @param state 状态码
     */
    @Override
    public void finishWithResult(int state) {
        // The result code is RESULT_OK for every status; the outcome travels in the status extra,
        // 200 for paid and 203 for cancelled in this class.
        Intent intent = new Intent();
        intent.putExtra("status", state);
        intent.putExtra("partnerTransactionNo", orderBean.partnerTransactionNo);
        intent.putExtra("money", orderBean.money);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();

        // Both dialogs are closed and their fields cleared together with the views.
        dismissNotEnoughDialog();
        dismissPayDialog();

        if(couponHeaderLayout != null) {
            couponHeaderLayout.setOnClickListener(null);
            couponHeaderLayout = null;
        }
        privilegeLayout = null;
        couponHeaderLayout = null;
        if(couponLayout != null) {
            couponLayout.setOnClickListener(null);
            couponLayout = null;
        }
        couponSelectorView = null;
        couponNumView = null;

        if(discountLayout != null) {
            discountLayout.setOnClickListener(null);
            discountLayout = null;
        }
        discountSelectorView = null;
        discountNumView = null;
    }

}
