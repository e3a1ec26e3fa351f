/*
 * Switch-group row model. It resets the holder's batch index after each handled row message and
 * draws its background from a remote image. The image URL comes from per-row images for the first
 * two rows, or from the card's show_control background. The loaded bitmap becomes the root view's
 * background. A scale other than 1 also sets the row height from the screen width. With no URL,
 * the superclass background applies.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import app.common.ResultCallback;

public class SwitchGroupRowModel extends CommonRowModel {

    public SwitchGroupRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory mBlockBuilderFactory, int position, RowModelType rowModelType, List data, CardLayout.CardRow rowLayout) {
        super(cardHolder, cardMode, mBlockBuilderFactory, position, rowModelType, data, rowLayout);
    }

    /**
     * Calls super first, so the holder's batch index is 0 after every handled message, whatever
     * the superclass did to it.
     */
    @Override
    public void beforeHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent event, HashMap datas) {
        super.beforeHandleMassage(cardModelHolder, event, datas);
        cardModelHolder.setBatchIndex(0);
    }

    @Override
    protected void setBackground(final RowViewHolder viewHolder) {
        Card card = mCardHolder.getCard();
        float scale = 1;
        String url = "";
        // With rowSeperateImg set, only list positions 0 and 1 get an image, each with a 1.87
        // scale. Later rows keep an empty URL and use the superclass background.
        if (card != null && "1".equals(card.getValueFromKv("rowSeperateImg"))) {
            int index = mCardHolder.getModelList().indexOf(this);
            if (index == 0) {
                url = card.getValueFromKv("firstRowImg");
                scale = 1.87f;
            }
            if (index == 1) {
                url = card.getValueFromKv("secondRowImg");
                scale = 1.87f;
            }
        }  else {
            // When show_first_bg_image is set, any earlier SwitchGroupRowModel in the list
            // suppresses the show_control image, so only the first such row shows it. Without the
            // flag, every row may show it.
            boolean bHasRow = false;
            if (card != null && "1".equals(card.getValueFromKv("show_first_bg_image"))) {
                if (mCardHolder.getModelList() != null) {
                    int index = mCardHolder.getModelList().indexOf(this);
                    for(int i = 0; i < index; i ++) {
                        if (mCardHolder.getModelList().get(i) instanceof SwitchGroupRowModel) {
                            bHasRow = true;
                            break;
                        }
                    }
                }
            }

            if (card != null && card.show_control != null && !bHasRow) {
                // 当前背景
                if (card.show_control.background != null && StringUtils2.isNotEmpty(card.show_control.background.getUrl())) {
                    url = card.show_control.background.getUrl();
                }
            }
        }

        // The listener and the result callback apply the same bitmap handling, whichever of them
        // the loader calls.
        if (!"".equals(url) && url != null) {
            final float finalScale = scale;
            ImageLoadHelper.getInstance()
                    .loadImage(viewHolder.mRootView.getContext(), url, new AbstractImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(int result) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        viewHolder.mRootView.setBackground(new BitmapDrawable(viewHolder.mRootView.getContext().getResources(), bitmap));
                        if (finalScale != 1) {
                            ViewGroup.LayoutParams params = viewHolder.mRootView.getLayoutParams();
                            // Example: an app screen width of 1080 with scale 1.87 gives a height
                            // of 577 pixels.
                            params.height = (int) (ScreenUtils2.getAppScreenWidth() / finalScale);
                            viewHolder.mRootView.setLayoutParams(params);
                        }
                    }
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    if (bitmap != null) {
                        viewHolder.mRootView.setBackground(new BitmapDrawable(viewHolder.mRootView.getContext().getResources(), bitmap));
                        if (finalScale != 1) {
                            ViewGroup.LayoutParams params = viewHolder.mRootView.getLayoutParams();
                            params.height = (int) (ScreenUtils2.getAppScreenWidth() / finalScale);
                            viewHolder.mRootView.setLayoutParams(params);
                        }
                    }
                }
            }, ImageLoadHelper.DEFAULT_CONVERTER);
        } else {
            super.setBackground(viewHolder);
        }

    }
}
