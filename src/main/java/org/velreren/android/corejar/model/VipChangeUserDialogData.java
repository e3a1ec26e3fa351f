package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * The "change account" dialog the VIP strategy service may ask the player to show: which
 * interface, strategy and cover it comes from, its title and text, and its button (with the
 * cashier data the button opens).
 */
public class VipChangeUserDialogData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String title;
    public String content;
    public EvveNiaButton button;
}
