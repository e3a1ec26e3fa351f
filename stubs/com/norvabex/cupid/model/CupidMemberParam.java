// Stand-in for the ad engine's member parameters (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid.model;

public class CupidMemberParam {

    /** Member level the ad engine gets: 0 for no membership, 2 for any vip type. */
    public final short vip;
    public final String passportId;
    public final String passportCookie;
    public final String userProperty;

    public CupidMemberParam(short vip, String passportId, String passportCookie, String userProperty) {
        this.vip = vip;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }
}
