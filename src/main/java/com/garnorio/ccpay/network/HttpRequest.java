/*
 * post adds the logged-in user's token, and send form-encodes the map, writes it and reads the
 * full reply. The main-thread runnable then routes the reply by its code. Any exception while
 * sending or parsing becomes a reply holding only msg, which then reads as NETWORK_ERROR.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccsdk.SdkUser;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/**
 * 向 CCPay 服务器 POST 表单：后台线程请求，主线程回调。
 * 服务器返回 {"code":0|1|2,"msg":"...","data":...}，code 0 为成功。
 */
public class HttpRequest {

    /** 网络错误的错误码 */
    private static final int NETWORK_ERROR = -1;

    public interface Callback {
        void onSuccess(Object data);

        void onFailure(int code, String message);
    }

    /**
     * callback 可为 null；已登录时自动带上 token
     */
    public static void post(Context context, String path, final Map<String, String> params, final Callback callback) {
        final String url = context.getString(R.string.lion_server_url) + path;
        SdkUser user = CCPaySdk.getInstance().getUser();
        if (user != null) {
            // Written into the caller's map, replacing any token key it already had.
            params.put("token", user.token);
        }
        // Bound to the main looper rather than the calling thread's, so callbacks reach the main
        // thread whichever thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(send(url, params));
                } catch (Exception e) {
                    // 网络错误：没有 code
                    json = new JSONObject(Collections.singletonMap("msg", e.getMessage()));
                }
                final JSONObject result = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply without code, such as the one built after an exception, gives -1
                        // and goes to onFailure.
                        int code = result.optInt("code", NETWORK_ERROR);
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSuccess(result.opt("data"));
                        } else {
                            callback.onFailure(code, result.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }

    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out of the body entirely rather than sent as empty strings.
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter matches only at the start of input, so next returns the whole
                // body as one token. An empty body throws instead, and post turns that into a
                // network error.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } finally {
            connection.disconnect();
        }
    }
}
