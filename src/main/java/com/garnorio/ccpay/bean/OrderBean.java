/*
 * Holds one order as read from the server JSON. Each field uses the org.json opt default when its
 * key is absent, so flags become false, numbers 0 and strings empty.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONObject;

public class OrderBean {
    public boolean supportCoupon;
    public boolean supportDiscount;
    /** 折扣减免的金额 */
    public double discountAmount;
    /** 折扣，85 即 8.5 折 */
    public int discountRate;
    public String money;
    public String partnerTransactionNo;

    public OrderBean(JSONObject json) {
        supportCoupon = json.optBoolean("supportCoupon");
        supportDiscount = json.optBoolean("supportDiscount");
        discountAmount = json.optDouble("discountAmount", 0);
        discountRate = json.optInt("discountRate");
        money = json.optString("money");
        partnerTransactionNo = json.optString("partnerTransactionNo");
    }
}
