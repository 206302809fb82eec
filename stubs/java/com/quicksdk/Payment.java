// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk;
import android.app.Activity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private OrderInfo orderInfo;
    public static Payment getInstance() { return INSTANCE; }
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        // Fails every order at once, whereas QuickSDK first shows the channel's payment screen.
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
    public OrderInfo getOrderInfo() { return orderInfo; }
}
