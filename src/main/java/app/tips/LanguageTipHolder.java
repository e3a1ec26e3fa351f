/*
 * Shows the audio-language tip. bindData formats a "changing" or "changed" message around the
 * language description and colors that description, and the close button reports onClose to the
 * callback. Every other method uses the views found in bindViews.
 */
package app.tips;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.PlayerColors;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import org.velreren.basecard.common.utils.StringUtils2;

import app.tip.LanguageTip;

public class LanguageTipHolder extends TipHolder<LanguageTip> {

    private TextView languageText;
    private ImageView closeButton;

    public LanguageTipHolder(View view) {
        super(view);
    }

    /**
     * Formats a string resource with the given arguments through the text view's resources.
     */
    private String getText(int key, Object... args) {
        return languageText.getResources().getString(key, args);
    }

    @Override
    protected void bindViews(View view) {
        languageText = view.findViewById(ViewIds.languageTipText);
        closeButton = view.findViewById(ViewIds.languageTipClose);
    }

    @Override
    public void setActionListener(PlayerActions callback) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();

            }
        });
    }

    @Override
    public void bindData(LanguageTip data) {
        data.getLanguageType();
        StringBuilder sb = new StringBuilder();
        String description = data.getDescription();
        // An empty description returns early and leaves the previous text in place.
        if (StringUtils2.isEmpty(description)) return;
        if (data.isLanguageChanging()) {
            sb.append(getText(PlayerStrings.languageChanging, description));
        } else {
            sb.append(getText(PlayerStrings.languageChanged, description));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        // Highlights the first occurrence of the description: a description "English" at index 5
        // gives a span from 5 to 12.
        int index = sb.indexOf(description);
        int length = description.length();
        // EXCLUSIVE_INCLUSIVE lets text inserted right after the description take the highlight
        // color too.
        ssb.setSpan(new ForegroundColorSpan(languageText.getResources().getColor(PlayerColors.languageHighlight)), index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        languageText.setText(ssb);
    }

    @Override
    public void unbindData(LanguageTip data) {
    }
}
