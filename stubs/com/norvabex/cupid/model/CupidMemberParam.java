// Stand-in for the ad engine's member parameters (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid.model;

public class CupidMemberParam {

    public final boolean vip;
    public final String passportId;
    public final String passportCookie;
    public final String userProperty;

    public CupidMemberParam(boolean vip, String passportId, String passportCookie, String userProperty) {
        this.vip = vip;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }
}
