/*
 * Sends the order fields of an SdkOrderInfo to the order path and narrows the HttpRequest result
 * for its listener. Success passes the data cast to JSONObject; failure passes only the message
 * and drops the code. Callbacks arrive on the main thread because HttpRequest posts them there.
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;

import com.garnorio.ccpay.network.HttpRequest;
import com.garnorio.ccsdk.SdkOrderInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OrderRequestTask {

    public interface OnOrderRequestListener {
        void onSuccess(JSONObject data);

        void onFailure(String message);
    }

    private final Context context;
    private final SdkOrderInfo orderInfo;
    private final OnOrderRequestListener listener;

    public OrderRequestTask(Context context, SdkOrderInfo orderInfo, OnOrderRequestListener listener) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.listener = listener;
    }

    public void request() {
        Map<String, String> params = new HashMap<>();
        params.put("productId", orderInfo.productId);
        params.put("orderAmount", orderInfo.orderAmount);
        params.put("transactionNo", orderInfo.transactionNo);
        params.put("productTitle", orderInfo.productTitle);
        // Null fields, such as an unset ext, are skipped when the body is built, so the server
        // sees those keys as absent.
        params.put("ext", orderInfo.ext);
        HttpRequest.post(context, "order", params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                listener.onSuccess((JSONObject) data);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onFailure(message);
            }
        });
    }
}
