/*
 * Plain mutable order record; the amount is kept as text, and nothing is checked or given a
 * default.
 */
package com.garnorio.ccsdk;

public class SdkOrderInfo {
    public String productId;
    public String orderAmount;
    public String transactionNo;
    public String productTitle;
    public String ext;
}
