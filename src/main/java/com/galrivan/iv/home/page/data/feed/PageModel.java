/*
 * Builds a paged home feed from network responses and a cached copy of the first page. Each
 * request either fetches the next main page through a render model or, if an earlier page was
 * split, serves the next queued part first. Cards with non-empty card-more append parameters split
 * a page into an ordered queue of parts, which is drained before the main model is asked again.
 * Cards carrying an insert type are taken out of the page and placed into other cards' items by
 * those cards' merge rules. Results reach the caller through a cancellable wrapper that posts to
 * the main thread, and a second wrapper records item qipuIds so a recommend card can drop items
 * already shown.
 */
package com.galrivan.iv.home.page.data.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.home.page.data.FeedCacheManager;
import com.galrivan.iv.ivbase.util.ImageUtil;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.JsonDataParser;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.velreren.video.iv.home.uikit.model.IVBase;
import com.velreren.video.iv.home.uikit.model.IVBlockInfoModel;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.home.uikit.model.IVLayoutStyle;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPingBack;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

import app.logging.Logger2;
public class PageModel implements IPageModel, AbsFeedRenderModel.IRequestProvider {

    private static final String TAG = "PageModel";
    /**
     * Delay before the single retry allowed for a knowledge card-more part that returned no cards.
     */
    private static final long KNOWLEDGE_CARD_MORE_RETRY_DELAY_MS = 1000L;

    /**
     * Sits between the network callbacks and the caller's callback. After cancel the reference is
     * cleared and the handler is nulled, so every later or still-pending result is dropped.
     */
    static class PageHandleWrapper implements PageHandle, DataCallback {

        private final AtomicReference<DataCallback> callbackReference;
        private Handler handler = new Handler(Looper.getMainLooper());
        private boolean canceled;

        /**
         * When false, onCachedResult runs the callback on the calling thread instead of posting;
         * onSuccess and onFailure always post to the main looper.
         */
        private boolean requestInLayout;

        /**
         * Defaults to posting cached results as well.
         */
        public PageHandleWrapper(DataCallback dataCallback) {
            this(true, dataCallback);
        }

        public PageHandleWrapper(boolean requestInLayout, DataCallback dataCallback) {
            this.requestInLayout = requestInLayout;
            callbackReference = new AtomicReference<>(dataCallback);
        }

        @Override
        public final void cancel() {
            // Cancelling cascades into a nested wrapper, so cancelling the outer handle also stops
            // an inner one.
            final DataCallback callback = callbackReference.get();
            if (callback instanceof PageHandleWrapper) {
                ((PageHandleWrapper) callback).cancel();
            }
            callbackReference.set(null);
            if (mNetHandler != null) {
                mNetHandler.cancel();
            }
            canceled = true;
            if (handler != null) {
                // Removing all callbacks also drops a delayed knowledge retry posted on this
                // handler, so it never fires after cancel.
                handler.removeCallbacksAndMessages(null);
            }
            // With the handler null, every on* method returns at its first check.
            handler = null;
        }

        @Override
        public final boolean isCanceled() {
            return canceled;
        }

        /**
         * Network handle cancelled together with this wrapper when it has been set.
         */
        protected NetworkClient.Cancelable mNetHandler;

        /**
         * Receives the success flag and raw body before parsing outcomes are delivered; empty
         * here, while the first-page wrapper overrides it to cache the body.
         */
        public void onDataGet(boolean isSuccess, String data) {}

        @Override
        public void onCachedResult(final IVPageInfoModel model) {
            if (handler == null) return;
            // The callback is read inside the runnable, so a cancel that happens after posting
            // still suppresses delivery.
            Runnable runnable = () -> {
                        DataCallback callback = callbackReference.get();
                        if (callback != null) {
                            callback.onCachedResult(model);
                        }
            };
            if (requestInLayout) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void onSuccess(final IVPageInfoModel model) {
            if (handler == null) {
                return;
            }
            // Reading the reference at run time rather than at post time lets a cancel between the
            // two drop the result.
            handler.post(() -> {
                DataCallback callback = callbackReference.get();
                if (callback != null) {
                    callback.onSuccess(model);
                }
            });
        }

        @Override
        public void onFailure(final String msg) {
            if (handler == null) {
                return;
            }
            handler.post(() -> {
                DataCallback callback = callbackReference.get();
                if (callback != null) {
                    callback.onFailure(msg);
                }
            });
        }

    }

