/*
 * Collects role details as string pairs. Each setter stores or overwrites one key, numbers go
 * through String.valueOf, and a key that is never set stays out of the map.
 */
package com.garnorio.ccpay.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报的角色信息；只有设置过的字段才会发给服务器
 */
public class PlayUserInfo {

    private final Map<String, String> params = new HashMap<>();

    public void setDataType(int dataType) {
        params.put("dataType", String.valueOf(dataType));
    }

    public void setServerID(int serverID) {
        params.put("serverID", String.valueOf(serverID));
    }

    public void setServerName(String serverName) {
        params.put("serverName", serverName);
    }

    public void setMoneyNum(int moneyNum) {
        params.put("moneyNum", String.valueOf(moneyNum));
    }

    public void setRoleCreateTime(long roleCreateTime) {
        params.put("roleCreateTime", String.valueOf(roleCreateTime));
    }

    public void setRoleID(String roleID) {
        params.put("roleID", roleID);
    }

    public void setRoleLevel(int roleLevel) {
        params.put("roleLevel", String.valueOf(roleLevel));
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        params.put("roleLevelUpTime", String.valueOf(roleLevelUpTime));
    }

    public void setRoleName(String roleName) {
        params.put("roleName", roleName);
    }

    public void setRoleGender(int roleGender) {
        params.put("roleGender", String.valueOf(roleGender));
    }

    public void setVip(String vip) {
        params.put("vip", vip);
    }

    public Map<String, String> toParams() {
        // Returns a new map each call, so a caller can add entries, such as the token added by
        // HttpRequest.post, without changing this object. A null value passed to a String setter
        // stays in the map and is skipped when the form body is built.
        return new HashMap<>(params);
    }
}
