/*
 * Builds a focus-group carousel row for activity cards. It has a slower page scroll and a
 * custom-sized dot indicator at the bottom. The card builder calls the constructor and then
 * onCreateViewHolder, and initIndicator runs later on the holder. The first call to initIndicator
 * that is not hidden creates the indicator and a page listener. That listener moves the selected
 * dot and may post a scroll event to the card event bus.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupModelScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;
import com.velreren.qyui.screen.ScreenUtils2;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;

@SuppressWarnings("rawtypes")
public class FocusGroupHotActivityRowModel extends FocusGroupRowModel<FocusGroupHotActivityRowModel.HotActivityViewHolder> {


    /**
     * Only delegates to the superclass. No block data is bound beyond it.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onBindBlocksViewData(HotActivityViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
    }


    public class HotActivityViewHolder extends ViewHolder {
        public ViewIndicatorCircle viewIndicator;
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;

        public HotActivityViewHolder(View rowView) {
            super(rowView);

            // Overrides the superclass scroll duration for this holder, which the field name gives
            // in milliseconds. It is set in the constructor, so it applies before any paging
            // happens.
            mScrollDurationInMillis = 400;
        }

        @Override
        public void initIndicator(String indicator_type, boolean hide) {
            // This local copy holds the state before creation, so the else branch below only runs
            // when an indicator already existed.
            ViewIndicatorCircle viewIndicator = this.viewIndicator;
            if (!hide) {
                if (viewIndicator == null) {
                    this.viewIndicator = new ViewIndicatorCircle(galleryView.getContext());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Bottom gap of 6 dp, converted to pixels, between the indicator and the
                    // bottom of galleryView.
                    layoutParams.bottomMargin = ScreenUtils2.dipToPixels(6.0F);
                    galleryView.addView(this.viewIndicator, layoutParams);

                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            //do nothing
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the highlighted dot in step with the page that was selected.
                            HotActivityViewHolder.this.viewIndicator.setSelect(position);
                            if (getCurrentModel() instanceof FocusGroupRowModel) {
                                Card card = ((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard();
                                if (card != null) {
                                    String needNewStatistics = card.getValueFromKv("need_new_statistics");
                                    // The event is posted only when the card kv
                                    // need_new_statistics is "true" or "1". A null or other value
                                    // posts nothing.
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

                // This runs on both the create path and the reuse path, so the stored listener is
                // added on every call that is not hidden.
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);

                // The spacing is 8 and all three radius setters get the same value of 4. Each
                // value goes through pxToPixels and is applied before the type and count are set.
                this.viewIndicator.setPointSpace(ScreenUtils2.pxToPixels(8));
                this.viewIndicator.setRadius(ScreenUtils2.pxToPixels(4));
                this.viewIndicator.setRadius_m(ScreenUtils2.pxToPixels(4));
                this.viewIndicator.setRadius_s(ScreenUtils2.pxToPixels(4));
                this.viewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image);
                // The dot count is read from the adapter at call time, and the selection is reset
                // to the first page.
                this.viewIndicator.setPointCount(galleryViewAdapter.getCount());
                this.viewIndicator.setSelect(0);
            } else {
                CardViewUtils.hide(viewIndicator);
            }
        }
    }

    @Override
    public HotActivityViewHolder onCreateViewHolder(View root) {
        return new HotActivityViewHolder(root);
    }

    public FocusGroupHotActivityRowModel(CardModelHolder cardHolder, ICardMode cardMode,
                                         IBlockBuilderFactory blockBuilderFactory,
                                         int parentCardViewType,
                                         RowModelType rowType,
                                         List<Block> blocks,
                                         CardLayout.CardRow cardRow) {
        super(cardHolder, cardMode, blockBuilderFactory, parentCardViewType, rowType, blocks, cardRow);
    }
}
