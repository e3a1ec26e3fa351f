/*
 * Shows a fixed text tip whose close button forwards taps to PlayerActions.onClose.
 */
package app.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tip.SubtitleTip;

import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;

/**
 * 普通文本提示
 */
public class GenericTipHolder extends TipHolder<SubtitleTip> {

    private TextView tipText;
    private ImageView closeButton;

    public GenericTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View v) {
        tipText = v.findViewById(ViewIds.genericTipText);
        closeButton = v.findViewById(ViewIds.genericTipClose);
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
    public void bindData(SubtitleTip tip) {
        // The tip argument is ignored. Every binding shows the same genericTip string from
        // PlayerStrings, and unbindData leaves that text in place.
        tipText.setText(PlayerStrings.genericTip);
    }

    @Override
    public void unbindData(SubtitleTip tip) {
    }
}
