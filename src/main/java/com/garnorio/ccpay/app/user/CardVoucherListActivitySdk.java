/*
 * Fills a plain ListView from the coupons response and returns the tapped choice to the caller
 * with RESULT_OK before finishing. The click listener and the network callback share the coupons
 * field, so list row n above zero always stands for coupons entry n minus one.
 */
package com.garnorio.ccpay.app.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnorio.ccpay.network.HttpRequest;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 优惠券列表：第一行为不使用优惠券，选中后返回 coupon_code 和 order_price
 */
public class CardVoucherListActivitySdk extends Activity {

    /**
     * Starts empty so the first row works before any reply; a successful reply replaces it with
     * the server array in row order.
     */
    private JSONArray coupons = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.lion_text_no_coupon));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 reads an empty object, giving an empty coupon_code and order_price 0. For
                // example, tapping row 3 reads coupons entry 2.
                JSONObject coupon = position == 0 ? new JSONObject() : coupons.optJSONObject(position - 1);
                Intent data = new Intent();
                data.putExtra("coupon_code", coupon.optString("code"));
                // optDouble falls back to 0 when the chosen coupon has no price.
                data.putExtra("order_price", coupon.optDouble("price", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        HttpRequest.post(this, "coupons", new HashMap<String, String>(), new HttpRequest.Callback() {
            @Override
            public void onSuccess(Object data) {
                coupons = (JSONArray) data;
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject coupon = coupons.optJSONObject(i);
                    adapter.add(getString(R.string.lion_text_coupon_item, coupon.optString("name"), coupon.optDouble("price")));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showToast(CardVoucherListActivitySdk.this, message);
            }
        });
    }
}
