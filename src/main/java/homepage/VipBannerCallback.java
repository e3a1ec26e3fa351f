/*
 * A floating ad listener for the permanent VIP banner. When the image shows, it reveals the banner
 * text, sends a position pingback for the current rpage, and hides a visible AI bubble. A failure
 * hides the banner text.
 */
package homepage;

import android.view.View;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.coupon.FloatAdListener;

import app.pingback.PingbackStatistics;

class VipBannerCallback extends FloatAdListener {
    final HomePageFragment fragment;

    VipBannerCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void imageShowSuccess() {
        fragment.vipPermanentText.setVisibility(View.VISIBLE);
        PingbackStatistics.sendPositionPingback(new SpeakerPB2Statics()
                .rpage(fragment.currentRpage)
                .block("vip_permanent"), "0", "0");

        // Cancels the bubble's pending hide runnable before hiding it, so a later run of that
        // runnable has nothing left to act on.
        if (fragment.aiBubbleText != null && fragment.aiBubbleText.getVisibility() == View.VISIBLE) {
            fragment.aiBubbleText.removeCallbacks(fragment.hideBubbleRunnable);
            fragment.aiBubbleText.setVisibility(View.GONE);
        }
    }
    @Override
    public void fail() {
        fragment.vipPermanentText.setVisibility(View.GONE);
    }
}
