/*
 * Base for element snapshots. It records the element's type name, id and class. When the element
 * sits in a Block, it also records the element's position, found by the subclass's indexOf over
 * the matching list.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;

abstract class ElementInfo<T extends Element> {
    public String type;
    public String id;
    public String item_class;

    /**
     * Remains -1 when the element's item is not a Block, or when indexOf finds nothing.
     */
    public int index_of_block = -1;

    public ElementInfo(T element) {
        if (element == null) {
            return;
        }
        // An empty type name falls back to "element". indexOf runs during this constructor, before
        // subclass fields are initialized, so overrides must not read their own fields.
        String type = elementType(element);
        this.type = TextUtils.isEmpty(type) ? "element" : type;
        this.id = element.id;
        this.item_class = element.item_class;
        if (element.item instanceof Block) {
            index_of_block = indexOf((Block)(element.item), element);
        }
    }

    protected abstract int indexOf(Block block, T element);

    protected String elementType(T element) {
        return element.getTypeName();
    }

}
