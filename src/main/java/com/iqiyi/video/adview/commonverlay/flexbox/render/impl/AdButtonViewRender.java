/*
 * Renders a button by applying the shared box layout and background first, then the meta renderer
 * passed in at construction for the same element.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;

public class AdButtonViewRender extends AdBaseViewRender<AdButton, AdButtonView> {
    private AdMetaViewRender mAdMetaViewRender;

    public AdButtonViewRender(AdMetaViewRender mAdMetaViewRender) {
        this.mAdMetaViewRender = mAdMetaViewRender;
    }

    @Override
    public void render(Context context, AdButton element, AdButtonView adButtonView) {
        super.render(context, element, adButtonView);
        mAdMetaViewRender.render(context, element, adButtonView);
        // Set last so neither earlier render step can change it; false drops the extra space above
        // and below the text.
        adButtonView.setIncludeFontPadding(false);
    }
}
