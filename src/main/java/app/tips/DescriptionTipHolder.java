/*
 * Displays a preview tip's description, with a close button that forwards taps to
 * PlayerActions.onClose.
 */
package app.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tip.PreviewTip;

import com.iqiyi.videoview.ViewIds;
import org.velreren.basecard.common.utils.StringUtils2;

public class DescriptionTipHolder extends TipHolder<PreviewTip> {

    private TextView descriptionText;
    private ImageView closeButton;

    public DescriptionTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        // This is the same view id that LoginTipHolder uses for its fixed subtitle.
        descriptionText = view.findViewById(ViewIds.tipDescription);
        closeButton = view.findViewById(ViewIds.descriptionTipClose);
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
    public void bindData(PreviewTip tip) {
        String description = tip.getDescription();
        // An empty or missing description leaves the text view untouched, so a reused view keeps
        // the text from its previous binding.
        if (!StringUtils2.isEmpty(description)) {
            descriptionText.setText(description);
        }
    }

    @Override
    public void unbindData(PreviewTip tip) {
    }
}
