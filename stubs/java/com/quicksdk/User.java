// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk;
import android.app.Activity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
public class User {
    private static final User INSTANCE = new User();
    private UserInfo account;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;
    public static User getInstance() { return INSTANCE; }
    public void setAccount(UserInfo account) { this.account = account; }
    /**
     * Answers from the preset account or cancels, whereas QuickSDK shows the channel's login
     * screen.
     */
    public void login(Activity activity) {
        if (account != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(account);
        } else {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }
    public void logout(Activity activity) { QuickSDK.getInstance().getLogoutNotifier().onSuccess(); }
    public void switchAccount(UserInfo userInfo) { QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(userInfo); }
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
        createRole = isCreateRole;
    }
    public GameRoleInfo getGameRoleInfo() { return gameRoleInfo; }
    public boolean isCreateRole() { return createRole; }
}
