/*
 * A floating ad listener that shows the fragment's VIP sale layout and text once the image
 * displays. A click hides only the layout, so the text keeps its visibility.
 */
package homepage;

import android.view.View;

import app.coupon.FloatAdListener;

class PopupImageCallback extends FloatAdListener {
    final HomePageFragment fragment;

    PopupImageCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void imageShowSuccess() {
        super.imageShowSuccess();
        fragment.vipSaleLayout.setVisibility(View.VISIBLE);
        fragment.vipSaleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick() {
        super.onClick();
        fragment.vipSaleLayout.setVisibility(View.GONE);
    }
}
