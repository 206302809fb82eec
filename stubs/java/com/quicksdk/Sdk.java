// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk;
import android.app.Activity;
import android.content.Intent;
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    public static Sdk getInstance() { return INSTANCE; }
    /**
     * Reports success at once, whereas QuickSDK first initializes the channel SDK.
     */
    public void init(Activity activity, String productCode, String productKey) { QuickSDK.getInstance().getInitNotifier().onSuccess(); }
    public void exit(Activity activity) { QuickSDK.getInstance().getExitNotifier().onSuccess(); }
    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Intent intent) { }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
}
