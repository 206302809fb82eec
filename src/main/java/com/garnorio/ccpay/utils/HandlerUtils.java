/*
 * Null-tolerant wrappers for posting to and clearing a Handler, so callers holding a handler that
 * may be null need no check of their own.
 */
package com.garnorio.ccpay.utils;

import android.os.Handler;

/**
 * Handler 操作；handler 为 null 时（对话框已关闭）什么也不做
 */
public class HandlerUtils {

    public static void postDelayed(Handler handler, Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public static void removeAll(Handler handler) {
        if (handler != null) {
            // A null token matches every pending callback and message, so everything queued on
            // this handler is removed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
