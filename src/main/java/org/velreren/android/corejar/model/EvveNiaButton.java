package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A button of the vip interception layer: its text and bubble, what it opens (type, url, cashier
 * type, product, auto renew, threshold) and the statistics and account values that go with the
 * click.
 */
public class EvveNiaButton implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public String bubble;
    public String type;
    public String url;
    public String vipCashierType;
    public String vipProduct;
    public String autoRenew;
    public String marketExtendContent;
    public int threshold;
    public String fc;
    public String fv;
    public String rPage;
    public String token;
    public String phone;
    public String areaCode;
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    /** "1" when the user must log in before the button's action. */
    public String isLoginFirst;
    /** The page the layer was shown on, taken at click time. */
    public String fromRpage;
    /** The lock kind of the video the layer is for (2 a multi-lock video). */
    public int isVipMultilLock;
    /** The subtitle track of the preview, when the button plays one. */
    public String zimuUrl;
}
