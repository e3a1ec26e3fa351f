package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * One third-party account bound to the user, as the bind answer gives it: the sns type, the
 * account's access token, its id (ouid) and its name there.
 */
public class SNSBindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int snstype;
    private String atoken;
    private String ouid;
    private String uname;

    public int getSnstype() {
        return snstype;
    }

    public void setSnstype(int snstype) {
        this.snstype = snstype;
    }

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
