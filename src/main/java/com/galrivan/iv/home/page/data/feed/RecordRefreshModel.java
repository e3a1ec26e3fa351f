/*
 * Finds the card item in a card list whose shadow card has the insert type "record", and refreshes
 * it. pickRecordRefreshModel reuses the previous model when the same item instance is found;
 * otherwise it cancels that model and builds a new one around a CardRefreshRenderModel. refresh
 * cancels the last request and creates a PageHandleWrapper, which forwards onRefreshSuccess to the
 * caller until it is cancelled. With no view history, the block's placed items are rearranged so
 * that a ranking item is at position 0. With a view history, a page is fetched and its cards are
 * merged with the host card on the main thread.
 */
package com.galrivan.iv.home.page.data.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;

import iv.home.cards.CardListController;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;

import app.playrecord.PlayRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class RecordRefreshModel {
    /**
     * Main-thread handler used to post network results that arrive on other threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final CardItem recordHostItem;
    private final CardModel recordHostCard;
    private final AbsFeedRenderModel recordShadowRefreshModel;
    /**
     * Handle of the most recent refresh. Each refresh cancels it before replacing it.
     */
    private IPageModel.PageHandle lastRequestHandle;

    private RecordRefreshModel(CardItem recordHostItem, CardModel recordHostCard, AbsFeedRenderModel recordShadowRefreshModel) {
        this.recordHostItem = recordHostItem;
        this.recordShadowRefreshModel = recordShadowRefreshModel;
        this.recordHostCard = recordHostCard;
    }

    /**
     * Provider with recommendation off and null id records, passed to the shadow refresh model.
     */
    private static class RequestProvider implements AbsFeedRenderModel.IRequestProvider {
        @Override
        public boolean isRecommendOn() {
            return false;
        }

        @Override
        public List<String> getQipuIdRecords() {
            return null;
        }
    }

    /**
     * 查找列表中的record卡片，返回对应的刷新模型
     */
    public static RecordRefreshModel pickRecordRefreshModel(RecordRefreshModel lastRecordRefreshModel,
                                                            CardListController cardListController,
                                                            String pageId, String rpage) {
        // 1.遍历列表所有的record，找到一个
        CardItem recordHostItem = null;
        // Only the first matching item is used. The insert type's text before the first colon must
        // equal "record", so "record:1" matches and "ranking:card" does not.
        for (CardItem child : cardListController.getItems()) {
            IVCardInfoModel shadow = child.getItemInfo().getShadowCard();
            if (shadow != null) {
                if (shadow.getInsertType() != null && shadow.getInsertType().split(":")[0].equals("record")) {
                    recordHostItem = child;
                    break;
                }
            }
        }
        if (recordHostItem == null) {
            return null;
        }

        // 2.存在且不变，则什么都不做
        if (lastRecordRefreshModel != null) {
            // The match is by identity. The same item instance returns the previous model
            // untouched, together with any request it has in flight.
            if (recordHostItem == lastRecordRefreshModel.recordHostItem) {
                return lastRecordRefreshModel;
            } else {
                lastRecordRefreshModel.cancel();
            }
        }

        // 3.新建一个刷新模型
        CardModel recordHostCard = recordHostItem.getBlock() == null ? null : recordHostItem.getBlock().getCard();
        // Returns null when the host item has no block or the block has no card. By this point a
        // previous model with a different item has already been cancelled.
        if (recordHostCard == null) {
            return null;
        }
        IVCardInfoModel shadowCardInfo = recordHostItem.getItemInfo().getShadowCard();
        AbsFeedRenderModel recordShadowRefreshModel = new CardRefreshRenderModel(shadowCardInfo, new RequestProvider(), pageId, rpage);
        return new RecordRefreshModel(recordHostItem, recordHostCard, recordShadowRefreshModel);
    }

    /**
     * Acts as both the handle returned to callers and the callback given to the refresh path.
     * Clearing the reference in cancel stops any later result from being forwarded.
     */
    static class PageHandleWrapper implements IPageModel.PageHandle, RecordRefreshModel.IDataCallback {
        private final AtomicReference<RecordRefreshModel.IDataCallback> callbackReference;
        protected NetworkClient.Cancelable mNetHandler;
        private boolean canceled;

        public PageHandleWrapper(RecordRefreshModel.IDataCallback callback) {
            this.callbackReference = new AtomicReference<>(callback);
        }

        @Override
        public final void cancel() {
            RecordRefreshModel.IDataCallback dataCallback = callbackReference.get();
            // If the wrapped callback is itself a PageModel.PageHandleWrapper, it is cancelled
            // too, so cancellation passes down the chain.
            if (dataCallback instanceof PageModel.PageHandleWrapper) {
                ((PageModel.PageHandleWrapper) dataCallback).cancel();
            }
            callbackReference.set(null);
            if (mNetHandler != null) {
                mNetHandler.cancel();
            }
            canceled = true;
        }

        @Override
        public final boolean isCanceled() {
            return canceled;
        }

        @Override
        public void onRefreshSuccess(CardItem recordHostItem) {
            RecordRefreshModel.IDataCallback dataCallback = callbackReference.get();
            if (dataCallback != null) {
                dataCallback.onRefreshSuccess(recordHostItem);
            }
        }
    }

    private void refreshInner(final PageHandleWrapper handle) {
        refreshInner2(handle);
    }

    private void refreshInner2(final PageHandleWrapper handle) {
        // A null first view history selects the local path that only reorders placed items. Any
        // history leads to a network refresh.
        final PlayRecord history = recordShadowRefreshModel.getFirstViewHistory();
        Log.i("xxxxxxxxxxxxxx", "refreshInner2() history: " + history);
        if (history == null) {
            // 如果没有播放记录，则用榜单替换record卡片
            boolean needReplaceRecordWithRank = false;
            BlockModel2 blockModel = recordHostItem.getBlock();
            int rankingPosition = -1;
            if (blockModel != null && blockModel.getBlockInfo() != null) {
                List<IVItemInfoModel> placeItems = blockModel.getBlockInfo().getPlacedItems();
                boolean placeTopRank = false;// 位置0是否放了榜单
                // placeTopRank is true only when item 0's shadow card has a body with an item
                // list. The list is searched for a ranking only in that case.
                if (placeItems != null && !placeItems.isEmpty()) {
                    IVItemInfoModel itemInfoModel = placeItems.get(0);
                    if (itemInfoModel.getShadowCard() != null &&
                            itemInfoModel.getShadowCard().getBody() != null
                            && itemInfoModel.getShadowCard().getBody().getItems() != null) {
                        placeTopRank = true;
                    }
                }
                if (placeTopRank) {
                    Log.i("xxxxxxxxxxxxxx", "refreshInner2() 寻找榜单覆盖的card");
                    // Finds the first placed item whose shadow insert type is exactly
                    // "ranking:card".
                    for (int i = 0; i < placeItems.size(); i++) {
                        IVItemInfoModel itemInfoModel = placeItems.get(i);
                        if (itemInfoModel != null && itemInfoModel.getShadowCard() != null) {
                            String insetType = itemInfoModel.getShadowCard().getInsertType();
                            if(!TextUtils.isEmpty(insetType) && insetType.equals("ranking:card")) {
                                rankingPosition = i;
                                break;
                            }
                        }
                    }
                }
                Log.i("xxxxxxxxxxxxxx", "refreshInner2() index: " + rankingPosition);
                needReplaceRecordWithRank = rankingPosition != -1;
                if (needReplaceRecordWithRank) {
                    // The move runs only when the block's item list is non-empty. It removes index
                    // 0 and inserts the ranking item there, so placed items [A, B, R] with R at 2
                    // become [R, B, R].
                    if (blockModel.getBlockInfo().getItems() != null && !blockModel.getBlockInfo().getItems().isEmpty()) {
                        // 把榜单item放到位置0上
                        IVItemInfoModel itemInfoModel = placeItems.get(rankingPosition);
                        blockModel.getBlockInfo().getPlacedItems().remove(0);
                        blockModel.getBlockInfo().getPlacedItems().add(0, itemInfoModel);
                    }
                }
            }
            // Reports success synchronously on this path, whether or not any item was moved.
            handle.onRefreshSuccess(recordHostItem);
            return;
        }
        // The network cancelable is stored on the handle so that cancel() can also abort the
        // request.
        handle.mNetHandler = recordShadowRefreshModel.requestNextPage(new ResultCallback<IVPageInfoData>() {
            private void handleResult(PageHandleWrapper handle, ApiResponse response) {
                // Checked again because the handle can be cancelled between posting the result and
                // running it.
                if (handle.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    BlockModel2 blockModel = recordHostItem.getBlock();
                    // Returns without notifying the callback when the host card has no block.
                    if (recordHostCard.getBlock() == null) {
                        return;
                    }
                    // Placed items are cleared before the fetched cards are merged.
                    blockModel.getBlockInfo().setPlacedItems(null);
                    IVCardInfoModel recordHostCardInfo = recordHostCard.getCardInfo();
                    IVPageInfoData iVPageInfoData = (IVPageInfoData) response.getResult();
                    IVPageInfoModel model = iVPageInfoData == null ? null : iVPageInfoData.getData();
                    List<IVCardInfoModel> cardInfoModels = model == null ? null : model.getCards();
                    // An empty or missing card list ends the refresh without calling the callback.
                    if (cardInfoModels != null && !cardInfoModels.isEmpty()) {
                        // The host card's info is appended after the fetched cards. The map passed
                        // to mergeCards is a new HashMap, so changes it makes to the map do not
                        // reach the host card's own map.
                        cardInfoModels.add(recordHostCardInfo);
                        Map pendingInsertCard = recordHostCardInfo.getPendingInsertCardMap();
                        if (pendingInsertCard == null) {
                            pendingInsertCard = new HashMap<>();
                        } else {
                            pendingInsertCard = new HashMap<>(pendingInsertCard);
                        }
                        new PageModel().mergeCards(pendingInsertCard, model);
                        handle.onRefreshSuccess(recordHostItem);
                    }
                }
            }

            @Override
            public void onResult(ApiResponse<IVPageInfoData> response) {
                if (handle.isCanceled()) {
                    return;
                }
                Runnable runnable = () -> handleResult(handle, response);
                // Results already on the main thread run immediately; results on any other thread
                // are posted to the main looper.
                if (Looper.getMainLooper().isCurrentThread()) {
                    runnable.run();
                } else {
                    handler.post(runnable);
                }
            }
        });
    }

    /**
     * 取消最近的请求
     */
    public void cancel() {
        // Calling this again does nothing, because the handle is set to null after it is
        // cancelled.
        if (lastRequestHandle != null) {
            lastRequestHandle.cancel();
            lastRequestHandle = null;
        }
    }

    public void refresh(IDataCallback dataCallback) {
        if (lastRequestHandle != null) {
            lastRequestHandle.cancel();
        }
        // The new handle replaces the cancelled one before the refresh starts, so a later cancel()
        // targets this request.
        PageHandleWrapper handle = new PageHandleWrapper(dataCallback);
        lastRequestHandle = handle;
        refreshInner(handle);
    }

    public interface IDataCallback {
        public void onRefreshSuccess(CardItem recordHostItem);
    }
}
