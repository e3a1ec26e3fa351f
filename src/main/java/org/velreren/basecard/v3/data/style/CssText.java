package org.velreren.basecard.v3.data.style;

import java.io.Serializable;

/**
 * The name and version that head a css or layout data block from the server.
 */
public class CssText implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String version;

    @Override
    public String toString() {
        return "CssText{name='" + name + "', version=" + version + '}';
    }
}