    public String mTitle;  //首页标题
    private AbsFeedRenderModel renderModel;
    /**
     * Queue of split parts for the current page; index 0 is always the part served next.
     */
    private List<MultiPartRenderModel> multiPartList = new ArrayList<>();
    /**
     * Parts that have already used their one empty-result retry; a part is removed when it leaves
     * the queue.
     */
    private final Set<MultiPartRenderModel> knowledgeEmptyCardRetriedSet = new HashSet<>();
    private String mRPage;
    /**
     * qipuIds of delivered items in arrival order; recordQipuIds trims the list so the newest ones
     * are kept.
     */
    private final List<String> qipuIdRecords = new ArrayList<>();
    /**
     * Insert cards still waiting to be placed, keyed by the text of insertType before the first
     * ':'; an entry is removed once it is placed.
     */
    private final Map<String, IVCardInfoModel> pendingInsertCardMap = new HashMap<>();
    /**
     * Every insert card seen since the last first-page request; entries are not removed after
     * placement.
     */
    private final Map<String, IVCardInfoModel> allInsertCardMap = new HashMap<>();
    private FeedCacheManager feedCacheManager;
    /**
     * Read at construction, then refreshed by requestFirstPage and checkRecommendSwitchChanged.
     */
    boolean recommendSwitch = SpeakerPreferences.getRecommendSwitch(QyContext.getAppContext());

    /**
     * Only the first card whose source is "feedRecommend" is handled. With the switch off it is
     * removed from the page; otherwise its items are de-duplicated and regrouped. The break right
     * after keeps the for-each loop from going on over a list it has just changed.
     */
    private void checkRecommendData(IVPageInfoModel data) {
        for (IVCardInfoModel model : data.getCards()) {
            if (!TextUtils.equals("feedRecommend", model.getSource())) {
                continue;
            }

            if (!recommendSwitch) {
                data.getCards().remove(model);
            } else {
                checkRecommendData(data, model);
            }

            break;
        }
    }

    /**
     * Returns the render model to keep for the next call, creating one on the first call. Queued
     * parts are served before the main model; only when the queue is empty does the main model
     * fetch a new page, which may refill the queue.
     */
    private AbsFeedRenderModel requestNextPage(AbsFeedRenderModel model, final String qualityTokens, final PageHandleWrapper pageHandleWrapper) {
        if (model == null) {
            model = new FeedRenderModel(this, this.mRPage, qualityTokens);
        }
        if (pageHandleWrapper.isCanceled()) {
            return model;
        }

        final List<MultiPartRenderModel> partList = this.multiPartList;
        if (!partList.isEmpty()) {
            final MultiPartRenderModel currentPart = partList.get(0);
            // An exhausted head part is dropped, and recursion lets the same call fall through to
            // the next part or to the main model.
            if (!currentPart.hasNext()) {
                partList.remove(0);
                knowledgeEmptyCardRetriedSet.remove(currentPart);
                return requestNextPage(model, qualityTokens, pageHandleWrapper);
            }
            final AbsFeedRenderModel finalModel = model;
            // This callback uses partList, the list captured when the request started, so it acts
            // on the queue of that request.
            currentPart.requestNextPage(new ResultCallback<IVPageInfoData>() {
                @Override
                public void onResult(ApiResponse<IVPageInfoData> response) {
                    if (pageHandleWrapper.isCanceled()) {
                        return;
                    }
                    if (response.isSuccess() && response.getResult() != null) {
                        IVPageInfoModel data = response.getResult().getData();
                        List<IVCardInfoModel> cards = data == null ? null : data.getCards();
                        if (cards != null && !cards.isEmpty()) {
                            IVBase base = data.getBase();
                            // has_next must be exactly Boolean.TRUE; null or false drops the part
                            // after its cards are delivered.
                            if (base == null || base.getHas_next() != Boolean.TRUE) {
                                partList.remove(0);
                                knowledgeEmptyCardRetriedSet.remove(currentPart);
                            }
                            pageHandleWrapper.onSuccess(response.getResult().getData());
                        } else if (isKnowledgeCardMoreNeedRetry(currentPart)) {
                            // keep this part for one more request, then drop it if still empty.
                            Handler handler = pageHandleWrapper.handler;
                            // The retry is posted on the wrapper's handler so a cancel clears it.
                            // It uses the current renderModel field because a newer request may
                            // have replaced the model captured here.
                            if (handler != null) {
                                handler.postDelayed(() -> {
                                    if (pageHandleWrapper.isCanceled() || pageHandleWrapper.handler == null) {
                                        return;
                                    }
                                    AbsFeedRenderModel latestModel = renderModel;
                                    requestNextPage(
                                            latestModel != null ? latestModel : finalModel,
                                            qualityTokens,
                                            pageHandleWrapper
                                    );
                                }, KNOWLEDGE_CARD_MORE_RETRY_DELAY_MS);
                            }
                        } else {
                            // An empty part with no retry left is dropped, and the next part or
                            // the main page is requested at once, so the caller still gets a
                            // result for this request.
                            partList.remove(0);
                            knowledgeEmptyCardRetriedSet.remove(currentPart);
                            AbsFeedRenderModel latestModel = renderModel;
                            requestNextPage(latestModel != null ? latestModel : finalModel, qualityTokens, pageHandleWrapper);
                        }
                    } else {
                        // On failure the part stays at the head, so the next call asks it again.
                        pageHandleWrapper.onFailure(response.getMsg());
                    }
                }
            });
            return model;
        }

        final AbsFeedRenderModel finalModel = model;
        model.requestNextPage(new ResultCallback<IVPageInfoData>() {
            @Override
            public void onResult(ApiResponse<IVPageInfoData> response) {
                if (pageHandleWrapper.isCanceled()) {
                    return;
                }
                // The raw body goes to onDataGet before any parsing decision, which lets the
                // first-page wrapper cache the successful body.
                pageHandleWrapper.onDataGet(response.isSuccess(), response.getRawBody());
                if (response.isSuccess()) {
                    IVPageInfoModel data = response.getResult() == null ? null : response.getResult().getData();
                    if (data != null && data.getCards() != null) {
                        // Order matters: mergeCards first takes out insert cards and places them,
                        // then partCards splits the remaining cards. The old queue is replaced by
                        // this page's parts, and partCards removes split-off cards from data, so
                        // onSuccess delivers only the leading segment.
                        mergeCards(pendingInsertCardMap, data);
                        multiPartList.clear();
                        knowledgeEmptyCardRetriedSet.clear();
                        partCards(finalModel, response.getResult());
                    }
                    // onSuccess is called even when the result or its data is null.
                    pageHandleWrapper.onSuccess(data);
                } else {
                    pageHandleWrapper.onFailure(response.getMsg());
                }
            }
        });
        return model;
    }

