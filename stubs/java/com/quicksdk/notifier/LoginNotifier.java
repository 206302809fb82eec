// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk.notifier;
import com.quicksdk.entity.UserInfo;
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String message, String trace);
    void onCancel();
}
