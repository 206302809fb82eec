// Stand-in for the BzSDK host framework: lets the plug-in run; results are logged, tag BzSDK.
package com.bzsuper.sdk;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
public class BzSDK {
    private static final BzSDK INSTANCE = new BzSDK();
    private Application application;
    private Activity context;
    private ActivityCallbackAdapter callback;
    public static BzSDK getInstance() { return INSTANCE; }
    public void init(Activity activity) {
        context = activity;
        application = activity.getApplication();
    }
    public Application getApplication() { return application; }
    public Activity getContext() { return context; }
    public void setActivityCallback(ActivityCallbackAdapter callback) { this.callback = callback; }
    public ActivityCallbackAdapter getActivityCallback() { return callback; }
    public void onResult(int code, String msg) { Log.i("BzSDK", "onResult " + code + " " + msg); }
    public void onLoginResult(String result) { Log.i("BzSDK", "onLoginResult " + result); }
    public void onLogout() { Log.i("BzSDK", "onLogout"); }
    public void runOnMainThread(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
