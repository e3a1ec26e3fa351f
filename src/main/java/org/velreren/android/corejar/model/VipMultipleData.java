package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * The vip interception layer the marketing service answers for a locked video: which layer
 * (cover code, strategy, interface) and how it looks (showType 1 to 3 buttons), its title and
 * its buttons.
 */
public class VipMultipleData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String title;
    public int showType;
    public int isVipMultilLock;
    public EvveNiaButton button1;
    public EvveNiaButton button2;
    public EvveNiaButton button3;
}
