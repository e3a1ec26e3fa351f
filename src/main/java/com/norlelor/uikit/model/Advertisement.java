package com.norlelor.uikit.model;

import java.io.Serializable;

/**
 * An ad slot a card carries in the page data. The cards keep the list as it came; no field of it
 * is read by the app yet, so unknown keys of the page data are left out when parsing.
 */
public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;
}
