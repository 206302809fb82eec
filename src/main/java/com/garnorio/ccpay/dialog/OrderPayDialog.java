/*
 * Shows an order's money and, when its button is pressed, posts the transaction number and money
 * to the pay path. It then reports one of three result codes to the listener. Nothing in this
 * class dismisses the dialog.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnorio.ccpay.bean.OrderBean;
import com.garnorio.ccpay.network.HttpRequest;
import com.garnorio.pay.sdk.user.R;

import java.util.HashMap;
import java.util.Map;

public class OrderPayDialog extends BaseDialog {

    /** 结果码与服务器的 code 相同 */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int NOT_ENOUGH = 2;

    public interface OnOrderPayListener {
        void onOrderPayComplete(int code, String msg);
    }

    private final OrderBean orderBean;
    private final OnOrderPayListener listener;

    public OrderPayDialog(Context context, OrderBean orderBean, OnOrderPayListener listener) {
        super(context);
        this.orderBean = orderBean;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_dialog_order_pay;
    }

    @Override
    protected void initViews(View contentView) {
        ((TextView) contentView.findViewById(R.id.lion_dialog_order_pay_money)).setText(mContext.getString(R.string.lion_text_order_money, orderBean.money));
        contentView.findViewById(R.id.lion_dialog_order_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        Map<String, String> params = new HashMap<>();
        params.put("partnerTransactionNo", orderBean.partnerTransactionNo);
        params.put("money", orderBean.money);
        HttpRequest.post(mContext, "pay", params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The reply's data is ignored, and msg is always null on success.
                listener.onOrderPayComplete(SUCCESS, null);
            }

            @Override
            public void onFailure(int code, String message) {
                // For example, code 2 passes through as NOT_ENOUGH, while 1, 5 or the network
                // error -1 all become FAILED. The server message is kept in every case.
                listener.onOrderPayComplete(NOT_ENOUGH == code ? NOT_ENOUGH : FAILED, message);
            }
        });
    }
}
