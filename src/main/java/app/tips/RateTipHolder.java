/*
 * Shows the bit-rate tip in two phases: while a switch is in progress and after it finishes.
 * bindData picks showRateChanging or showRateChange from the tip. Both build a spanned message in
 * one of two styles. The VIP style applies when the target is a VIP stream or has rt 2048 and the
 * user is a valid VIP: it shows the VIP icon, swaps the close drawable, tints the whole text gold
 * and makes the rate name a second gold in bold. The default style hides the icon and tints only
 * the rate name green.
 */
package app.tips;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.playerutil.PlayerResources;
import app.tip.RateTip;
import app.util5.RateNameUtils;

import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

public class RateTipHolder extends TipHolder<RateTip> {
    /**
     * Despite its name, this is the VIP icon image, shown only in the VIP style.
     */
    private ImageView tipContainer;
    private TextView tipText;
    private ImageView closeButton;

    public RateTipHolder(View msg) {
        super(msg);
    }

    private void showRateChange(PlayerRate from, PlayerRate to) {
        // A null target leaves the previous text, icon and close drawable in place.
        if (to == null) {
            return;
        }
        int fromRate = from.getRate();
        int toRate = to.getRate();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String rateString = RateNameUtils.getRateDisplayName(to);
        // Equal rate values mean nothing changed. A fixed unchanged message is shown with no
        // spans, and the icon and close drawable keep their earlier state.
        if (fromRate == toRate) {
            String rateChangeTip = PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.rateUnchangedTip);
            spannableStringBuilder.append(rateChangeTip);
        } else {
            if ((to.isVipBitStream && IVPassportWrapper.obtain(view).isValidVip())
                    || (to.rt == 2048 && IVPassportWrapper.obtain(view).isValidVip())) {
                tipContainer.setVisibility(View.VISIBLE);
                closeButton.setImageDrawable(PlayerResources.getDrawableByNameDefault("player_bottom_tips_close_vip"));
                // The VIP level is turned into a string and passed into the VIP format together
                // with the rate name.
                String rateChangeTip = String.format(QyContext.getAppContext().getResources().getString(PlayerStrings.vipRateChangedTip), IVPassportWrapper.obtain(view).getVipLevel() + "", rateString);
                spannableStringBuilder.append(rateChangeTip);
                ForegroundColorSpan goldColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("vip_gold_color"));
                ForegroundColorSpan vipGoldColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("vip_gold_color_e2bc81"));
                // The format must contain rateString, because indexOf would otherwise return -1
                // and setSpan rejects a negative start. Example: a name of length 5 found at index
                // 12 gets the second color and bold over [12, 17), on top of the gold span that
                // covers the whole text.
                int rateFlagStart = rateChangeTip.indexOf(rateString);
                int rateFlagEnd = rateFlagStart + rateString.length();
                spannableStringBuilder.setSpan(goldColorSpan, 0, rateChangeTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(vipGoldColorSpan, rateFlagStart, rateFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), rateFlagStart, rateFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tipContainer.setVisibility(View.GONE);
                closeButton.setImageDrawable(PlayerResources.getDrawableByNameDefault("player_bottom_tips_close"));
                // A rate value of -1 replaces the display name with a fixed label. That label is
                // both inserted into the message and searched for to place the green span.
                rateString = toRate == -1 ? "智能分辨率" : rateString;
                String rateChangeTip = PlayerResources.getFormattedStringByName("code_rate_tip_changed_success", rateString);
                spannableStringBuilder.append(rateChangeTip);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("player_default_green"));
                int rateFlagStart = rateChangeTip.indexOf(rateString);
                // The start index is indexOf computed a second time, so it equals rateFlagStart.
                spannableStringBuilder.setSpan(foregroundColorSpan, rateChangeTip.indexOf(rateString), rateFlagStart + rateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tipText.setText(spannableStringBuilder);
    }

    private void showRateChanging(PlayerRate rate) {
        if (rate == null) {
            return;
        }
        int toRate = rate.getRate();
        String rateChangeTip;
        String rateString = RateNameUtils.getRateDisplayName(rate);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // This uses the same VIP test as showRateChange. The -1 label substitution and the
        // unchanged-rate case do not apply while a switch is in progress.
        if ((rate.isVipBitStream && IVPassportWrapper.obtain(view).isValidVip())
                || (rate.rt == 2048 && IVPassportWrapper.obtain(view).isValidVip())) {
            tipContainer.setVisibility(View.VISIBLE);
            closeButton.setImageDrawable(PlayerResources.getDrawableByNameDefault("player_bottom_tips_close_vip"));
            String rateChangeTip2 = String.format(QyContext.getAppContext().getResources().getString(PlayerStrings.vipRateChangingTip), IVPassportWrapper.obtain(view).getVipLevel() + "", rateString);
            spannableStringBuilder.append(rateChangeTip2);
            ForegroundColorSpan goldColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("vip_gold_color"));
            ForegroundColorSpan vipGoldColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("vip_gold_color_e2bc81"));
            int rateFlagStart = rateChangeTip2.indexOf(rateString);
            int rateFlagEnd = rateFlagStart + rateString.length();
            spannableStringBuilder.setSpan(goldColorSpan, 0, rateChangeTip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(vipGoldColorSpan, rateFlagStart, rateFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), rateFlagStart, rateFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tipContainer.setVisibility(View.GONE);
            closeButton.setImageDrawable(PlayerResources.getDrawableByNameDefault("player_bottom_tips_close"));
            rateChangeTip = PlayerResources.getFormattedStringByName("code_rate_tip_changing_info", rateString);
            spannableStringBuilder.append(rateChangeTip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("player_default_green"));
            int rateFlagStart = rateChangeTip.indexOf(rateString);
            spannableStringBuilder.setSpan(foregroundColorSpan, rateFlagStart, rateFlagStart + rateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(spannableStringBuilder);

    }

    @Override
    protected void bindViews(View v) {
        tipContainer = v.findViewById(ViewIds.rateTipVipIcon);
        tipText = v.findViewById(ViewIds.rateTipText);
        closeButton = v.findViewById(ViewIds.rateTipClose);
    }

    @Override
    public void setActionListener(final PlayerActions actions) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onClose();
            }
        });
    }

    @Override
    public void bindData(RateTip tip) {
        // The changing phase needs only the target rate. The finished phase also compares the
        // target with the source rate.
        if (tip.isRateChanging()) {
            showRateChanging(tip.getTargetRate());
        } else {
            showRateChange(tip.getFromRate(), tip.getTargetRate());
        }
    }

    @Override
    public void unbindData(RateTip tip) {
    }
}
