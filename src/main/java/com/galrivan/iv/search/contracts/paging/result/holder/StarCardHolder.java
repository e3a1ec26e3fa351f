/*
 * Shows a card holding a single star item. The card's first item supplies the poster, the name, a
 * subtitle built from two tags, and the description text. The adapter's compact flag picks between
 * two layouts at construction.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultAdapter;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarItem;

public class StarCardHolder extends ResultCardViewHolder {

    private final IVSimpleImageView posterImage;
    private final TextView nameText;
    private final TextView subtitleText;
    private final TextView extraText;
    private final TextView infoText;

    public StarCardHolder(ResultAdapter adapter, ViewGroup parent) {
        // The layout is chosen once, when the holder is created, so a later change to the compact
        // setting affects only new holders.
        super(adapter, parent, adapter.isCompactLayout()
                ? LayoutRes.star_card_compact : LayoutRes.star_card);
        // 海报
        posterImage = itemView.findViewById(IdRes.star_poster);
        // 标题
        nameText = itemView.findViewById(IdRes.star_name);
        // 副标题
        subtitleText = itemView.findViewById(IdRes.star_subtitle);
        // 附标题
        extraText = itemView.findViewById(IdRes.star_extra);
        infoText = itemView.findViewById(IdRes.star_info);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(final ResultCard card, int position) {
        super.bind(card, position);

        // The card must hold at least one item, and the first must be a ResultStarItem; later
        // items are ignored.
        final ResultStarItem item = (ResultStarItem) card.items.get(0);
        posterImage.loadUrl(item.imageUrl);
        nameText.setText(item.name);

        // Both tags are joined as "a / b". When both are empty, the subtitle is cleared.
        if (!TextUtils.isEmpty(item.primaryTag) && !TextUtils.isEmpty(item.secondaryTag)) {
            subtitleText.setText(item.primaryTag + " / " + item.secondaryTag);
        } else if (!TextUtils.isEmpty(item.primaryTag)) {
            // A single non-empty tag is shown alone, without the separator.
            subtitleText.setText(item.primaryTag);
        } else if (!TextUtils.isEmpty(item.secondaryTag)) {
            subtitleText.setText(item.secondaryTag);
        } else {
            subtitleText.setText("");
        }

        // The null check allows a layout without a star_extra view; when the view exists, it is
        // always cleared.
        if (extraText != null) {
            extraText.setText("");
        }

        // The description is set as is, with no empty check, unlike the subtitle.
        infoText.setText(item.description);
    }
}
