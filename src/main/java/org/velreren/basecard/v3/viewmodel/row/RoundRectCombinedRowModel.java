/*
 * Lays out sub-rows vertically inside one padded container, and loads background images scaled to
 * the view. onCreateView creates the holder, tags the container with it, and builds one sub-holder
 * for each sub-row model. dispatchOnBindViewData pairs models and holders by index, and binds each
 * one with the screen width minus the side padding. The holder's setViewBackground loads an image
 * URL and applies the bitmap only if the view still wants that URL.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import res.ViewIds;

import app.common.ResultCallback;

public class RoundRectCombinedRowModel extends CombinedRowModel<RoundRectCombinedRowModel.ViewHolder> {
    public RoundRectCombinedRowModel(CardModelHolder cardHolder, List rowList, ICardMode iCardMode, int layoutId, RowModelType rowModelType) {
        super(cardHolder, rowList, iCardMode, layoutId, rowModelType);
    }

    @Override
    public void dispatchOnBindViewData(RoundRectCombinedRowModel.ViewHolder holder, ICardHelper helper) {
        // 15 dp on each side, so the sub-rows are given the screen width minus 30 dp below.
        holder.mRootView.setPadding(ScreenUtils2.dipToPx(15.0F), 0, ScreenUtils2.dipToPx(15.0F), 0);
        setBackground(holder);
        setRowVisible(holder, mVisible);
        if (CollectionUtils.isNotEmpty(mRowList) && CollectionUtils.isNotEmpty(holder.subRowHolderList)) {
            // Taking the smaller size keeps a model list and a holder list of different lengths
            // from going out of range; unmatched entries are left unbound.
            int size = Math.min(mRowList.size(), holder.subRowHolderList.size());
            for (int i = 0; i < size; i++) {
                AbsRowModel rowModel = mRowList.get(i);
                AbsViewHolder viewHolder = holder.subRowHolderList.get(i);
                if (rowModel == null || viewHolder == null || !(viewHolder instanceof RowViewHolder)) {
                    continue;
                }
                // Example: on a 1080 px screen at density 3, 30 dp is 90 px, so each sub-row gets
                // 990 px.
                rowModel.setRowWidth(ScreenUtils2.getScreenWidth(CardContext.getContext()) - ScreenUtils2.dipToPx(30.0F));
                viewHolder.setViewModel(rowModel);
                rowModel.onBindViewData((RowViewHolder) viewHolder, helper);
            }
        }
    }

    @Override
    public int getRowWidth(Context context) {
        return super.getRowWidth(context);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        LinearLayout container = new LinearLayout(parent.getContext());
        RoundRectCombinedRowModel.ViewHolder viewHolder = new RoundRectCombinedRowModel.ViewHolder(container);
        container.setTag(viewHolder);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(generateDefaultLayoutParams(parent));
        if (CollectionUtils.isNotEmpty(mRowList)) {
            List<AbsViewHolder> viewHolders = new ArrayList<>();
            for (AbsRowModel rowModel : mRowList) {
                AbsViewHolder absViewHolder = createRowModelViewHolder(container, rowModel, viewHolder);
                viewHolders.add(absViewHolder);
                // The same list is reassigned on every pass, so after the loop the holder sees all
                // sub-holders. An empty model list leaves the field unchanged.
                viewHolder.subRowHolderList = viewHolders;
            }
        }
        return container;
    }

    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null bitmap leaves the current background unchanged.
         */
        private void doWithBitmap(Bitmap bitmap, View view) {
            if (bitmap != null) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
            }
        }

        @Override
        public void setViewBackground(final View view, final String imageUrl) {
            if (StringUtils2.isEmpty(imageUrl)) {
                return;
            }
            // Records the latest requested URL on the view, so late results for an older URL can
            // be told apart.
            view.setTag(ViewIds.background_image_url, imageUrl);
            ImageLoadHelper.getInstance().loadImage(view.getContext(), imageUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                    // Scales the loaded bitmap to the view off the calling path, then checks the
                    // URL tag before applying it.
                    BitmapTransforms.scaleBitmapAsync(bitmap, view, new BitmapCallback() {
                        @Override
                        public void showBitmap(Bitmap bitmap) {
                            // Skip if the view was rebound to another url meanwhile
                            if (StringUtils2.isEqual(imageUrl, (String) view.getTag(ViewIds.background_image_url))) {
                                doWithBitmap(bitmap, view);
                            }
                        }
                    });
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception error, Bitmap response) {
                    // This result path applies the bitmap without the URL check, and doWithBitmap
                    // ignores a null response.
                    doWithBitmap(response, view);
                }
            }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] rawData) {
                    // Decodes the raw bytes and scales them to the view's size.
                    return BitmapTransforms.scaleBitmap(ImageLoadHelper.decodeBitmap(CardContext.getContext(), rawData), view);
                }
            });
        }
    }
}