    /**
     * Returns true at most once per part, only on the "knowledge_page" page and only while the
     * part still has a card-more request. Adding the part to the set here is what makes a second
     * empty result drop it.
     */
    private boolean isKnowledgeCardMoreNeedRetry(MultiPartRenderModel currentPart) {
        if (!TextUtils.equals("knowledge_page", mRPage)) {
            return false;
        }
        if (!currentPart.hasNextCardMoreRequest()) {
            return false;
        }
        if (knowledgeEmptyCardRetriedSet.contains(currentPart)) {
            return false;
        }
        knowledgeEmptyCardRetriedSet.add(currentPart);
        Log.i(TAG, "retry knowledge card-more once for empty items");
        return true;
    }

    /**
     * Collects qipuIds from the recorded history and from every other card on the page, removes
     * matching items from the recommend card, then regroups the rest by the style's
     * comma-separated column list. Example: column "2,3,x" with four items left: "2" takes two
     * items, "3" is skipped because only two remain, "x" is not digits so its count is
     * Integer.MAX_VALUE and it is skipped. The column becomes "2", and the two leftover items are
     * dropped.
     */
    private void checkRecommendData(IVPageInfoModel pageInfoModel, IVCardInfoModel modeRecommend) {
        // A copy, so adding this page's ids does not grow qipuIdRecords.
        final ArrayList<String> insertCardIds = new ArrayList<>(qipuIdRecords);

        for (IVCardInfoModel insertCard : pageInfoModel.getCards()) {
            IVBlockInfoModel block = insertCard.getBody();
            if (block == null || block.getItems() == null) continue;

            // Skip itself
            if (insertCard == modeRecommend) {
                continue;
            }

            for (IVItemInfoModel item : block.getItems()) {
                String qipuId = getQipuId(item);
                if (!insertCardIds.contains(qipuId)) {
                    insertCardIds.add(qipuId);
                }
            }
        }

        // Remove Duplicate Item
        IVBlockInfoModel block = modeRecommend.getBody();
        if (block != null && block.getItems() != null) {
            final List<IVItemInfoModel> recommendItems = new ArrayList<>(block.getItems());
            // Walking backwards keeps removals from shifting indexes not yet visited.
            for (int i = recommendItems.size() - 1; i >= 0; i--) {
                IVItemInfoModel item = recommendItems.get(i);
                String qipuId = getQipuId(item);
                if (insertCardIds.contains(qipuId)) {
                    recommendItems.remove(i);
                }
            }

            // Split Item => RS
            String column = block.getStyle().getColumn();
            String[] arr = column.split(",");
            final List<IVItemInfoModel> retList = new ArrayList<>();

            final StringBuilder builder = new StringBuilder();
            for (String s : arr) {
                int count = TextUtils.isDigitsOnly(s) ? Integer.parseInt(s) : Integer.MAX_VALUE;
                if (recommendItems.size() < count) continue;

                builder.append(s).append(",");
                for (int i = 0; i < count; i++) {
                    retList.add(recommendItems.remove(0));
                }
            }

            // Ping-back positions are renumbered to match the regrouped order.
            resetPingBackRs(retList);

            if (builder.length() > 0) {
                // Strips the trailing comma added after the last kept group.
                builder.replace(builder.length() - 1, builder.length(), "");
            }

            block.setItems(retList);
            block.getStyle().setColumn(builder.toString());
        }

    }

