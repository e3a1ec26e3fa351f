/*
 * Builds a focus-group carousel row with a background image, a gradient mask over it, a container
 * with rounded corners, a time label and a dot page indicator. The card builder calls the
 * constructor, then onCreateViewHolder, which looks up the extra views and sets up the rounded
 * clip. On bind, the superclass binds the blocks before the time label is filled, and
 * setBackgroundDrawable paints the image and mask from the card's show_control. initIndicator
 * creates the indicator and its page listener on the first call that is not hidden, and reuses
 * them on later calls.
 */
package org.velreren.basecard.v3.builder.row;

import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.eventbus.FocusGroupModelScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ElreLioUtils;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.velreren.qyui.screen.ScreenUtils2;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;

import res.ViewIds;
import res.LayoutIds;

@SuppressWarnings("rawtypes")
public class FocusGroupElreLioRowModel extends FocusGroupRowModel<FocusGroupElreLioRowModel.ElreLioViewHolder> {

    /**
     * The superclass binds the blocks first. The time label is then filled from the card held by
     * mCardHolder, not from any single block.
     */
    @Override
    protected void onBindBlocksViewData(ElreLioViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        ElreLioUtils.setRightTimeSpan(holder.mTopTimeTextView, mCardHolder.getCard());
    }

    public class ElreLioViewHolder extends ViewHolder {
        public QiyiDraweeView mBgView;
        public QiyiDraweeView mBgMask;
        public TextView mTopTimeTextView;

        public ViewIndicatorCircle viewIndicator;
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        private LinearLayout view;
        /**
         * Bottom margin of the indicator in dp. It is converted to pixels when the indicator is
         * first laid out.
         */
        private float indicatorHeight = 5.5f;

        public ElreLioViewHolder(View rowView) {
            super(rowView);
            mBgView = rowView.findViewById(ViewIds.bg_image);
            mBgMask = rowView.findViewById(ViewIds.bg_mask);
            mTopTimeTextView = rowView.findViewById(ViewIds.top_time_text);
            // The lookup result is stored as a LinearLayout, so the layout must give
            // rounded_container that type.
            view = rowView.findViewById(ViewIds.rounded_container);
            // The outline is computed from the view's current width and height each time it is
            // requested, so a resized container keeps 6 dp corners.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            ScreenUtils2.dipIntToPixels(6));
                }
            });
            // Without clipToOutline the outline only casts a shadow, and child views would draw
            // past the rounded corners.
            view.setClipToOutline(true);
        }

        /**
         * On the first call that is not hidden, this creates the indicator and its listener. On
         * later calls it only makes the existing indicator visible. On every call that is not
         * hidden, it then resets the dot count and the selection.
         */
        @Override
        public void initIndicator(String indicator_type, boolean hide) {
            // This local copy holds the state before any creation, so the else branch runs only
            // when an indicator already existed.
            ViewIndicatorCircle viewIndicator = this.viewIndicator;
            if (!hide) {
                if (viewIndicator == null) {
                    this.viewIndicator = new ViewIndicatorCircle(galleryView.getContext());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.bottomMargin = ScreenUtils2.dipToPixels(indicatorHeight);
                    // Pins the indicator to the bottom centre of galleryView, above the pages.
                    galleryView.addView(this.viewIndicator, layoutParams);

                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            //do nothing
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The outer holder is used explicitly so the callback updates the
                            // indicator field, not the local copy.
                            ElreLioViewHolder.this.viewIndicator.setSelect(position);
                            if (getCurrentModel() instanceof FocusGroupRowModel) {
                                Card card = ((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard();
                                if (card != null) {
                                    // The event is posted only when the card's kv value is exactly
                                    // "true" or "1". A missing value gives null, and
                                    // TextUtils.equals then returns false, so nothing is posted.
                                    String needNewStatistics = card.getValueFromKv("need_new_statistics");
                                    if (TextUtils.equals(needNewStatistics, "true") ||
                                            TextUtils.equals(needNewStatistics, "1")) {
                                        CardEventBusManager.getInstance().post(new FocusGroupModelScrollMessageEvent()); // 发送滑动消息
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            //do nothing
                        }
                    };
                } else {
                    viewIndicator.setVisibility(View.VISIBLE);
                }

                // This is reached from both the create branch and the reuse branch, so the stored
                // listener is registered on every call that is not hidden.
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);

                this.viewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image);
                // The dot count follows the adapter's page count at the time of this call.
                // Example: 5 pages give 5 dots, and setSelect(0) marks the first one.
                this.viewIndicator.setPointCount(galleryViewAdapter.getCount());
                this.viewIndicator.setSelect(0);
            } else {
                CardViewUtils.hide(viewIndicator);
            }
        }
    }

    @Override
    public ElreLioViewHolder onCreateViewHolder(View root) {
        return new ElreLioViewHolder(root);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.focus_group_cloud_cinema_row;
    }

    @Override
    protected void setBackgroundDrawable(ElreLioViewHolder holder) {
        // If show_control is null, bg is null and the background views are left unchanged.
        Element.Background bg = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if (bg != null) {
            String url = bg.getUrl();
            ImageViewUtils.loadImage(holder.mBgView, url);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // Both colours have the same RGB value. Alpha goes from 00 at the top to FF at the
            // bottom, so the mask fades from transparent into an opaque band over the lower image.
            drawable.setColors(new int[]{0x0014161A, 0xFF14161A});
            holder.mBgMask.setBackground(drawable);
        }
    }

    public FocusGroupElreLioRowModel(CardModelHolder cardHolder, ICardMode cardMode,
                                         IBlockBuilderFactory blockBuilderFactory,
                                         int parentCardViewType,
                                         RowModelType rowType,
                                         List<Block> blocks,
                                         CardLayout.CardRow cardRow) {
        super(cardHolder, cardMode, blockBuilderFactory, parentCardViewType, rowType, blocks, cardRow);
    }
}
