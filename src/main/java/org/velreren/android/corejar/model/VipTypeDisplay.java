package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A vip type that can unlock the video, as the content-buy response lists it; typeId 1 is the
 * regular vip and 13 the fun vip.
 */
public class VipTypeDisplay implements Serializable {

    private static final long serialVersionUID = 1L;

    public int typeId;
}
