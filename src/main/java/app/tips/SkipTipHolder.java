/*
 * Shows a skip-intro or skip-ending button. bindData stores the skip type as the text view's tag,
 * and a tap reads the tag back to choose the pingback names before asking the player to skip.
 */
package app.tips;

import android.view.View;
import android.widget.TextView;

import app.pingback.PingbackStatistics;
import app.tip.SkipTip;

import com.iqiyi.videoview.ViewIds;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

/**
 * 跳过片头/片尾提示
 */
public class SkipTipHolder extends TipHolder<SkipTip> {

    private TextView skipText;

    public SkipTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View v) {
        skipText = v.findViewById(ViewIds.skipTipText);
    }

    @Override
    public void setActionListener(final PlayerActions actions) {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // If the tag is missing, the unboxing cast throws. The catch drops only the
                    // pingback, and onSkipClicked still runs.
                    int tag = (int) skipText.getTag();
                    boolean isHead = tag == 0;

                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                            .page(PlayerLauncher.getPlayMode())
                            .block(isHead ? "top_skip_tip" : "tail_skip_tip")
                            .seat(isHead ? "top_skip_tip_click" : "tail_skip_tip_click"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                actions.onSkipClicked();
            }
        });
    }

    @Override
    public void bindData(SkipTip tip) {
        int skipType = tip.getSkipType();
        // Type 0 is the head skip. Every other value is treated as the tail skip, both in the
        // label and in the click pingback.
        String desc = skipType == 0 ? "跳过片头" : "跳过片尾";
        skipText.setText(desc);
        skipText.setTag(skipType);
    }

    @Override
    public void unbindData(SkipTip tip) {
    }
}
