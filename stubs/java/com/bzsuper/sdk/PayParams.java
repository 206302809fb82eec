// Stand-in for the BzSDK host.
package com.bzsuper.sdk;
public class PayParams {
    private String orderID;
    private String serverId;
    private String serverName;
    private int price;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String vip;
    private String productName;
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
}
