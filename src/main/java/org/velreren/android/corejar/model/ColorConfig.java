package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A colour setting of a buy button from the content-buy response: type 1 is one colour in value
 * ("#rrggbb"); type 2 is a gradient "start,end".
 */
public class ColorConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String value;
}
