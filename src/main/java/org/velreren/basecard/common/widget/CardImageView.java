package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The drawee view of card blocks for still pictures (the first frame or poster of an animated
 * block); it loads through the QiyiDraweeView calls.
 */
public class CardImageView extends QiyiDraweeView {

    public CardImageView(Context context) {
        super(context);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
