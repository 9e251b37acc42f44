// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** An order, kept as its named values in the order they were set. */
public class TYRPayGameParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setRoleid(String roleid) { values.put("roleid", roleid); }
    public void setCporder_sn(String cporderSn) { values.put("cporder_sn", cporderSn); }
    public void setAmount(Double amount) { values.put("amount", amount); }
    public void setProduct_name(String productName) { values.put("product_name", productName); }
    public void setBuyNum(Integer buyNum) { values.put("buyNum", buyNum); }
    public void setCoinNum(String coinNum) { values.put("coinNum", coinNum); }
    public void setProduct_id(String productId) { values.put("product_id", productId); }
    public void setProduct_des(String productDes) { values.put("product_des", productDes); }
    public void setRoleLevel(String roleLevel) { values.put("roleLevel", roleLevel); }
    public void setRolename(String rolename) { values.put("rolename", rolename); }
    public void setServerId(String serverId) { values.put("serverId", serverId); }
    public void setServerName(String serverName) { values.put("serverName", serverName); }
    public void setVip(String vip) { values.put("vip", vip); }

    @Override
    public String toString() {
        return values.toString();
    }
}