    @Override
    public PageHandle requestNextPage(String qualityTokens, final DataCallback dataCallback) {
        // Each call gets its own wrapper, so cancelling one request does not affect another.
        PageHandleWrapper page = new PageHandleWrapper(getCollectQipuIdCallback(dataCallback));
        // The field is replaced with the model returned for this request.
        renderModel = requestNextPage(renderModel, qualityTokens, page);
        return page;
    }

    /**
     * A card counts as having more pages only when its append parameters object exists and is
     * non-empty.
     */
    private static boolean cardHasMore(IVCardInfoModel model) {
        JsonObject params = model.getNextCardAppendParams();
        model.isHasMore();
        return params != null && params.size() > 0;
    }

    /**
     * Records qipuIds before forwarding a successful page; cached results and failures are
     * forwarded without recording.
     */
    private DataCallback getCollectQipuIdCallback(DataCallback dataCallback) {
        return new DataCallback() {
            @Override
            public void onCachedResult(IVPageInfoModel model) {
                if (dataCallback != null) dataCallback.onCachedResult(model);
            }

            @Override
            public void onSuccess(IVPageInfoModel model) {
                recordQipuIds(model);
                if (dataCallback != null) dataCallback.onSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                if (dataCallback != null) dataCallback.onFailure(msg);
            }
        };
    }

    /**
     * Returns the string form of "qipuId" only when it is a JSON primitive; a null item, missing
     * data or a non-primitive value give null, and null ids are compared and recorded like any
     * other value.
     */
    private static String getQipuId(IVItemInfoModel itemInfoModel) {
        JsonObject data = itemInfoModel == null ? null : itemInfoModel.getData();
        JsonElement idElement;
        return (idElement = data != null && data.has("qipuId") ? data.get("qipuId") : null) != null && idElement.isJsonPrimitive() ? idElement.getAsString() : null;
    }

