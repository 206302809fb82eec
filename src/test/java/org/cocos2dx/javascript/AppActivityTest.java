/*
 * Robolectric tests of AppActivity and SDKProxy against the QuickSDK classes. Each test builds the
 * activity, which initialises the SDK. It then drives SDKProxy or QuickSDK's User and checks the
 * last script sent to the game, read from cocos-tagged log lines. PAY and ROLE hold the JSON the
 * game script would send; GameStart reuses them along with account().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garnorio.pay.sdk.user.R;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.cocos2dx.javascript.Middleware.SDKProxy;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Lenient JSON with single quotes and unquoted keys, which org.json's tokener accepts. Every
     * value is a string, price 600 included.
     */
    static final String PAY = "{order:'o1',extension:'ext',buy_num:'2',price:'600',ser_id:'7',product_id:'p1',product_name:'Gems',"
            + "product_desc:'d',roleName:'Hero',roleId:'r1',roleLevel:'3',server_name:'S7'}";
    /**
     * dataType 2 is the case expected to mark a created role; reportUserDataMarksCreatedRole
     * switches it to 3 to clear that.
     */
    static final String ROLE = "{dataType:'2',serverID:'7',serverName:'S7',roleName:'Hero',roleID:'r1',roleMoney:'0',vipLevel:'1',"
            + "roleLevel:'3',roleCreateTime:'1700000000'}";
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs work posted during creation, so the init callback has reached the script before
        // each test.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script that reached the game through the engine bridge. */
    private static String script() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos");
        // Throws if nothing was logged under cocos; tests rely on setUp having produced at least
        // the init script.
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Package-private so GameStart can log in with the same uid 42, token tk and name Amy.
     */
    static UserInfo account() {
        UserInfo user = new UserInfo();
        user.setUID("42");
        user.setToken("tk");
        user.setUserName("Amy");
        return user;
    }

    @Test
    public void startInitsTheSdk() {
        // After setUp the last script is expected to be the permission callback with code 0.
        assertEquals("doCheckPermisstionsCallback(0)", script());
    }

    @Test
    public void accountCallbacksReachTheScript() throws Exception {
        User.getInstance().setAccount(account());
        // onlogin is expected to read the account set on User just above.
        SDKProxy.getInstance().onlogin(activity);
        idle();
        assertTrue(script().startsWith("LoginCallback("));
        // Strips LoginCallback( (14 characters) and the closing parenthesis, reads the quoted
        // string, and parses its content as JSON.
        JSONObject data = new JSONObject((String) new JSONTokener(script().substring(14, script().length() - 1)).nextValue());
        // On success, result and pid are 0, openId is the uid, and the token arrives prefixed with
        // token=.
        assertEquals("0 0 42 token=tk Amy", data.getString("result") + " " + data.getString("pid") + " " + data.getString("openId")
                + " " + data.getString("token") + " " + data.getString("UserName"));

        // With no account the callback is expected to carry only result 1.
        User.getInstance().setAccount(null);
        SDKProxy.getInstance().onlogin(activity);
        idle();
        // The expected text shows quote's escaping: inner quotes become backslash-quote inside one
        // string argument.
        assertEquals("LoginCallback(\"{\\\"result\\\":\\\"1\\\"}\")", script());

        SDKProxy.getInstance().logout();
        idle();
        assertEquals("logoutCallback()", script());
        // Calling switchAccount on User is expected to reach switchAccountCallback with the same
        // token= format.
        User.getInstance().switchAccount(account());
        idle();
        assertTrue(script().startsWith("switchAccountCallback(") && script().contains("token=tk"));
    }

    @Test
    public void payHandsTheOrderToQuickSdk() throws Exception {
        // Order id, extension, count, price, goods id and name are expected in QuickSDK's
        // OrderInfo; the price string 600 becomes amount 600.0.
        SDKProxy.getInstance().pay(new JSONObject(PAY));
        idle();
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("o1 ext 2 600.0 p1 Gems", order.getCpOrderID() + " " + order.getExtrasParams() + " " + order.getCount()
                + " " + order.getAmount() + " " + order.getGoodsID() + " " + order.getGoodsName());

        JSONObject missing = new JSONObject(PAY);
        missing.remove("server_name");
        // Without server_name SDKProxy is expected not to pay, so the OrderInfo stays the same
        // object.
        SDKProxy.getInstance().pay(missing);
        idle();
        assertSame(order, Payment.getInstance().getOrderInfo());
    }

    @Test
    public void reportUserDataMarksCreatedRole() throws Exception {
        // dataType 2 is expected to mark a created role with the given name; dataType 3 clears the
        // flag.
        SDKProxy.getInstance().ReportUserData(new JSONObject(ROLE));
        idle();
        assertTrue(User.getInstance().isCreateRole());
        assertEquals("Hero", User.getInstance().getGameRoleInfo().getGameRoleName());
        SDKProxy.getInstance().ReportUserData(new JSONObject(ROLE).put("dataType", "3"));
        idle();
        assertFalse(User.getInstance().isCreateRole());
    }

    @Test
    public void exitShowsTheGameDialog() {
        // With QuickSDK's own exit dialog off, the game's AlertDialog is expected instead.
        QuickSDK.getInstance().setShowExitDialog(false);
        SDKProxy.getInstance().exitGame();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title, message and positive button must be exitDialog2, exitDialog1 and exitDialog3, in
        // that order.
        assertEquals(activity.getString(R.string.exitDialog2) + activity.getString(R.string.exitDialog1) + activity.getString(R.string.exitDialog3),
                "" + shadowOf(dialog).getTitle() + shadowOf(dialog).getMessage() + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Confirming is expected to finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
