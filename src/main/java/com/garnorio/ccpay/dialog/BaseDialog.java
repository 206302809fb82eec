/*
 * Base for the app's dialogs. onCreate inflates the layout given by getLayoutId, passes it to
 * initViews, then sizes the window from the display. The handler created in the constructor runs
 * postDelayed work, and dismiss removes its pending work and sets it to null. Touches and
 * dismissal also hide the soft keyboard.
 */
package com.garnorio.ccpay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnorio.ccpay.utils.DensityUtils;
import com.garnorio.ccpay.utils.DialogMessageHandler;
import com.garnorio.ccpay.utils.HandlerUtils;

/**
 * 基础对话框
 */
public abstract class BaseDialog extends AlertDialog {

    public Context mContext;
    protected Handler mHandler;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mHandler = new DialogMessageHandler(this);
    }

    /**
     * Empty by default; subclasses override it to handle messages.
     */
    protected void handleMessage(Message msg) {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = getLayoutInflater().inflate(getLayoutId(),
                null);
        setContentView(content);
        initViews(content);

        // Orientation values 90 and 270 are taken as landscape, where the window wraps its
        // content.
        int orientation = getWindow().getAttributes().screenOrientation;

        DisplayMetrics metrics = DensityUtils.getDisplayMetrics(mContext);

        int width = metrics.widthPixels;
        // Width uses the shorter screen side, e.g. 1920x1080 gives 1080, minus 30dp in portrait to
        // keep a margin.
        if(metrics.widthPixels > metrics.heightPixels) {
            width = metrics.heightPixels;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();


        if (orientation == 270 || orientation == 90) {
            // 横向显示
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT - DensityUtils.dip2px(mContext, 30);
        } else {
            // 竖向显示
            layoutParams.width = width - DensityUtils.dip2px(mContext, 30);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        getWindow().setAttributes(layoutParams);
    }

    /**
     * 获取页面显示的布局
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    public final void postDelayed(Runnable runnable, long delay) {
        HandlerUtils.postDelayed(mHandler, runnable, delay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /* 有焦点时隐藏输入法 */
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // While a view has focus, the touch only hides the keyboard and returns that result
            // instead of reaching the default handling.
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only when an EditText has focus and the input method is active.
        if (getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        super.dismiss();
        // Pending delayed runnables are removed after dismissal and the handler is dropped.
        HandlerUtils.removeAll(mHandler);
        mHandler = null;
    }

}
