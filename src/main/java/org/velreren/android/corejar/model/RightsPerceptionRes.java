/*
 * Serializable holder for one rights item's name, icon and text, each a plain string that is set
 * and read through its own accessor with no checks.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A rights icon shown on the buy layer: its name, icon and text.
 */
public class RightsPerceptionRes implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay compatible while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String icon;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
