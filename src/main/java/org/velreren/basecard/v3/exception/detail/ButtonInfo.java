/*
 * Snapshot of a button element. It reuses MetaInfo's text and icon capture, adds the default flag
 * and event key, and finds the button's position in the block's button list.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;

class ButtonInfo extends MetaInfo<Button> {
    public String is_default;
    public String event_key;

    public ButtonInfo(Button button) {
        super(button);
        if (button != null) {
            is_default = button.is_default;
            event_key = button.event_key;
        }
    }

    /**
     * Searches buttonItemList rather than the meta list. It returns -1 when the list is empty or
     * does not contain this button.
     */
    @Override
    protected int indexOf(Block block, Button element) {
        if (CollectionUtils.sizeOf(block.buttonItemList) > 0) {
            return block.buttonItemList.indexOf(element);
        } else {
            return -1;
        }
    }
}
