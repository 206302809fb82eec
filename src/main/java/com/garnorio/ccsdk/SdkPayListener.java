/*
 * Payment-result callback: a numeric code, with a message and extra text.
 */
package com.garnorio.ccsdk;

public interface SdkPayListener {
    /**
     * resultCode: 200 成功，201 失败，202 未知，203 取消
     */
    void onPayResult(int resultCode, String resultMsg, String extra);
}
