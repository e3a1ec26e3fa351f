/*
 * Tab strip for a pager in which each tab is a custom view built by this class acting as its own
 * tab provider. createTabView inflates a tab, sizes and pads its background by font size, HD
 * package and the tab's position among the adapter's pages, gives it a bubble state drawable, and
 * fills its two text views from mDataList at the same index. updateTextViewTabStyle restyles the
 * title and language views for selection and night mode and marks the tab's group selected.
 * mIsNight feeds both paths, so it should be set before tabs are built or pushed through
 * notifyModeChanged afterwards.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.velreren.basecard.common.utils.CollectionUtils;

import com.velreren.qyui.component.QYControlTextView;
import com.velreren.qyui.component.token.DefaultTokenTheme;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.widget.BubbleBuilder;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.context.font.FontUtils;
import org.velreren.video.module.player.exbean.AlbumGroupModel;

import resources.LayoutIds;
import resources.ViewIds;

import app.screen.PopWrapLauncher;

import app.logging.Logger2;

/**
 * 系列短剧分组
 */
public class AlbumGroupTabStrip extends PagerSlidingTabStrip implements PagerSlidingTabStrip.CustomTabProvider {

    private static final String TAG = "AlbumGroupTabStrip";

    /**
     * Indexed by tab position; tabs past its end, or an empty list, get empty text. setDataList
     * only stores the list, so tabs created earlier keep their text.
     */
    private List<AlbumGroupModel> mDataList = new ArrayList<>();

    /**
     * Read when tabs are built and styled; setIsNight only stores it, while notifyModeChanged also
     * restyles existing tabs.
     */
    private boolean mIsNight;

    public AlbumGroupTabStrip(Context context) {
        this(context, null);
    }

