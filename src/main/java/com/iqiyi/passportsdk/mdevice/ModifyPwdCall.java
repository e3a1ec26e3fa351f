package com.iqiyi.passportsdk.mdevice;

import java.io.Serializable;

/**
 * What the change-password page is opened for, handed to the fingerprint login manager so the
 * page knows where the request came from. from is the source code the caller gives (5: the
 * account module's own request).
 */
public class ModifyPwdCall implements Serializable {

    private static final long serialVersionUID = 1L;

    public int from;

    public static ModifyPwdCall create(int from) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.from = from;
        return call;
    }
}
