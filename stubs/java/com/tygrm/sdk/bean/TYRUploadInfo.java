// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.bean;

import com.tygrm.sdk.constan.UserUploadType;

import java.util.LinkedHashMap;
import java.util.Map;

/** A role report, kept as its named values in the order they were set. */
public class TYRUploadInfo {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setRoleid(String roleid) { values.put("roleid", roleid); }
    public void setRolename(String rolename) { values.put("rolename", rolename); }
    public void setRolelevel(String rolelevel) { values.put("rolelevel", rolelevel); }
    public void setZoneid(String zoneid) { values.put("zoneid", zoneid); }
    public void setZonename(String zonename) { values.put("zonename", zonename); }
    public void setBalance(String balance) { values.put("balance", balance); }
    public void setVip(String vip) { values.put("vip", vip); }
    public void setPartyname(String partyname) { values.put("partyname", partyname); }
    public void setAttach(String attach) { values.put("attach", attach); }
    public void setType(UserUploadType type) { values.put("type", type); }

    @Override
    public String toString() {
        return values.toString();
    }
}
