/*
 * Login callback: success hands over an SdkUser, failure a message, and cancel nothing.
 */
package com.garnorio.ccsdk;

public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);

    void onLoginFail(String message);

    void onLoginCancel();
}
