/*
 * Holds a layout description taken from an ItemStyle: name, layout and the same elements array,
 * with extra left null. rule and groups are public and not set here, so they stay null until
 * assigned.
 */
package app.ui.layout;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.model.ItemStyle;

import app.tile.TileBinding;
import app.tile.TileHost;

public class ItemLayout {

    public final String name;
    public final String layout;
    public final Element[] elements;

    public TileHost rule;

    public final String extra;

    public TileBinding[] groups;

    private ItemLayout(String name, String layout, Element[] elements, String extra) {
        this.name = name;
        this.layout = layout;
        this.elements = elements;

        this.extra = extra;
    }

    public static ItemLayout fromItemStyle(ItemStyle item) {
        return new ItemLayout(
                item.name,
                item.layout,
                item.elements,
                null);
    }
}