    /**
     * Places shadowItem at pos in the target card's placed items (or its items if none are placed
     * yet), only for card types 101 and 103, and changes the card's type to 103. Without a usable
     * shadow item, the shadow card is attached to the item at pos when that item's type is 201.
     * The list is stored back as placed items with renumbered ping-back positions.
     */
    private void insert(IVCardInfoModel targetCard, IVItemInfoModel shadowItem, IVCardInfoModel shadowCard, int pos) {
        IVBlockInfoModel block = targetCard.getBody();

        // Placed items take priority, so several inserts into one card build on each other.
        List<IVItemInfoModel> items = block.getPlacedItems();
        if (items == null || items.isEmpty()) {
            items = block.getItems();
        }

        if (targetCard.getType() != 103 && targetCard.getType() != 101) return;

        // An out-of-range pos leaves the card unchanged, including its type.
        if (pos >= 0 && items != null && items.size() > pos) {

            //如果来自于特殊接口，则要把下一个卡片隐藏
            if (shadowCard != null && shadowCard.getSource() != null && shadowCard.getSource().equals("/inner_api/free_catlib")
                    && pos + 1 < items.size()) {
                items.get(pos + 1).setVisible(false);
            }

            targetCard.setType(103);
            // Works on a copy so the source list is left as it is; the result is stored through
            // setPlacedItems.
            List<IVItemInfoModel> itemInfoModels = new ArrayList<IVItemInfoModel>(items);
            if (shadowItem != null && shadowItem.getShadowCard() != null
                    && shadowItem.getShadowCard().getBody() != null
                    && shadowItem.getShadowCard().getBody().getItems() != null
                    && !shadowItem.getShadowCard().getBody().getItems().isEmpty()
                    && shadowItem.getShadowCard().getBody().getItems().get(0) != null) {
                //只有一个 item 时，用其数据替换列表中重复的那一项
                if (shadowItem.getShadowCard().getBody().getItems().size() == 1) {
                    IVItemInfoModel removeItem = shadowItem.getShadowCard().getBody().getItems().get(0);
                    // With a single shadow item, the list is searched from the end for an item
                    // with the same qipuId. Example: pos 0 and a match at 3: item 3 is removed, a
                    // copy of item 0 takes item 3's data and style and goes back in at 3, and
                    // shadowItem then replaces index 0. A match at pos itself moves nothing.
                    IVItemInfoModel targetItem = itemInfoModels.get(pos).copy();

                    int index = -1;
                    IVItemInfoModel itemInfoModel = null;

                    for (int i = itemInfoModels.size() - 1; i >= 0; i--) {
                        if (!TextUtils.equals(getQipuId(itemInfoModels.get(i)), getQipuId(removeItem))) {
                            continue;
                        }
                        index = i;
                        itemInfoModel = itemInfoModels.get(i);
                        Log.i(TAG, "insert() pos: " + pos + " i: " + i);
                        if (i != pos) {
                            //将重复的推荐位，从列表中移除
                            itemInfoModels.remove(i);
                        } else {
                            index = -1;
                            itemInfoModel = null;
                        }
                        break;
                    }

                    if (itemInfoModel != null && index != -1) {
                        //如果有重复的，则从列表中取出，并设置给targetItem从接口获取的信息
                        targetItem.setData(itemInfoModel.getData());
                        targetItem.setStyle(itemInfoModel.getStyle());

                        // The copy keeps its own ID_IMAGE URL, but its size suffix is replaced by
                        // the removed item's suffix and auto_spec is copied. String.replace
                        // changes every occurrence of the suffix in the URL.
                        List<Map<String, String>> targetShow = targetItem.getShow();
                        for (Map<String, String> map : targetShow) {
                            if (map.containsKey("id") && map.get("id") != null && map.get("id").equals("ID_IMAGE")) {
                                String replaceImageUrl = map.get("value");

                                List<Map<String, String>> removeShow = itemInfoModel.getShow();
                                for (Map<String, String> removeMap : removeShow) {
                                    if (removeMap.containsKey("id") && removeMap.get("id") != null && removeMap.get("id").equals("ID_IMAGE")) {
                                        String removeImgUrlValue = removeMap.get("value");

                                        String removeImgSize = ImageUtil.extractSizeSuffix(removeImgUrlValue);
                                        String replaceImgSize = ImageUtil.extractSizeSuffix(replaceImageUrl);
                                        if (!TextUtils.isEmpty(removeImgSize) && !TextUtils.isEmpty(replaceImgSize)) {
                                            String removeAutoSpec = removeMap.get("auto_spec");
                                            String replacedImageUrl = replaceImageUrl.replace(replaceImgSize, removeImgSize);
                                            Log.i(TAG, "insert() " +
                                                    "\nremoveImgUrlValue: " + removeImgUrlValue +
                                                    " \nremoveImgSize: " + removeImgSize +
                                                    " \noriginImgSize: " + replaceImgSize +
                                                    " \nreplaceImageUrl: " + replacedImageUrl
                                            );
                                            map.put("value", replacedImageUrl);
                                            map.put("auto_spec", removeAutoSpec);
                                            break;
                                        }
                                    }
                                }
                                // Only the copy's first ID_IMAGE entry is considered, whether or
                                // not a replacement happened.
                                break;
                            }
                        }
                        //如果有重复的，则将targetItem插入到列表中
                        itemInfoModels.add(index, targetItem);
                    }
                }

                // An r_s of "0" is replaced by the insert position, and an empty b is taken from
                // the item being replaced. With no ping-back, a copy of that item's ping-back is
                // used.
                if (shadowItem.getPb() != null) {
                    String rsValue = shadowItem.getPb().getR_s();
                    if (TextUtils.equals(rsValue, "0")) {
                        shadowItem.getPb().setR_s(String.valueOf(pos));
                    }
                    if (TextUtils.isEmpty(shadowItem.getPb().getB()) && itemInfoModels.get(pos).getPb() != null) {
                        shadowItem.getPb().setB(itemInfoModels.get(pos).getPb().getB());
                    }
                } else {
                    if (itemInfoModels.get(pos).getPb() != null) {
                        shadowItem.setPb(new IVPingBack(itemInfoModels.get(pos).getPb()));
                    }
                }

                // The style is copied from the item being replaced only when the shadow item has
                // none.
                if (shadowItem.getStyle() == null && itemInfoModels.get(pos).getStyle() != null) {
                    shadowItem.setStyle(new IVLayoutStyle(itemInfoModels.get(pos).getStyle()));
                }

                //宽高为 -2 时转为 -3
                if (shadowItem.getStyle() != null && shadowItem.getStyle().getH() == -2) shadowItem.getStyle().setH(-3);
                if (shadowItem.getStyle() != null && shadowItem.getStyle().getW() == -2) shadowItem.getStyle().setW(-3);

                // The shadow item takes the slot at pos; earlier duplicate handling kept the list
                // size, so pos still points at the right slot.
                itemInfoModels.remove(pos);
                itemInfoModels.add(pos, shadowItem);
            } else {
                //否则给当前位置的运营位挂上插入的卡片
                IVItemInfoModel itemInfoModel = itemInfoModels.get(pos);
                if (itemInfoModel.getType() == 201) {
                    itemInfoModel.setShadowCard(shadowCard);
                }
            }

            block.setPlacedItems(itemInfoModels);

            resetPingBackRs(itemInfoModels);
        }
    }

