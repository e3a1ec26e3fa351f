package org.velreren.basecard.v3.data;

import java.io.Serializable;
import java.util.List;

/**
 * A page's "latest_dlayouts": the online (downloadable) layouts its cards need, each with the
 * version the page expects, so the layout loader can check what it has against them.
 */
public class OnlineLayoutCheckData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String version;
    public List<Version> layouts;

    @Override
    public String toString() {
        return "OnlineLayoutCheckData{version=" + version + ", layouts=" + layouts + '}';
    }
}
