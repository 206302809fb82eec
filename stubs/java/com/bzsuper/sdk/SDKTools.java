// Stand-in for the BzSDK host.
package com.bzsuper.sdk;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
public class SDKTools {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
