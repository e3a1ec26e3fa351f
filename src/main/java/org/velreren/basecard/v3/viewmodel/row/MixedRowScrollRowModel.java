/*
 * Turns a horizontal scroll row into a two-row horizontal grid whose first item fills a whole
 * column. extractDisplayBlocks caches the shown blocks in mShowBlockList. Both the span lookup and
 * the item decoration read that list by adapter position, and they fall back to defaults for
 * positions it doesn't cover. setBackground loads a card background image when the card gives a
 * URL and otherwise uses the parent's background. On pages of type "myvip", onCreateView also
 * clears the list padding and may add a bottom margin.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import p50.ViewIds;

import app.common.ResultCallback;

public class MixedRowScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {
    /**
     * Replaced by extractDisplayBlocks; it starts empty, so the lookups below see no blocks until
     * then.
     */
    List<AbsBlockModel> mShowBlockList = new ArrayList<>();

    public MixedRowScrollRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int i, RowModelType rowModelType, List list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, i, rowModelType, list, cardRow);
    }

    @Override
    protected void setBackground(final VH viewHolder) {
        // Only a non-empty background URL takes the image path; a missing show_control, background
        // or URL uses the parent's background.
        if (mCard.show_control != null && mCard.show_control.background != null && StringUtils2.isNotEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            ImageLoadHelper.getImageLoader().loadImage(viewHolder.mRootView.getContext(), url, new AbstractImageLoader.ImageListener() {
                // On failure nothing is set, so the row keeps whatever background it already had.
                @Override
                public void onErrorResponse(int result) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    doWithBitmap(bitmap, viewHolder);
                }
            }, new ResultCallback<Bitmap>() {
                // Both this callback and the listener above hand the bitmap to doWithBitmap, which
                // ignores a null bitmap, so an exception that comes with no bitmap leaves the
                // background unchanged.
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    doWithBitmap(bitmap, viewHolder);
                }
            }, ImageLoadHelper.DEFAULT_CONVERTER);
        } else {
            super.setBackground(viewHolder);
        }
    }

    private void doWithBitmap(Bitmap bitmap, VH viewHolder) {
        if (bitmap != null) {
            // An opaque white layer goes under the bitmap, so transparent parts of the image show
            // white instead of whatever lies behind the row.
            ColorDrawable color = new ColorDrawable(0xffffffff);
            Drawable[] layers = new Drawable[2];
            layers[0] = color;
            layers[1] = new BitmapDrawable(bitmap);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            viewHolder.mRootView.setBackground(layerDrawable);
        }
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = super.createRecyclerView(context);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Returns with no offsets for a view not yet bound to a position (negative) or a
                // position beyond mShowBlockList.
                if (position < 0 || CollectionUtils.isCollectionEmpty(mShowBlockList) || mShowBlockList.size() <= position) {
                    return;
                }

                AbsBlockModel blockModel = mShowBlockList.get(position);
                if (blockModel != null && blockModel.getBlock() != null) {
                    int blockType = blockModel.getBlock().block_type;
                    // Item 0 with block type 759 gets 5dp on the right only. Other odd positions
                    // get 4dp on the right. Other even positions, including item 0 of any other
                    // type, get 4dp on the right and 10dp at the bottom. For example, positions 1
                    // and 3 get right spacing only, while 2 and 4 also get 10dp below.
                    if (position == 0 && blockType == 759) {
                        outRect.right = (DensityUtils.dp2px(5f));
                    } else if (position % 2 == 1) {
                        outRect.right = (DensityUtils.dp2px(4f));
                    } else {
                        outRect.right = (DensityUtils.dp2px(4f));
                        outRect.bottom = (DensityUtils.dp2px(10f));
                    }
                }
            }
        });


        return recyclerView;
    }


    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        mShowBlockList = super.extractDisplayBlocks();
        return mShowBlockList;
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        // Span count 2 with horizontal orientation gives two rows that scroll sideways; despite
        // the variable name, this is a grid.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the cached block list take a single span.
                if (CollectionUtils.isCollectionEmpty(mShowBlockList) || mShowBlockList.size() <= position) {
                    return 1;
                }
                // Item 0 takes both spans, so it fills the first column alone and later items pair
                // up in the following columns. With five items, 0 fills the first column, 1 and 2
                // share the second, and 3 and 4 share the third.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        return linearLayoutManager;
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        // Set before super.onCreateView so the flag is already in place while the base view is
        // built.
        enablePadding = true;
        View view = super.onCreateView(viewGroup);
        Card card = mCardHolder.getCard();

        // Only rows on a page whose page_t is "myvip" change the list's padding and margin.
        if (card != null && "myvip".equals(card.page.pageBase.page_t)) {
            RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);

            // Clears all four paddings of the list on these pages.
            recyclerView.setPadding(0, 0, 0, 0);
            if (card.has_bottom_bg == 1 && card.show_control != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                // Creates MATCH_PARENT by WRAP_CONTENT params when the list has none yet, so the
                // margin can still be applied.
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.bottomMargin = DensityUtils.dp2px(8f);
                recyclerView.setLayoutParams(layoutParams);
            }
        }

        return view;
    }
}
