/*
 * Drives a full-width banner carousel on top of the focus-group pager. Binding builds a
 * bottom-centred page indicator, listens for page changes and tints the enclosing pull-to-refresh
 * list from the current banner's data. When a page is selected, setRefreshBackground walks up from
 * the pager to the nearest PtrSimpleRecyclerView and sets its loading animation colour and header
 * background from the block's bg_color and load_icon values, and two pingbacks are then sent. A
 * delayed task applies the first banner's colours after binding. Auto scrolling is switched off
 * through the nested ViewHolder, and an optional Listener is told each time blocks are bound.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import util.ColorUtils;

import java.util.List;

import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.header.HeaderWithSkin;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerIndicator;

import pingback.PingbackSender;

public class DiscoveryTopBannerRowModel extends FocusGroupWithIndicatorRowModel {

    /**
     * Called right after view is set during binding, so the callback can already read the bound
     * pager through getView().
     */
    private Listener mListener;
    /**
     * Gallery pager from the most recent bind. It stays null until the first onBindBlocksViewData
     * and is what getView returns.
     */
    private View view;

    @Override
    protected void initUltraViewPager(FocusGroupWithIndicatorRowModel.ViewHolder holder) {
        super.initUltraViewPager(holder);
        UltraViewPager ultraViewPager = holder.galleryView;
        // The nested ViewHolder answers false here, so holders made by this class's
        // onCreateViewHolder end up with auto scrolling disabled after the base setup.
        if (!holder.supportAutoScroll()) {
            ultraViewPager.disableAutoScroll();
        }
    }
    @Override
    protected void onBindBlocksViewData(final FocusGroupWithIndicatorRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder, cardHelper);
        view = viewHolder.galleryView;
        if(mListener != null){
            mListener.bindCallback();
        }
        // Page count from the pager's adapter, read after the base bind has filled it. It is used
        // only to hide the indicator when there is a single banner.
        int size= ((UltraViewPager)view).getAdapter().getCount();
        // Rebuilt on every bind. The selected mark is a wider 17 by 7 shape in opaque white and
        // the others are 7 by 7 in translucent white, 8 apart, drawn inside the pager 16 above its
        // bottom edge; all sizes go through toScreenPx.
        viewHolder.galleryView.initIndicator()
                .setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(17), ScreenUtils2.toScreenPx(7), 0, 0, ScreenUtils2.toScreenPx(0), 0xFFFFFFFF))
                .setNormalDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(7), ScreenUtils2.toScreenPx(7), 0, 0, ScreenUtils2.toScreenPx(0), 0x30ffffff))
                .setIndicatorSpacing(ScreenUtils2.toScreenPx(8))
                .setOffset(0, ScreenUtils2.toScreenPx(16))
                .setInside().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL)
                .build();
        // With exactly one banner there is nothing to page to, so the indicator is hidden; with
        // zero or several pages it stays visible.
        if(size == 1){
            ((UltraViewPagerIndicator)viewHolder.galleryView.getIndicator()).setVisibility(View.GONE);
        }
        // Replaces the pager's page-change listener on each bind. Only selection is handled; the
        // scroll callbacks do nothing.
        viewHolder.galleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the refresh header for the banner now in view. position indexes
                // mAbsBlockModelList, so it must be within that list's bounds.
                setRefreshBackground(viewHolder.galleryView, position);
                // Two events go out per selection with the same arguments: one as a plain pingback
                // and one as a click pingback.
                PingbackSender.newPingback("20",
                                "explore",
                                "explore_banner", "slide_banner",
                                null)
                        .send();
                PingbackSender.newClickPingback("20",
                        "explore",
                        "explore_banner", "slide_banner",
                        null)
                        .send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies page 0's colours 800 ms after binding, without waiting for a selection event. If
        // by then the pager has no PtrSimpleRecyclerView ancestor, the call changes nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshBackground(viewHolder.galleryView, 0);
            }
        },800);
    }

    /**
     * Finds the pull-to-refresh list that holds the pager and styles it from the block at
     * position. load_icon becomes the animation colour, falling back to a fixed colour string when
     * empty. bg_color becomes the header background, or white when empty, but only when the header
     * is a HeaderWithSkin.
     */
    private void setRefreshBackground(View view, int position) {
        //set refresh background color
        View child = view;
        // Climbs the parent chain and stops at the first PtrSimpleRecyclerView. It sets child to
        // null when a parent is missing or is not a View, which ends the loop with nothing to
        // style.
        while (child != null && !(child instanceof PtrSimpleRecyclerView)) {
            if (child.getParent() == null || !(child.getParent() instanceof View)) {
                child = null;
            } else {
                child = (View)child.getParent();
            }
        }
        if (child != null && child instanceof PtrSimpleRecyclerView) {
            AbsBlockModel model = mAbsBlockModelList.get(position);
            String backgroundColorStr = model.getBlock().getValueFromOther("bg_color");
            String loadIconColorStr = model.getBlock().getValueFromOther("load_icon");
            PtrSimpleRecyclerView ptrView = (PtrSimpleRecyclerView)child;
            loadIconColorStr = TextUtils.isEmpty(loadIconColorStr) ? "#ff0bbe06" : loadIconColorStr;
            ptrView.setAnimColor(ColorUtils.parseColor(loadIconColorStr));
            View refreshView = ptrView.getRefreshHeader();
            if (refreshView instanceof HeaderWithSkin) {
                boolean isDefault = TextUtils.isEmpty(backgroundColorStr);
                ((HeaderWithSkin)refreshView).setLocalBackgroundColor(isDefault ? 0xffffffff : ColorUtils.parseColor(backgroundColorStr));
            }
        }
    }
    /**
     * Holder used by this row. Its supportAutoScroll override turns auto scrolling off, and its
     * constructor installs a page-change listener on the focus group that passes each event on to
     * the default handlers.
     */
    public static class ViewHolder extends FocusGroupWithIndicatorRowModel.ViewHolder{
        public ViewHolder(View view) {
            super(view);
            getFocusGroupPageChangeListener().setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    galleryView.getViewPager().getChildAt(position);
                    galleryView.getAdapter();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                }
            });
        }

        @Override
        protected boolean supportAutoScroll(){
            return false;
        }
    }

    public DiscoveryTopBannerRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory iBlockBuilderFactory, int i, RowModelType rowModelType, List list, CardLayout.CardRow cardRow) {
        super(modelHolder, cardMode, iBlockBuilderFactory, i, rowModelType, list, cardRow);
    }

    /**
     * Page transformer that shifts pages lying within one page of the centre (position from -1 to
     * 1) toward the centre. Pages further away are left as they are.
     */
    public class DepthPageTransformer implements  ViewPager.PageTransformer {
        private final float MIN_SCALE = 0.9f;
        private final float MIN_ALPHA = 0.5f;
        private float defaultScale = 0.9f;
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position >= -1 && position <= 1) {
                //缩放后缩小的比例
                float scaleFactor = 1 - Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For a 1000 by 500 page at position 0.5, this gives a vertical margin of 25 and a
                // horizontal margin of 50.
                float verticalMargin = pageHeight * scaleFactor / 2;
                float horizontalMargin = pageWidth * scaleFactor / 2;
                //屏幕缩放后离屏幕的margin
                if (position < 0) {
                    //最左边的偏移量
                    float translationX = horizontalMargin - verticalMargin / 2;
                    // A page left of centre moves right. With margins of 50 and 25, position -0.5
                    // gives 50 - 12.5 = 37.5.
                    view.setTranslationX(translationX);
                } else {
                    // The exactly centred page keeps its current translation, and its children are
                    // not touched.
                    if(position-0==0)
                        return;
                    //最右边的偏移量
                    float translationX = -horizontalMargin + verticalMargin / 2;
                    //translationX为负值X轴向左移动，中间view缩小最左边和最右边零边界开始的view进场
                    view.setTranslationX(translationX);
                    // A page right of centre moves left by the mirrored amount (-37.5 in the same
                    // example). The page must be a ViewGroup with at least three children;
                    // children 1 and 2 get half and a quarter of that shift (-18.75 and -9.375).
                    ViewGroup viewGroup = (ViewGroup) view;
                    View viewLeft = viewGroup.getChildAt(1);
                    viewLeft.setTranslationX(translationX/2);
                    View viewLeftLeft = viewGroup.getChildAt(2);
                    viewLeftLeft.setTranslationX(translationX/4);
                }
            }
        }
    }

    /**
     * Returns this class's ViewHolder, so the disabled auto scroll applies to every row built
     * here.
     */
    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public View getView(){
        return view;
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setListener(Listener listener){
        mListener =listener;
    }
    public interface Listener {
        void bindCallback();
    }
}