    /**
     * Cards before the first card with more pages stay in the response. Example with A, B*, C, D,
     * E*, F (star meaning more): the response keeps A and B*, and the queue becomes [B*'s
     * card-more model], [C, D then E*'s card-more model], [F]. C, D, E* and F are removed from the
     * response, and the part holding C and D gets has_next TRUE because E* follows it.
     */
    private void partCards(AbsFeedRenderModel model, IVPageInfoData responseBody) {
        List<MultiPartRenderModel> currentPageParts = null;
        for (Iterator<IVCardInfoModel> iterator = responseBody.getData().getCards().iterator(); iterator.hasNext(); ) {
            IVCardInfoModel next = iterator.next();
            boolean isInSubPage = currentPageParts != null;
            CardMoreRenderModel page;
            if (cardHasMore(next)) {
                if (!isInSubPage) {
                    currentPageParts = new ArrayList<>();
                }
                page = new CardMoreRenderModel(next, this, model.mRPage, model.pageId);
                currentPageParts.add(new MultiPartRenderModel(null, page));
            } else if (isInSubPage) {
                List<IVCardInfoModel> cards = new ArrayList<>();
                //将当前切分后的卡片放到新列表中
                while (true) {
                    cards.add(next);
                    // 移除body里的卡片
                    iterator.remove();
                    if (!iterator.hasNext()) break;
                    next = iterator.next();
                    if (!cardHasMore(next)) continue;
                    break;
                }

                IVPageInfoData partData = new IVPageInfoData();
                partData.setCode(responseBody.getCode());
                partData.setData(new IVPageInfoModel());
                partData.getData().setBase(new IVBase());
                partData.getData().setCards(cards);

                // next is either the last card in the list or the card with more pages that ended
                // the run.
                if (!cardHasMore(next)) {
                    //最后一次可以得到的节点，如果不存在更多字段，则为当前页的结束
                    currentPageParts.add(new MultiPartRenderModel(partData, null));
                } else {
                    partData.getData().getBase().setHas_next(Boolean.TRUE);
                    // 移除body里的卡片, 到下一页
                    iterator.remove();
                    page = new CardMoreRenderModel(next, this, model.mRPage, model.pageId);
                    currentPageParts.add(new MultiPartRenderModel(partData, page));
                }
            }
        }
        if (currentPageParts != null) {
            // Parts are appended, so the cached first page and a network page can each add to the
            // queue.
            this.multiPartList.addAll(currentPageParts);
        }
    }

