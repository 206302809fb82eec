// Stand-in for the BzSDK host.
package com.bzsuper.sdk;
import android.content.Intent;
public class ActivityCallbackAdapter {
    public void onCreate() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onRestart() { }
    public void onDestroy() { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onNewIntent(Intent newIntent) { }
}
