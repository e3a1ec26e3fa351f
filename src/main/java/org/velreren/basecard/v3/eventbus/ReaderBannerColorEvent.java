package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Posted by the reader banner row when its shown page changes color: the color, and the adapter
 * of the list the row is in, so a page applies only the color of its own list.
 */
public class ReaderBannerColorEvent extends BaseMessageEvent<ReaderBannerColorEvent> {

    public final int color;
    public ICardAdapter mCardAdapter;

    public ReaderBannerColorEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
