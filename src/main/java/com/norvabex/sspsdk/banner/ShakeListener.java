/*
 * Turns a detected shake into a synthetic SHAKE click on the banner, using the shake view and its
 * on-screen coordinate, and routes it through the banner's normal click path. Afterwards it hides
 * the shake view so it no longer appears.
 */
package com.norvabex.sspsdk.banner;

import android.view.View;

import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.component.interaction.QySharkView;
import com.norvabex.sspsdk.constant.ClickArea2;

import shake.ShakeCallback;
import common.ViewUtils;

class ShakeListener implements ShakeCallback {
    final BannerView bannerView;

    ShakeListener(BannerView view) {
        this.bannerView = view;
    }

    @Override
    public void onShake() {
        final ClickBean clickBean = new ClickBean.Builder()
                .setArea(ClickArea2.SHAKE)
                .setView((QySharkView) bannerView.shakeView)
                .setClickValue(ViewUtils.getViewCoordinate((QySharkView) bannerView.shakeView)).build();
        // Without a download button, the click keeps whatever click type and extra info the
        // builder defaults to.
        if (bannerView.downloadButton != null) {
            clickBean.setClickType(bannerView.downloadButton.getClickType());
            clickBean.setExtraInfo(bannerView.downloadButton.getExtraInfo());
        }
        bannerView.notifyClick(clickBean);
        ((QySharkView) bannerView.shakeView).setVisibility(View.INVISIBLE);
    }
}
