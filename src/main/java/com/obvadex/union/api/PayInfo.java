package com.obvadex.union.api;

/**
 * A payment the game asks for. serverPayData is the order as a JSON object string from the game's
 * server; the other fields override the values stored by the plug-in when they are not empty.
 */
public class PayInfo {
    private String serverPayData;
    private String productName;
    private String roleLevel;
    private String roleName;

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
