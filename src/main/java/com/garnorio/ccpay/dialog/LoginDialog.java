/*
 * An account and password dialog. Each button press posts both fields to the login path and
 * reports the outcome to the SdkLoginListener it was given. On success it closes itself and builds
 * an SdkUser from the uid, token and userName in the reply. On failure it shows the server message
 * as a toast and also passes it to onLoginFail. Outside touches do not cancel it.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.garnorio.ccpay.network.HttpRequest;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkUser;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录框；登录失败时留在原处，取消即取消登录
 */
public class LoginDialog extends BaseDialog {

    /**
     * Used by the success and failure callbacks. The cancel listener captures the constructor
     * parameter, which is the same object.
     */
    private final SdkLoginListener listener;

    public LoginDialog(Context context, final SdkLoginListener listener) {
        super(context);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onLoginCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_dialog_login;
    }

    @Override
    protected void initViews(View contentView) {
        // AlertDialog keeps the soft keyboard away from its content unless these flags are cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText accountView = contentView.findViewById(R.id.lion_dialog_login_account);
        final EditText passwordView = contentView.findViewById(R.id.lion_dialog_login_password);
        contentView.findViewById(R.id.lion_dialog_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Both fields are sent exactly as typed, empty strings included, and every press
                // starts a new request.
                params.put("account", accountView.getText().toString());
                params.put("password", passwordView.getText().toString());
                HttpRequest.post(mContext, "login", params, new HttpRequest.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject user = (JSONObject) data;
                        // dismiss, unlike cancel, does not fire the cancel listener, so a
                        // successful login is never also reported as a cancel.
                        dismiss();
                        listener.onLoginSuccess(new SdkUser(user.optString("uid"), user.optString("token"), user.optString("userName")));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtils.showToast(mContext, message);
                        listener.onLoginFail(message);
                    }
                });
            }
        });
    }
}
