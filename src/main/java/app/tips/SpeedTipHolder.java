/*
 * Shows the playback-speed tip. bindData gets a label and a message for the current speed from
 * PlaybackSpeeds, then tints the label where it appears in the message green. The close button
 * forwards to onClose.
 */
package app.tips;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.playerutil.PlayerResources;
import app.tip.SpeedTip;

import com.iqiyi.videoview.ViewIds;
import player.bottomtips.PlaybackSpeeds;

public class SpeedTipHolder extends TipHolder<SpeedTip> {
    private TextView speedText;
    private ImageView closeButton;

    public SpeedTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View v) {
        speedText = v.findViewById(ViewIds.speedTipText);
        closeButton = v.findViewById(ViewIds.speedTipClose);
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
    public void bindData(SpeedTip tip) {
        int currentSpeed = tip.getCurrentSpeed();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String speedString = PlaybackSpeeds.speedLabel(currentSpeed);
        String speedChangeTip = PlaybackSpeeds.speedChangeMessage(currentSpeed);
        // Speed 100 overrides both strings with fixed normal-speed text. Example: the label 正常速度
        // starts at index 3 of 已恢复正常速度播放, so the green span covers [3, 7).
        if (currentSpeed == 100) {
            speedChangeTip = "已恢复正常速度播放";
            speedString = "正常速度";
        }
        spannableStringBuilder.append(speedChangeTip);
        // If the label does not appear in the message, indexOf gives -1 and setSpan throws. The
        // catch still lets the text be set, just uncolored.
        try {
            int speedFlagStart = speedChangeTip.indexOf(speedString);
            int speedFlagEnd = speedFlagStart + speedString.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PlayerResources.getColorByName("player_default_green"));
            spannableStringBuilder.setSpan(foregroundColorSpan, speedFlagStart, speedFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        speedText.setText(spannableStringBuilder);
    }

    @Override
    public void unbindData(SpeedTip tip) {
    }
}
