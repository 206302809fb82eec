/*
 * Main-thread Handler that holds its BaseDialog only weakly. Each message or callback is checked
 * against that reference on delivery, so delayed work queued for a collected dialog never runs.
 */
package com.garnorio.ccpay.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garnorio.ccpay.dialog.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * 对话框的主线程 Handler；只弱引用对话框，等待中的任务不会让它泄漏
 */
public class DialogMessageHandler extends Handler {

    private final WeakReference<BaseDialog> dialogRef;

    public DialogMessageHandler(BaseDialog dialog) {
        // Bound to the main looper whatever thread builds it, so posted Runnables run on the UI
        // thread.
        super(Looper.getMainLooper());
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Work posted for a dialog that is gone is dropped.
        if (dialogRef.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