    /**
     * Null pages and cards without a body or items are skipped. Past 200 ids only the newest 100
     * are kept: 201 ids become the last 100.
     */
    private void recordQipuIds(IVPageInfoModel models) {
        if (models == null || models.getCards() == null) return;

        for (IVCardInfoModel cardInfoModel : models.getCards()) {
            IVBlockInfoModel block = cardInfoModel.getBody();
            if (block == null || block.getItems() == null) continue;
            for (IVItemInfoModel item : block.getItems()) {
                String qipuId = getQipuId(item);
                if (!qipuIdRecords.contains(qipuId)) {
                    qipuIdRecords.add(qipuId);
                }
            }
        }

        if (qipuIdRecords.size() > 200) {
            List<String> temp = new ArrayList<>(qipuIdRecords.subList(qipuIdRecords.size() - 100, qipuIdRecords.size()));
            qipuIdRecords.clear();
            qipuIdRecords.addAll(temp);
        }

    }

    /**
     * Sets each ping-back's pos to its item's index in the given list; items without a ping-back
     * are skipped.
     */
    private void resetPingBackRs(List<IVItemInfoModel> retList) {
        for (int i = 0; i < retList.size(); i++) {
            IVItemInfoModel infoModel = retList.get(i);
            IVPingBack pingBack = infoModel.getPb();
            if (pingBack != null) {
                pingBack.setPos(i);
            }
        }
    }

    @Override
    public boolean checkRecommendSwitchChanged() {
        // The assignment inside the comparison stores the freshly read switch while comparing it
        // with the old value.
        boolean recommendSwitchChanged = recommendSwitch != (this.recommendSwitch = SpeakerPreferences.getRecommendSwitch(QyContext.getAppContext()));
        return recommendSwitchChanged;
    }

    @Override
    public void clearCache() {
        // The cached first-page body is cleared; in-memory state is left as it is.
        if (feedCacheManager != null) {
            feedCacheManager.setFeedRenderData(null);
        }
    }

    @Override
    public List<String> getQipuIdRecords() {
        // Returns the live list, so the caller sees later recording and trimming.
        return qipuIdRecords;
    }

    @Override
    public boolean isRecommendOn() {
        return recommendSwitch;
    }

    /**
     * Runs in two phases. First, cards with an insertType are taken out of the page into both
     * maps, walking backwards so removal is safe; with a shared key the earlier card is stored
     * last and wins. Then each leaf card with a body and a merge string such as "ad:2;promo" gets
     * its insert cards placed: this example gives {2: ad, 0: promo}, because a missing or
     * non-digit position becomes 0.
     */
    public void mergeCards(Map<String, IVCardInfoModel> insertCardMap, IVPageInfoModel pageInfoModel) {
        List<IVCardInfoModel> cardsContainer = pageInfoModel.getCards();
        for (int iCard = cardsContainer.size() - 1; iCard >= 0; iCard--) {
            IVCardInfoModel checkInsertCard = cardsContainer.get(iCard);
            if (!TextUtils.isEmpty(checkInsertCard.getInsertType())) {
                String order = checkInsertCard.getInsertType().split(":")[0];
                //按 insertType 的名称缓存待插入的卡片
                insertCardMap.put(order, checkInsertCard);
                allInsertCardMap.put(order, checkInsertCard);

                // 移除body中的这部分卡片
                cardsContainer.remove(iCard);
            }
        }

        // Cards with subcards are skipped, so their own merge strings are ignored.
        for (IVCardInfoModel model : cardsContainer) {
            if ((model.getSubcards() == null || model.getSubcards().isEmpty()) && model.getBody() != null) {
                //将待插入的卡片放进当前容器
                String merge = model.getMerge();
                if (merge == null || merge.isEmpty())
                    continue;
                String[] split = merge.split(";");
                HashMap<Integer, String> needToInsert = new HashMap<>();
                for (String value : split) {
                    int pos;
                    String[] valueCell = value.split(":");
                    String cardId = valueCell[0];
                    if (valueCell.length <= 1 || !TextUtils.isDigitsOnly(valueCell[1])) {
                        pos = 0;
                    } else {
                        pos = (int) Long.parseLong(valueCell[1]);
                    }

                    // Two ids at the same position are logged, and the later one replaces the
                    // earlier.
                    String key = needToInsert.put(pos, cardId);
                    if (key != null) {
                        Log.e(TAG, "mergeCards: pos=" + pos + ", insert cards [" + key + "] and [" + cardId + "]");
                    } else {
                        Logger2.log(TAG, "mergeCards: pos=" + pos + ", insert card " + cardId);
                    }
                }

                HashMap<String, Integer> reverseMap = new HashMap<>();
                for (Map.Entry<Integer, String> entry : needToInsert.entrySet()) {
                    // Reversing to id→position logs an id that is asked for at two positions, and
                    // keeps one of them.
                    Integer key = reverseMap.put(entry.getValue(), entry.getKey());
                    if (key != null) {
                        Log.e(TAG, "mergeCards: card=" + entry.getValue() + ", insert to post [" + key + "] and [" + entry.getKey() + "]");
                    }
                }

                // order 缓存的卡片容器的名称
                HashMap<String, IVCardInfoModel> fromMap = new HashMap<>();
                for (Map.Entry<String, Integer> entry : reverseMap.entrySet()) {
                    IVCardInfoModel shadowCard = insertCardMap.get(entry.getKey());
                    // Ids with no waiting card are skipped; the map persists across pages, so a
                    // card from an earlier page can still be placed here.
                    if (shadowCard == null) continue;
                    if (shadowCard.getBody() != null && shadowCard.getBody().getStyle() != null) {
                        // A copy is kept for the target card before insert changes the shared
                        // models.
                        fromMap.put(entry.getKey(), new IVCardInfoModel(shadowCard));
                        List<IVItemInfoModel> models = shadowCard.getBody().getItems();
                        insert(model, (models == null || models.isEmpty()) ? null : models.get(0), shadowCard, entry.getValue());
                        // insert 之后，就移除该容器
                        insertCardMap.remove(entry.getKey());
                    }
                }
                // The pending map is set even when nothing was placed, replacing any earlier one.
                model.setPendingInsertCardMap(fromMap);
            }
        }
    }

