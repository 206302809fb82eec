// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk.notifier;
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
