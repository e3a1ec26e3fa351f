/*
 * Adds a page indicator reading "current/total" to a focus-group row whose gallery pages through
 * its block models. The constructor records the block count in showSize. Each bind first removes
 * any indicator and page listener left by an earlier bind, finding them through the indicator's
 * view id and its tag. Then, for two or more blocks, it builds a new indicator in the gallery's
 * bottom-right corner and registers a listener that rewrites the text when a page is selected. The
 * indicator views live in model fields, so the listener writes to the one most recently built.
 */
package org.velreren.basecard.v3.vip;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import density.DensityUtils;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import p50.DrawableRes;
import p50.ViewIds;

public class VipLevelRowModel<VH extends FocusGroupRowModel.ViewHolder> extends FocusGroupRowModel<VH>{

    LinearLayout indexlayout;

    TextView indexview;

    /**
     * Block count taken once at construction. It stays 0 when the superclass list is null, which
     * keeps the indicator off.
     */
    int showSize = 0;

    public VipLevelRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType type, List blocks, CardLayout.CardRow row) {
        super(cardModelHolder, mode, blockBuilderFactory, viewType, type, blocks, row);
        if(mAbsBlockModelList != null){
            showSize = mAbsBlockModelList.size();
        }
    }


    /**
     * Builds the indicator: a vertical LinearLayout carrying the shared view id, holding a
     * TextView that starts at "1/N", e.g. "1/3" for three blocks. Rows with fewer than two blocks
     * get nothing.
     */
    private void addIndexView(ViewGroup rootlayout){
        if(showSize < 2){
            return;
        }
        indexlayout = new LinearLayout(rootlayout.getContext());
        indexlayout.setOrientation(LinearLayout.VERTICAL);
        indexview = new TextView(rootlayout.getContext());
        indexview.setBackgroundColor(Color.parseColor("#FF7E00"));
        indexview.setTextColor(Color.WHITE);
        indexview.setIncludeFontPadding(false); // 去除默认字体padding
        indexview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        // Text always starts on the first page; onPageSelected replaces it as the user pages.
        indexview.setText("1/" +showSize);
        indexview.setMinWidth(ScreenUtils2.dipToPxWithContext(rootlayout.getContext(),26));
        indexview.setBackgroundResource(DrawableRes.vipLevelIndexBg);
        indexview.setPadding(ScreenUtils2.dipToPxWithContext(rootlayout.getContext(),4),0,ScreenUtils2.dipToPxWithContext(rootlayout.getContext(),4),0);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indexlayout.setLayoutParams(parentParams);
        // onBindBlocksViewData searches for this id to remove the previous indicator when the
        // holder is bound again.
        indexlayout.setId(ViewIds.vipLevelIndexLayout);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dip2px(rootlayout.getContext(),8);
        layoutParams.bottomMargin = DensityUtils.dip2px(rootlayout.getContext(),6);
        layoutParams.gravity = Gravity.CENTER;
        indexlayout.addView(indexview,layoutParams);
        rootlayout.addView(indexlayout,parentParams);

    }


    @Override
    public View onCreateView(ViewGroup parent) {
        // Adds nothing to the superclass view; the indicator is added at bind time because it
        // depends on the bound gallery and block count.
        View root = super.onCreateView(parent);
        return root;
    }

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper helper) {
        super.onBindBlocksViewData(vh, helper);
        // Removing the old listener and view before adding new ones keeps a recycled holder from
        // stacking indicators and listeners across binds.
        View rootview = vh.galleryView.findViewById(ViewIds.vipLevelIndexLayout);
        // The listener was stored in the indicator layout's tag when it was registered.
        if(rootview != null && rootview.getTag() instanceof ViewPager.OnPageChangeListener){
            vh.galleryView.removeOnPageChangeListener((ViewPager.OnPageChangeListener) rootview.getTag());
        }
        if(rootview != null && rootview.getParent() instanceof ViewGroup){
            ViewGroup rootparent = (ViewGroup) rootview.getParent();
            rootparent.removeView(rootview);
        }
        if(showSize >= 2){
            addIndexView(vh.galleryView);
            ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(mAbsBlockModelList != null && mAbsBlockModelList.size() > 1){
                        // Page positions are zero-based, so position 2 with five blocks shows
                        // "3/5".
                        indexview.setText((position+1) + "/" + mAbsBlockModelList.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            vh.galleryView.addOnPageChangeListener(pageListener);
            // Keeping the listener in the tag lets the next bind unregister it.
            indexlayout.setTag(pageListener);
        }
    }
}
