package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Posted by the reader banner row when it binds: whether the page lays the banner under the title
 * bar (page kv focus_offset_top "1"), and the adapter of the list the row is in.
 */
public class ReaderBannerOffsetEvent extends BaseMessageEvent<ReaderBannerOffsetEvent> {

    public boolean offsetTop;
    public ICardAdapter mCardAdapter;

    public ReaderBannerOffsetEvent(boolean offsetTop) {
        this.offsetTop = offsetTop;
    }
}
