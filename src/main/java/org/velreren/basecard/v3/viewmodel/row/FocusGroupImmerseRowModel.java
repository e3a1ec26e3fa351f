/*
 * Adds page-dependent colouring to the focus gallery. On each bind it collects a skin color and an
 * ad flag for every block, copies the selected block's values onto the holder, and installs a page
 * change listener. While the nav_immerse_need_bg switch reads "1" and the card's page has a
 * page_st id, that listener posts MainPageMessageEvent messages through EventBus2 with start
 * color, end color and fraction, and tints the background through setBgView. The holder also
 * receives lifecycle events and, when the row becomes visible to the user, posts its current color
 * as a Y-offset event.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ArgbEvaluator;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.focus.FocusTypeUtils;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.switches.SwitchCenter;

import resources.ColorRes;

import event.EventBus2;

/**
 * 沉浸式焦点图
 */
public class FocusGroupImmerseRowModel<VH extends FocusGroupRowModel.ViewHolder> extends FocusGroupRowModel<VH> {
    /**
     * Per-block skin colors, indexed like the gallery pages; filled by initColorList and read by
     * getColor and setSkinColor.
     */
    public List<Integer> mColorList = new ArrayList<>();
    /**
     * Per-block ad flags, true for block types 683 and 693.
     */
    public List<Boolean> mIsAdList = new ArrayList<>();
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Fallback color, resolved once from the card context when the model is built.
     */
    private int mDefaultSkinColor = ContextCompat.getColor(CardContext.getContext(), ColorRes.defaultSkinColor);

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        // The lists are filled before the parent binds, so setSkinColor below can read them.
        initColorList();
        super.onBindBlocksViewData(holder, helper);
        final ViewHolder viewHolder = (ViewHolder) holder;
        setSkinColor(viewHolder);

