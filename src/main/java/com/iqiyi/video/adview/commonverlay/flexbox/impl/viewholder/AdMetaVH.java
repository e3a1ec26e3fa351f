package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

/**
 * Holder of a text element (UILabel): its view is a single AdMetaView.
 */
public class AdMetaVH extends AdViewHolder {

    public AdMetaVH(Context context) {
        super(context);
    }

    @Override
    protected View getLayout(Context context) {
        return new AdMetaView(context);
    }
}
