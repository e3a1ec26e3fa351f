package org.velreren.basecard.v3.data.style;

import java.io.Serializable;
import java.util.Map;

/**
 * The old inline style of an element or meta: a class name and raw css entries. The data
 * classes keep it only as a transient, deprecated field; styles now come from the theme through
 * the item's class and inner style maps.
 */
@Deprecated
public class Style implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public Map<String, String> attrs;

    @Override
    public String toString() {
        return "Style{name='" + name + "', attrs=" + attrs + '}';
    }
}