        // Removing the previous listener keeps a recycled holder from collecting one listener per
        // bind.
        if (viewHolder.immersePageListener != null) {
            holder.galleryView.removeOnPageChangeListener(viewHolder.immersePageListener);
        }
        viewHolder.immersePageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int offfsetPixels) {
                // An offset of 0 means the pager is resting on a page, which onPageSelected
                // handles.
                if (positionOffset == 0) {
                    return;
                }

                // ViewPager reports the left page of the pair on screen, so this only follows
                // drags from the selected page towards the next one.
                if (mSelectedIndex != position) {
                    return;
                }

                if (getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().page == null) {
                    return;
                }

                org.velreren.basecard.v3.data.Page page = getCardHolder().getCard().page;

                String value = SwitchCenter.getSwitchQuery().getValue("nav_immerse_need_bg");

                if (!TextUtils.equals(value, "1") || page == null) {
                    return;
                }

                if (page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st) || positionOffset < 0 || positionOffset > 1) {
                    return;
                }
                // 取两位小数，让动画更平滑
                positionOffset = (float) Math.round(positionOffset * 100) / 100;
                final MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event.setId(page.pageBase.page_st);
                // At the last page, getColor(position + 1) wraps to the first color.
                int startColor = getColor(position);
                int endColor = getColor(position + 1);
                event.setStartColor(startColor);
                event.setEndColor(endColor);
                event.setFraction(positionOffset);
                EventBus2.getInstance().post(event);

                // Only the local background snaps to the end color near the end of the swipe. The
                // posted event keeps the rounded offset, e.g. 0.96 is sent as 0.96 but painted as
                // endColor.
                if (positionOffset >= 0.95) {
                    positionOffset = 1;
                }
                // The float division above keeps two decimals, e.g. 0.456 becomes round(45.6) =
                // 46, then 0.46.
                int result = (int) argbEvaluator.evaluate(positionOffset, startColor, endColor);
                setBgView(holder, result);
            }

            @Override
            public void onPageSelected(int position) {
                if (getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().page == null) {
                    return;
                }

                org.velreren.basecard.v3.data.Page page = getCardHolder().getCard().page;

                String value = SwitchCenter.getSwitchQuery().getValue("nav_immerse_need_bg");

                if (!TextUtils.equals(value, "1") || page == null) {
                    return;
                }

                if (page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }
                // Refreshes holder.color from the new selection, then posts it as both start and
                // end with fraction 1, so receivers settle on one color.
                setSkinColor(viewHolder);
                final MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event.setId(page.pageBase.page_st);
                event.setStartColor(viewHolder.color);
                event.setEndColor(viewHolder.color);
                event.setFraction(1);
                EventBus2.getInstance().post(event);
                setBgView(holder, viewHolder.color);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        holder.galleryView.addOnPageChangeListener(viewHolder.immersePageListener);
        //第一次进页需要主动出发一次
        if (mSelectedIndex == 0 && !CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            setSkinColor(viewHolder);
            String value = SwitchCenter.getSwitchQuery().getValue("nav_immerse_need_bg");

            if (TextUtils.equals(value, "1") && getCardHolder() != null && getCardHolder().getCard() != null
                    && getCardHolder().getCard().page != null && getCardHolder().getCard().page.pageBase != null) {
                final MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event.setId(getCardHolder().getCard().page.pageBase.page_st);
                event.setColor(viewHolder.color);
                event.setStartColor(viewHolder.color);
                event.setEndColor(viewHolder.color);
                event.setFraction(0);
                setBgView(holder, viewHolder.color);
                EventBus2.getInstance().post(event);
            }
        }
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }


    public static class ViewHolder extends FocusGroupRowModel.ViewHolder {
        public int color;
        public boolean isAd;
        private ViewPager.OnPageChangeListener immersePageListener;

        public ViewHolder(View v) {
            super(v);
        }

        /**
         * Returning true lets onEvent below receive lifecycle events.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // When the row becomes visible, the selected color is posted again as a Y-offset
            // event. The skin color on the holder is refreshed even when the switch is off.
            if (event == LifecycleEvent.ON_VISIBLETOUSER && getCurrentModel() instanceof FocusGroupImmerseRowModel) {
                FocusGroupImmerseRowModel model = (FocusGroupImmerseRowModel) getCurrentModel();
                if (model.getCardHolder() == null || model.getCardHolder().getCard() == null || model.getCardHolder().getCard().page == null) {
                    return;
                }

                org.velreren.basecard.v3.data.Page page = model.getCardHolder().getCard().page;

                if (page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }
                model.setSkinColor(this);
                String value = SwitchCenter.getSwitchQuery().getValue("nav_immerse_need_bg");

                if (!TextUtils.equals(value, "1")) {
                    return;
                }
                final MainPageMessageEvent event2 = new MainPageMessageEvent();
                event2.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET");
                event2.setId(model.getCardHolder().getCard().page.pageBase.page_st);
                event2.setColor(this.color);
                EventBus2.getInstance().post(event2);
            }
        }
    }

    private int getColor(int position) {
        int color;
        // An index in range returns its color, and an index equal to the size wraps to the first
        // entry. Anything further yields -1, and any -1, including a stored one, becomes the
        // default skin color. E.g. with 3 colors, getColor(3) gives the first color and
        // getColor(4) gives the default.
        if (mColorList.size() > position) {
            color = mColorList.get(position);
        } else if (mColorList.size() == position) {
            color = mColorList.get(0);
        } else {
            color = -1;
        }
        if (color == -1) {
            color = mDefaultSkinColor;
        }
        return color;
    }

    private boolean getIsAd(int position) {
        boolean isAd = false;
        // Same wrap rule as getColor, with false past the wrap point.
        if (mIsAdList.size() > position) {
            isAd = mIsAdList.get(position);
        } else if (mIsAdList.size() == position) {
            isAd = mIsAdList.get(0);
        }
        return isAd;
    }

    public FocusGroupImmerseRowModel(final CardModelHolder cardModelHolder, final ICardMode iCardMode, final IBlockBuilderFactory iBuilderFactory, final int viewType, final RowModelType rowModelType, final List<Block> blocks, final CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, iBuilderFactory, viewType, rowModelType, blocks, row);
    }

    @Override
    protected int onCreateModelType() {
        // The view type depends on the card, the row and only the first block, plus whether the
        // card is a movie page. With no blocks, the parent's type is used.
        if (CollectionUtils.sizeOf(mBlockList) > 0) {
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow, FocusTypeUtils.isMoviePage(mCardHolder.getCard()));
        }
        return super.onCreateModelType();
    }

    private void initColorList() {
        if (mAbsBlockModelList == null || mAbsBlockModelList.isEmpty()) {
            return;
        }
        // Each call appends to both lists, and null models or blocks add no entry.
        for (int i = 0; i < this.mAbsBlockModelList.size(); i++) {
            AbsBlockModel model = mAbsBlockModelList.get(i);
            if (model == null || model.getBlock() == null) {
                continue;
            }
            Block block = mAbsBlockModelList.get(i).getBlock();
            if (block.block_type == 683 || block.block_type == 693) {
                mIsAdList.add(true);
            } else {
                mIsAdList.add(false);
            }
            // skin_color is read from the block's other values and parsed as an integer; a missing
            // value uses the default color.
            String skinColor = block.getValueFromOther("skin_color");
            if (!TextUtils.isEmpty(skinColor)) {
                mColorList.add(NumberParser.parseInteger(skinColor));
            } else {
                mColorList.add(mDefaultSkinColor);
            }

        }
    }

    private void setSkinColor(ViewHolder holder) {
        // An out-of-range selection leaves the holder's previous color and ad flag unchanged.
        if (mSelectedIndex < mColorList.size()) {
            holder.color = mColorList.get(mSelectedIndex);
        }
        if (mSelectedIndex < mIsAdList.size()) {
            holder.isAd = mIsAdList.get(mSelectedIndex);
        }
    }

    //沉浸式焦点图
    @Override
    protected boolean isImmerseFocusCard() {
        return true;
    }
}
