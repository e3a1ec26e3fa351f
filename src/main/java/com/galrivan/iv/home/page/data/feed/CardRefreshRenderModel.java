/*
 * Builds a fresh render request for one card each time it is called, always for page 1. The
 * request carries the card's id, its source and insert type when set, and its non-null append
 * params. It also carries the album and tv ids of the first view history, if there is any. No
 * state is kept between calls, so repeated calls send the same card parameters; only the history
 * part can differ. The response goes unchanged to the caller's callback when that is not null.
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

import app.playrecord.PlayRecord;

import java.util.Map;

/**
 * Renders one card again, e.g. the "record" shadow card after the play history changed. Every
 * call asks for the first page of the card: its source, insert type and append params go with
 * the page's render parameters, together with the video last watched.
 */
public class CardRefreshRenderModel extends AbsFeedRenderModel {

    private static final int PAGE_SIZE = 10;

    private final IVCardInfoModel card;

    public CardRefreshRenderModel(IVCardInfoModel card, IRequestProvider requestProvider, String rPage, String pageId) {
        super(requestProvider, rPage, pageId);
        this.card = card;
        this.title = card == null ? null : card.getTitle();
    }

    public IVCardInfoModel getCard() {
        return card;
    }

    @Override
    public NetworkClient.Cancelable requestNextPage(final ResultCallback2<IVPageInfoData> callback) {
        // The page number is fixed at 1, so every call re-renders the card from its start rather
        // than paging on.
        RequestBuilder builder = newRenderRequest(1, PAGE_SIZE);
        if (card != null) {
            // String.valueOf turns the id into its text, so an id of 42 is sent as "42".
            builder.addParam("cardId", String.valueOf(card.getId()));
            if (card.getSource() != null) {
                builder.addParam("source", card.getSource());
            }
            if (card.getInsertType() != null) {
                builder.addParam("insertType", card.getInsertType());
            }
            JsonObject appendParams = card.getNextCardAppendParams();
            if (appendParams != null) {
                for (Map.Entry<String, JsonElement> entry : appendParams.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) {
                        continue;
                    }
                    // Same conversion as for paging: primitives as plain text, objects and arrays
                    // as JSON text.
                    builder.addParam(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        // The history is read at the moment of each call, so a refresh after new play history
        // carries the latest video.
        PlayRecord history = getFirstViewHistory();
        if (history != null) {
            builder.addParam("albumId", history.albumId);
            builder.addParam("tvId", history.tvId);
        }
        // Nothing is updated on the answer, unlike paging, because the next refresh again starts
        // from page 1.
        return builder.execute(new ResultCallback<IVPageInfoData>() {
            @Override
            public void onResult(ApiResponse<IVPageInfoData> response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }
}
