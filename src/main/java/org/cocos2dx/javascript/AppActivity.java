/*
 * Cocos game activity that passes every lifecycle event, new intent and activity result on to the
 * SDKProxy singleton. Its static callbacks turn SDK results into JavaScript calls run on the GL
 * thread. onCreate stores the instance before calling SDKProxy.onCreate and sdkInit, because
 * evalScript goes through that field. String results pass through JSONObject.quote, so any text
 * reaches the script as one quoted string literal.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.Middleware.SDKProxy;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * 游戏主界面：启动 QuickSDK（经 SDKProxy），把 SDK 的结果交给游戏脚本
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared. evalScript dereferences it, so none of the static
     * callbacks may run before onCreate.
     */
    private static AppActivity app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        SDKProxy.getInstance().onCreate(this);
        SDKProxy.getInstance().sdkInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKProxy.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKProxy.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKProxy.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKProxy.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKProxy.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // This is the reverse of the other hooks: SDKProxy is told before the engine's own
        // teardown runs.
        SDKProxy.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 按名字取应用包里的字符串资源 id
    public static int getStringId(Context context, String name) {
        // Returns 0 when no string resource has that name; only this app's package is searched.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    // 在 GL 线程里执行游戏脚本
    private static void evalScript(final String script) {
        // The script is queued for the engine thread, so callers on any thread return at once and
        // the script runs later.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void sdkInitFailCallback() {
        evalScript("sdkInitFailCallback()");
    }

    public static void doCheckPermisstionsCallback(int code) {
        // The code is appended as a bare number; code 0 gives doCheckPermisstionsCallback(0).
        evalScript("doCheckPermisstionsCallback(" + code + ")");
    }

    public static void LoginCallback(String data) {
        // quote wraps the data in double quotes and escapes inner quotes and backslashes. For
        // example, {"result":"1"} becomes "{\"result\":\"1\"}", so the script gets a single string
        // argument.
        evalScript("LoginCallback(" + JSONObject.quote(data) + ")");
    }

    public static void logoutCallback() {
        evalScript("logoutCallback()");
    }

    public static void switchAccountCallback(String data) {
        evalScript("switchAccountCallback(" + JSONObject.quote(data) + ")");
    }
}