    public AlbumGroupTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumGroupTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registering itself makes the base strip call createTabView and getCustomTabTextView for
        // its tabs.
        setCustomTabProvider(this);
    }

    public void setDataList(List<AlbumGroupModel> dataList) {
        mDataList = dataList;
    }

    /**
     * 子tab区域
     *
     * @param position position
     * @return tab view
     */
    @Override
    public View createTabView(int position) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.album_group_tab_item, null);
        LinearLayout bg = layout.findViewById(ViewIds.tab_bg);
        QYControlTextView tv = layout.findViewById(ViewIds.tab_title);
        QYControlTextView customerTabLabel = layout.findViewById(ViewIds.tab_language);

        PagerAdapter adapter = mPager.getAdapter();
        // Without an adapter the tab count is unknown, so the freshly inflated layout is returned
        // with no sizing, background or text.
        if (adapter == null) {
            return layout;
        }
        int count = adapter.getCount();

        int bgHeight, topMargin;
        FontUtils.FontSizeType type = FontUtils.getFontSizeType();
        // The HD package uses a fixed 28 dp height and 10 dp top margin whatever the font size;
        // otherwise larger fonts get a taller background with a smaller top margin, from 28 and 11
        // dp at default up to 37 and 6 dp at super large.
        if (PopWrapLauncher.isQiyiHdPackage()) {
            bgHeight = DensityUtils.dip2px(28f);
            topMargin = DensityUtils.dip2px(10f);
        } else {
            if (type == FontUtils.FontSizeType.LARGE) {
                bgHeight = DensityUtils.dip2px(31f);
                topMargin = DensityUtils.dip2px(9.5f);
            } else if (type == FontUtils.FontSizeType.EXTRALARGE) {
                bgHeight = DensityUtils.dip2px(34f);
                topMargin = DensityUtils.dip2px(8f);
            } else if (type == FontUtils.FontSizeType.SUPERLARGE) {
                bgHeight = DensityUtils.dip2px(37f);
                topMargin = DensityUtils.dip2px(6f);
            } else {
                bgHeight = DensityUtils.dip2px(28f);
                topMargin = DensityUtils.dip2px(11f);
            }
        }
        // Only the last tab gets a 12 dp right margin, closing the end of the strip.
        int rightMargin = position == count - 1 ? DensityUtils.dip2px(12f) : 0;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, bgHeight);
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        bg.setLayoutParams(params);

        String tokenPosition;
        // Colors are read once per tab from the token theme for the current night flag.
        DefaultTokenTheme tokenTheme = TokenHolder.INSTANCE;
        int bgColor = tokenTheme.getTabBackgroundColor().getValue(mIsNight);
        int bgColor2 = tokenTheme.getTabSelectedBackgroundColor().getValue(mIsNight);
        int strokeColor = tokenTheme.getTabStrokeColor().getValue(mIsNight);
        // The bubble side follows the position; with a single tab, position 0 is also count - 1
        // but the first branch wins, so it gets "left".
        if (position == 0) {
            tokenPosition = "left";
        } else if (position == count - 1) {
            tokenPosition = "right";
        } else {
            tokenPosition = "middle";
        }
        // Two bubble drawables are combined: one filled with the normal tab color and no stroke,
        // one with the selected color, a stroke and a larger shadow radius.
        StateListDrawable stateListDrawable = SkinUtils.createStateListDrawable(new BubbleBuilder(tokenPosition)
                        .setRadiusToken(tokenTheme.getTabCornerRadius())
                        .setShadowDx(0f)
                        .setShadowDy(0f)
                        .setShadowRadius(0f)
                        .setShadowColor(0)
                        .setFillColor(bgColor)
                        .setStrokeColor(0)
                        .setShadowDx(0f)
                        .setShadowDy(2f)
                        .setShadowColor(168561935)
                        .setStrokeEnabled(false)
                        .setEdgeHeight(DensityUtils.dip2px(4f))
                        .setEdgeWidth(DensityUtils.dip2px(10f))
                        .build(),
                new BubbleBuilder(tokenPosition)
                        .setRadiusToken(tokenTheme.getTabCornerRadius())
                        .setShadowDx(0f)
                        .setShadowDy(2f)
                        .setShadowRadius(4f)
                        .setShadowColor(168561935)
                        .setFillColor(bgColor2)
                        .setStrokeColor(strokeColor)
                        .setStrokeEnabled(true)
                        .setEdgeHeight(DensityUtils.dip2px(4f))
                        .setEdgeWidth(DensityUtils.dip2px(10f))
                        .build());
        bg.setBackground(stateListDrawable);

        int horizontalMargin, insetRight;
        // Padding also depends on position: first tab 12 dp left and 15 dp right, last tab 18 and
        // 12, middle tabs 18 and 15; a single tab takes the first-tab values.
        if (position == 0) {
            horizontalMargin = DensityUtils.dip2px(12f);
            insetRight = DensityUtils.dip2px(15f);
        } else if (position == count - 1) {
            horizontalMargin = DensityUtils.dip2px(18f);
            insetRight = DensityUtils.dip2px(12f);
        } else {
            horizontalMargin = DensityUtils.dip2px(18f);
            insetRight = DensityUtils.dip2px(15f);
        }
        bg.setPadding(horizontalMargin, 0, insetRight, 0);

        String tabName;
        String txtLabel;
        if (!CollectionUtils.isEmpty(mDataList)
                && position < mDataList.size()) {

            txtLabel = mDataList.get(position).text;
            tabName = mDataList.get(position).language;

        } else {
            tabName = "";
            txtLabel = "";
        }
        // The label text is preferred for the title and the language is the fallback; for text ""
        // and language "EN" the title shows "EN".
        if (TextUtils.isEmpty(txtLabel)) {
            tv.setText(tabName);
        } else {
            tv.setText(txtLabel);
        }
        // The language view only gets text when both values are present; otherwise it keeps
        // whatever the layout gave it.
        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(txtLabel)) {
            customerTabLabel.setText(tabName);
        }
        updateTextViewTabStyle(tv, position);
        return layout;
    }

    @Override
    protected TextView getCustomTabTextView(View tab) {
        // Tells the base strip which view inside a tab holds the title text.
        return tab.findViewById(ViewIds.tab_title);
    }

    public void notifyModeChanged(boolean isNight) {
        mIsNight = isNight;
        // Stores the flag, then has the base strip restyle its tabs.
        updateTabStyles();
    }

    public void setIsNight(boolean isNight) {
        mIsNight = isNight;
    }

    @Override
    protected void updateTextViewTabStyle(TextView tv, int position) {
        QYControlTextView controlTextView;
        Logger2.debug(TAG, "updateTextViewTabStyle : position=" + position);

        // Styling needs the title's parent group and a language view inside it; if the title is
        // not a QYControlTextView or either view is missing, nothing changes.
        ViewGroup tabView = (ViewGroup) tv.getParent();
        if (tabView == null || !(tv instanceof QYControlTextView)) {
            return;
        }
        QYControlTextView language = tabView.findViewById(ViewIds.tab_language);
        if (null == language) {
            return;
        }

        // Selected tabs use variant 4 and font 1, others 0 and 0, applied alike to title and
        // language; mode is 1 at night and 0 by day. Setting the selected state on the parent
        // group also passes it to its children, so state-based backgrounds inside the tab switch
        // with it.
        if (mCurrentSelectedPosition == position) {
            // 选中
            controlTextView = (QYControlTextView) tv;
            controlTextView.setQyMode(mIsNight ? 1 : 0);
            controlTextView.setQyVariant(4);
            controlTextView.setQyFont(1);
            language.setQyMode(mIsNight ? 1 : 0);
            language.setQyVariant(4);
            language.setQyFont(1);
            // 选中样式标识
            tabView.setSelected(true);
        } else {
            // 未选中
            controlTextView = (QYControlTextView) tv;
            controlTextView.setQyMode(mIsNight ? 1 : 0);
            controlTextView.setQyVariant(0);
            controlTextView.setQyFont(0);
            language.setQyMode(mIsNight ? 1 : 0);
            language.setQyVariant(0);
            language.setQyFont(0);
            // 去选中样式标识
            tabView.setSelected(false);
        }
    }
}
