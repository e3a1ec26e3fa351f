/*
 * Loads the remainder of one card, page by page. Each requestNextPage call builds a render request
 * for the stored page number and adds the current append params as extra parameters. On a
 * successful answer it moves the page number on and takes the append params of that answer for the
 * next call. mNextPageNo and appendParams change only inside the response callback, so a second
 * call made before the first answers sends the same page and params again. The caller's callback,
 * when not null, gets every response, failed ones included.
 */
package com.galrivan.iv.home.page.data.feed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;

import java.util.List;
import java.util.Map;

/**
 * Loads the rest of a card that has more to show. The card's nextCardAppendParams are appended to
 * a render request of its page; each answer may carry the params for the part after it, which the
 * next request then sends.
 */
public class CardMoreRenderModel extends AbsFeedRenderModel {

    /**
     * Items asked for per request.
     */
    private static final int PAGE_SIZE = 10;

    private final IVCardInfoModel card;
    private JsonObject appendParams;
    private int mNextPageNo = 1;

    public CardMoreRenderModel(IVCardInfoModel card, IRequestProvider requestProvider, String rPage, String pageId) {
        super(requestProvider, rPage, pageId);
        this.card = card;
        JsonObject params = card == null ? null : card.getNextCardAppendParams();
        // A deep copy keeps this model's params apart from the card's own object, which stays as
        // the card had it when the params are later replaced.
        this.appendParams = params == null ? null : params.deepCopy();
        this.title = card == null ? null : card.getTitle();
    }

    public IVCardInfoModel getCard() {
        return card;
    }

    @Override
    public NetworkClient.Cancelable requestNextPage(final ResultCallback2<IVPageInfoData> callback) {
        // The page number is captured here so the callback moves on from the page this request
        // asked for: a request for page 2 sets mNextPageNo to 3.
        final int pageNo = mNextPageNo;
        RequestBuilder builder = newRenderRequest(pageNo, PAGE_SIZE);
        if (appendParams != null) {
            for (Map.Entry<String, JsonElement> entry : appendParams.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                // Primitives go as their plain text, so the number 5 becomes "5" and a string goes
                // without quotes. Objects and arrays go as their JSON text, and null values are
                // skipped above.
                builder.addParam(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return builder.execute(new ResultCallback<IVPageInfoData>() {
            @Override
            public void onResult(ApiResponse<IVPageInfoData> response) {
                if (response.isSuccess()) {
                    // A failed answer leaves the page number as it was, so the next call asks for
                    // the same page again.
                    mNextPageNo = pageNo + 1;
                    JsonObject next = findNextAppendParams(response.getResult());
                    // When the answer carries no non-empty params, the old ones stay and are sent
                    // again with the next page.
                    if (next != null) {
                        appendParams = next.deepCopy();
                    }
                }
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    /**
     * The append params of the last returned card that has some, or null.
     */
    private static JsonObject findNextAppendParams(IVPageInfoData data) {
        IVPageInfoModel model = data == null ? null : data.getData();
        List<IVCardInfoModel> cards = model == null ? null : model.getCards();
        if (cards == null) {
            return null;
        }
        // Walks from the last card backwards, so the params of the last card that has any win over
        // earlier ones.
        for (int i = cards.size() - 1; i >= 0; i--) {
            IVCardInfoModel card = cards.get(i);
            JsonObject params = card == null ? null : card.getNextCardAppendParams();
            if (params != null && params.size() > 0) {
                return params;
            }
        }
        return null;
    }
}
