/*
 * Shows a plain text tip. bindData copies the tip's default text into the text view, and a tap on
 * the close area reports onClose to the player actions.
 */
package app.tips;

import android.view.View;
import android.widget.TextView;

import app.tip.DefaultTextTip;

import com.iqiyi.videoview.ViewIds;

public class DefaultTipHolder extends TipHolder<DefaultTextTip> {

    private TextView tipText;
    private View clickArea;

    public DefaultTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View v) {
        tipText = v.findViewById(ViewIds.defaultTipText);
        // The close view is held as a plain View because only its click listener is needed.
        // unbindData leaves both views as they are.
        clickArea = v.findViewById(ViewIds.defaultTipClose);
    }

    @Override
    public void setActionListener(final PlayerActions actions) {
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onClose();
            }
        });
    }

    @Override
    public void bindData(DefaultTextTip tip) {
        tipText.setText(tip.getDefaultTipText());
    }

    @Override
    public void unbindData(DefaultTextTip tip) {
    }
}