    @Override
    public PageHandle requestFirstPage(String qualityTokens, boolean workerThread, final DataCallback dataCallback) {
        // Refreshes the switch so a changed setting applies from the first page.
        recommendSwitch = SpeakerPreferences.getRecommendSwitch(QyContext.getAppContext());

        // workerThread sets requestInLayout: true posts the cached result to the main thread,
        // false delivers it on the calling thread.
        PageHandleWrapper pageHandleWrapper = new PageHandleWrapper(workerThread, getCollectQipuIdCallback(dataCallback)) {
            @Override
            public void onDataGet(boolean isSuccess, String data) {
                super.onDataGet(isSuccess, data);
                // Only successful raw bodies are cached, and they are cached before parsing, so
                // the next first-page request can show this response early.
                if (isSuccess && feedCacheManager != null) {
                    feedCacheManager.setFeedRenderData(data);
                }
            }
        };

        pendingInsertCardMap.clear();
        allInsertCardMap.clear();

        qipuIdRecords.clear();
        // Replacing the list instead of clearing it keeps callbacks from earlier requests, which
        // captured the old list, from removing entries of the new queue.
        multiPartList = new ArrayList<>();
        knowledgeEmptyCardRetriedSet.clear();
        // The network request starts before the cache is read. A later network success clears the
        // queue and rebuilds it from the fresh page.
        renderModel = requestNextPage(null, qualityTokens, pageHandleWrapper);

        String feedRenderData = feedCacheManager.getFeedRenderData();
        if (!TextUtils.isEmpty(feedRenderData)) {

            try {
                JsonDataParser<IVPageInfoData> parser = new JsonDataParser<>(IVPageInfoData.class);
                // getBytes uses the platform default charset to turn the cached body back into a
                // stream for the parser.
                IVPageInfoData data = parser.parse(new ByteArrayInputStream(feedRenderData.getBytes()));
                if (data != null && data.getData() != null && data.getData().getCards() != null) {
                    mergeCards(pendingInsertCardMap, data.getData());
                    // The cached page is split into the same model's queue, so next-page requests
                    // can serve its parts before the network answer arrives.
                    partCards(renderModel, data);
                    pageHandleWrapper.onCachedResult(data.getData());
                }
            } catch (Exception e) {
                // A failed parse is only logged; the network request already started goes on.
                Log.e(TAG, "requestNextPage: ", e);
            }

        }
        return pageHandleWrapper;
    }

    @Override
    public void setTitleAndRPage(String title, String id, String rPage) {
        // rPage is passed to new render models and checked against "knowledge_page" for the
        // empty-part retry.
        mRPage = rPage;
        mTitle = title;
        // The cache manager is chosen by id, and it has to be set before requestFirstPage, which
        // reads it directly.
        feedCacheManager = FeedCacheManager.obtain(String.valueOf(id));
    }
}
