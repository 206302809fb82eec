/*
 * Callback interface with one no-argument method, for a logout.
 */
package com.garnorio.ccsdk;

public interface SdkLogoutListener {
    void onLoginOut();
}
