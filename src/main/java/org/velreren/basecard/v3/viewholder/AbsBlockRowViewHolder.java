/*
 * Row-level holder that owns the block holders stored in its root view's tag and passes row-wide
 * work down to them. The constructor reads that list and makes this row each block's parent.
 * setAdapter, onViewRecycled, registerCardSystemBroadcast and registerEventBus then act on every
 * listed block, and all but onViewRecycled also act on the row itself. The row also picks its
 * display measure sample view from the blocks. It loads remote images into view backgrounds, and
 * loadBackground uses a URL tag on the view so that only the image for the latest request is
 * shown.
 */
package org.velreren.basecard.v3.viewholder;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import card.broadcast.CardBroadcastManager;
import app.common.ResultCallback;
import res.ViewIds;

/**
 * desp：定义RowViewHolder的基类<br/>
 * 默认处理了block的ViewHolder刷新数据<br/>
 */
public class AbsBlockRowViewHolder extends RowViewHolder {
    /**
     * Replaced as a whole by refreshBlockViewHolders. The loops below guard it with
     * CollectionUtils.isCollectionEmpty, and onViewRecycled guards it with an explicit null and
     * size check.
     */
    protected List<BlockViewHolder> blockViewHolders;

    public AbsBlockRowViewHolder(View rootView) {
        super(rootView);
        this.blockViewHolders = ViewTagUtils.getBlockHolderListTag(rootView);
        // The parent link set here lets each block's getRootViewHolder, and through it getRawX,
        // getRawY and getLocationData, reach this row or the holder above it.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                blockViewHolder.setParentHolder(this);
            }
        }
    }

    public List<BlockViewHolder> getBlockViewHolders() {
        return blockViewHolders;
    }

    @Override
    public View getDisplayMeasureSampleView() {
        // The first block whose model answers true to displayMeasureSample supplies the view,
        // through its own getDisplayMeasureSampleView; null holders and null models are skipped.
        // For blocks A, B and C where only B and C answer true, B's view is returned. With no such
        // block the row falls back to its own sample view, which is its root view unless
        // setDisplayMeasureSampleView changed it.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (BlockViewHolder childViewHolder : blockViewHolders) {
                if (childViewHolder != null) {
                    AbsBlockModel blockModel = childViewHolder.blockModel;
                    if (blockModel != null && blockModel.displayMeasureSample()) {
                        return childViewHolder.getDisplayMeasureSampleView();
                    }
                }
            }
        }
        return super.getDisplayMeasureSampleView();
    }

    @Override
    public boolean isRegisterCardSystemBroadcast() {
        // Returns true as soon as one block asks for system broadcasts, or when the row itself
        // implements both ICardSystemBroadcastRegister and ICardBroadcastReceiver.
        // registerCardSystemBroadcast applies the same two tests when it registers.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                if (blockViewHolder.isRegisterCardSystemBroadcast()) {
                    return true;
                }
            }
        }
        return (this instanceof ICardSystemBroadcastRegister) && (this instanceof ICardBroadcastReceiver);
    }

    /**
     * An empty url does nothing. The url is stored as a tag on the view before the request starts,
     * and each completion path compares that tag with its own url. If the view was given another
     * url in the meantime, the older image is dropped instead of overwriting the newer one. The
     * blur flag picks both the listener and the converter: with blur, scaleAndBlurSafely or its
     * async form runs with 20 and 10; without it, applyBlur runs. maskColor goes to either
     * transform, and load errors are ignored.
     */
    public void loadBackground(final View view, final String url, final boolean blur, final int maskColor) {
        //根据url加载bitmap
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        view.setTag(ViewIds.IMAGE_URL_TAG, url);
        ImageLoadHelper.getInstance().loadBitmap(view.getContext(), url,
                blur ? new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String requestId) {
                        BitmapTransforms.scaleAndBlurSafelyAsync(bitmap, maskColor, 20, 10, view, new BitmapCallback() {
                            @Override
                            public void showBitmap(Bitmap bitmap) {
                                // The transform finishes asynchronously, so the tag is checked
                                // here, after it completes, rather than before it starts.
                                if (StringUtils2.isEqual(url, (String) view.getTag(ViewIds.IMAGE_URL_TAG))) {
                                    doWithBitmap(bitmap, view);
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {

                    }
                } : new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String requestId) {
                        BitmapTransforms.applyBlurAsync(bitmap, maskColor, view, new BitmapCallback() {
                            @Override
                            public void showBitmap(Bitmap bitmap) {
                                if (StringUtils2.isEqual(url, (String) view.getTag(ViewIds.IMAGE_URL_TAG))) {
                                    doWithBitmap(bitmap, view);
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {

                    }
                },
                new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Exception e, Bitmap bitmap) {
                        // This callback applies the bitmap only if the view's URL tag still matches. A
                        // null bitmap is ignored by doWithBitmap.
                        if (StringUtils2.isEqual(url, (String) view.getTag(ViewIds.IMAGE_URL_TAG))) {
                            doWithBitmap(bitmap, view);
                        }
                    }
                },
                blur ? new ImageLoadHelper.BitmapConverter<Bitmap>() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        // The converter works on raw bytes and decodes with the CardContext
                        // context, not the view's.
                        final Bitmap bitmap = ImageLoadHelper.decodeBitmap(CardContext.getContext(), data);
                        return BitmapTransforms.scaleAndBlurSafely(bitmap, maskColor, 20, 10);
                    }
                } : new ImageLoadHelper.DefaultBitmapConverter() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        // The default conversion decodes first, then the result goes through
                        // applyBlur with the mask colour.
                        Bitmap srcBitmap = super.convert(data);
                        return BitmapTransforms.applyBlur(srcBitmap, maskColor);
                    }
                });

    }

    /**
     * Shared sink for every load path; a null bitmap leaves the current background unchanged.
     */
    private void doWithBitmap(Bitmap bitmap, View view) {
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bitmap));
        }
    }

    @Override
    public void onViewRecycled() {
        final List<BlockViewHolder> viewHolders = getBlockViewHolders();
        // Forwards recycling to each block holder by index, in list order.
        if ((viewHolders != null) && (viewHolders.size() > 0)) {
            for (int i = 0, size = viewHolders.size(); i < size; i++) {
                AbsViewHolder holder = viewHolders.get(i);
                holder.onViewRecycled();
            }
        }
    }

    /**
     * 当rowViewHolder重新绑定到新rootView时，需要重新获取其中的blockViewHolder
     */
    public void refreshBlockViewHolders(View rootView) {
        // Only the list is replaced. Parent links and the adapter are set only by the constructor
        // and setAdapter, so a caller that needs them on the new blocks must set them itself.
        this.blockViewHolders = ViewTagUtils.getBlockHolderListTag(rootView);
    }

    public void registerCardSystemBroadcast(CardBroadcastManager cardLocalBroadcastManager) {
        // A null manager means nothing is registered.
        if (cardLocalBroadcastManager == null) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (BlockViewHolder viewHolder : blockViewHolders) {
                // A block answering true here is cast to ICardSystemBroadcastRegister and
                // ICardBroadcastReceiver, so it must implement both or a ClassCastException
                // follows. Blocks are registered before the row, and any holder whose
                // createSystemBroadcastFilters returns an empty array is skipped.
                if (viewHolder.isRegisterCardSystemBroadcast()) {
                    IntentFilter[] filters = ((ICardSystemBroadcastRegister) viewHolder).createSystemBroadcastFilters();
                    if (!CollectionUtils.isArrayEmpty(filters)) {
                        cardLocalBroadcastManager.registerReceiver((ICardBroadcastReceiver) viewHolder, filters);
                    }
                }
            }
        }
        if ((this instanceof ICardSystemBroadcastRegister) && (this instanceof ICardBroadcastReceiver)) {
            IntentFilter[] filters = ((ICardSystemBroadcastRegister) this).createSystemBroadcastFilters();
            if (!CollectionUtils.isArrayEmpty(filters)) {
                cardLocalBroadcastManager.registerReceiver((ICardBroadcastReceiver) this, filters);
            }
        }
    }

    public void registerEventBus(ICardEventBusRegister eventBusRegister) {
        // A null register is a no-op. Each block that returns true from shouldRegisterCardEventBus
        // goes to registerYoungGen first, then the row if it does too. The default in
        // AbsViewHolder is false.
        if (eventBusRegister == null) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (AbsViewHolder viewHolder : blockViewHolders) {
                if (viewHolder.shouldRegisterCardEventBus()) {
                    eventBusRegister.registerYoungGen(viewHolder);
                }
            }
        }
        if (shouldRegisterCardEventBus()) {
            eventBusRegister.registerYoungGen(this);
        }
    }

    @Override
    public void setAdapter(ICardAdapter iCardAdapter) {
        super.setAdapter(iCardAdapter);
        // Blocks get the same adapter so that their getEventBinder, getUIHandler and
        // getCardContext resolve through it. A block without an adapter has no event binder, and
        // its bind calls do nothing.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                blockViewHolder.setAdapter(iCardAdapter);
            }
        }
    }


    public void setViewBackground(final View view, String bkImgUrl) {
        // Unlike loadBackground, no URL tag is set or compared and the default converter runs
        // without blur, so any non-null bitmap delivered through either callback is applied. An
        // error leaves the background as it is.
        ImageLoadHelper.getInstance().loadBitmap(view.getContext(), bkImgUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    doWithBitmap(bitmap, view);
                }
            }

            @Override
            public void onErrorResponse(int i) {
            }
        }, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception e, Bitmap bitmap) {
                if (bitmap != null) {
                    doWithBitmap(bitmap, view);
                }
            }
        }, ImageLoadHelper.DEFAULT_CONVERTER);
    }
}
