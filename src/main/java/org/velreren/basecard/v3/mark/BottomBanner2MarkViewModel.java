/*
 * Two-sided bottom banner mark inflated from the mark_bottom_banner2 layout, with the t text on
 * the left and r_t on the right in one shared colour. The holder resolves the two text view ids
 * once and caches them in static fields shared by every instance.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import card.viewholder.BaseCardViewHolder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class BottomBanner2MarkViewModel extends BaseBottomBannerMarkViewModel<BottomBanner2MarkViewModel.ViewHolder> {
    /**
     * Zero means the id has not been resolved yet; the holder fills in both on first use.
     */
    private static int sTextId1;
    private static int sTextId2;

    static class ViewHolder extends BaseBottomBannerMarkViewModel.ViewHolder {
        protected TextView leftText;
        protected TextView rightText;
        protected View mMarkView;

        public ViewHolder(View v) {
            super(v);
            mMarkView = mRootView;
            if (mMarkView != null) {
                if (sTextId1 == 0) {
                    sTextId1 = CardContext.getResourcesTool().getResourceIdForID("left_text");
                }

                if (sTextId2 == 0) {
                    sTextId2 = CardContext.getResourcesTool().getResourceIdForID("right_text");
                }

                // These lookups return null if the inflated layout lacks the ids.
                leftText = (TextView) mMarkView.findViewById(sTextId1);
                rightText = (TextView) mMarkView.findViewById(sTextId2);
            }
        }
    }

    public BottomBanner2MarkViewModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        // Inflated with no parent, so the layout is not attached to a container here.
        View markView = LayoutInflater.from(context). inflate(CardContext.getResourcesTool().getResourceIdForLayout("mark_bottom_banner2"), null);
        return markView;
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder holder, BaseCardViewHolder cardViewHolder, ICardHelper helper) {
        // The container is hidden only when both texts are empty. Otherwise it is shown, and
        // setMarkText hides whichever single side is empty.
        if (TextUtils.isEmpty(mMarkData.t) && TextUtils.isEmpty(mMarkData.r_t)) {
            holder.mMarkView.setVisibility(View.GONE);
            return;
        }
        holder.mMarkView.setVisibility(View.VISIBLE);

        final int color = getColor(mMarkData.t_color, sDefaultTextColor);
        // Both sides use t_color, falling back to sDefaultTextColor.
        setMarkText(holder.rightText, mMarkData.r_t, color, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMarkText(holder.leftText, mMarkData.t, color, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }
}
