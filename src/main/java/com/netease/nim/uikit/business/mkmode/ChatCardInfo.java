/*
 * Holds five string fields that are read through getters only, and nothing in the class assigns
 * them. The last three getters keep the lowercase field names after get.
 */
package com.netease.nim.uikit.business.mkmode;

/** Card fields carried in a chat user's extension JSON. */
public class ChatCardInfo {
    private String uid;
    private String accountid;
    private String company;
    private String duty;
    private String certstatus;

    public String getUid() {
        return uid;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getcompany() {
        return company;
    }

    public String getduty() {
        return duty;
    }

    public String getcertstatus() {
        return certstatus;
    }
}
