/*
 * Snapshot of a meta element that stores either its formatted text or, when the text is empty, the
 * count of its spans. It also stores the icon fields. The type is generic so that ButtonInfo can
 * reuse this capture for buttons.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;

import org.velreren.android.bizexception.ExceptionSampler;

class MetaInfo<T extends Meta> extends ElementInfo<T> {
    public String extra_type;
    public String text;
    public String icon_n;
    public String icon_url;
    public String icon_class;
    public int span_text_count;

    public MetaInfo(T meta) {
        super(meta);
        if (meta != null) {
            // text and span_text_count are exclusive. A meta with non-empty text keeps
            // span_text_count at 0, and a meta without text keeps text null.
            if (!TextUtils.isEmpty(meta.text)) {
                text = ExceptionSampler.formatText(meta.text);
            } else {
                span_text_count = CollectionUtils.sizeOf(meta.metaSpanList);
            }
            extra_type = meta.extra_type;
            icon_n = meta.icon_n;
            icon_url = ExceptionSampler.formatUrl(meta.getIconUrl());
            icon_class = meta.icon_class;
        }
    }

    /**
     * Searches metaItemList. ButtonInfo overrides this method to search the button list instead.
     */
    @Override
    protected int indexOf(Block block, T element) {
        if (CollectionUtils.sizeOf(block.metaItemList) > 0) {
            return block.metaItemList.indexOf(element);
        } else {
            return -1;
        }
    }
}
