/*
 * A two-button alert built on BaseDialog. The setters only store text and the listener, returning
 * the builder for chaining. The inner dialog reads those stored fields in initViews. show and
 * dismiss pass straight through to the single dialog created in the constructor. Both buttons
 * share one click handler that consults the listener before deciding whether to close.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnorio.pay.sdk.user.R;

public class AlertDialogBuilder {

    /**
     * 返回 true 表示已自行处理；返回 false 或没有监听时关闭对话框
     */
    public interface onMyDialogClickListener {
        boolean onLeftButtonClick();

        boolean onRightButtonClick();
    }

    private final AlertBaseDialog dialog;
    private String titleText;
    private String contentText;
    private String leftButtonText;
    private String rightButtonText;
    private onMyDialogClickListener listener;

    public AlertDialogBuilder(Context context) {
        dialog = new AlertBaseDialog(context);
    }

    public AlertDialogBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public AlertDialogBuilder setContentText(String text) {
        contentText = text;
        return this;
    }

    public AlertDialogBuilder setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public AlertDialogBuilder setRightButtonText(String text) {
        rightButtonText = text;
        return this;
    }

    public AlertDialogBuilder setOnDialogClickListener(onMyDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * A non-static inner class, so initViews reads the builder's fields directly.
     */
    private class AlertBaseDialog extends BaseDialog {

        AlertBaseDialog(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lion_dialog_alert;
        }

        @Override
        protected void initViews(View contentView) {
            ((TextView) contentView.findViewById(R.id.lion_dialog_alert_title)).setText(titleText);
            ((TextView) contentView.findViewById(R.id.lion_dialog_alert_content)).setText(contentText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button's id selects onLeftButtonClick; any other id, which here can
                    // only be the right button, selects onRightButtonClick.
                    boolean handled = listener != null
                            && (v.getId() == R.id.lion_dialog_alert_left ? listener.onLeftButtonClick() : listener.onRightButtonClick());
                    if (!handled) {
                        // Resolves to the inner dialog's dismiss, the same dialog that the
                        // builder's dismiss closes.
                        dismiss();
                    }
                }
            };
            TextView leftButton = contentView.findViewById(R.id.lion_dialog_alert_left);
            leftButton.setText(leftButtonText);
            leftButton.setOnClickListener(clickListener);
            TextView rightButton = contentView.findViewById(R.id.lion_dialog_alert_right);
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(clickListener);
        }
    }
}
