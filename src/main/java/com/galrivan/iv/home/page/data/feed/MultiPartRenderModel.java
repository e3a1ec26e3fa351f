/*
 * Serves one already-loaded page first, then passes later requests to a following render model.
 * hasNext stays true while either the held page or the next model exists.
 */
package com.galrivan.iv.home.page.data.feed;

import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.galrivan.iv.ivcore.network.SimpleApiResponse;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;

public class MultiPartRenderModel {

    private IVPageInfoData data;
    private final AbsFeedRenderModel next;

    public MultiPartRenderModel(IVPageInfoData data, AbsFeedRenderModel next) {
        this.data = data;
        this.next = next;
    }

    public boolean hasNext() {
        // Because next is final, a non-null next keeps this true even after the held page has been
        // consumed.
        return data != null || next != null;
    }

    public boolean hasNextCardMoreRequest() {
        return next instanceof CardMoreRenderModel;
    }

    public NetworkClient.Cancelable requestNextPage(final ResultCallback2<IVPageInfoData> callback) {
        // The held data is consumed once: the callback gets a code 200 response with that data
        // as its result, synchronously, and no handle is returned.
        if (data != null) {
            IVPageInfoData page = data;
            // The field is cleared before the callback runs, so a call made from inside the
            // callback moves on to next.
            data = null;
            if (callback != null) {
                callback.onResult(new SimpleApiResponse<IVPageInfoData>(page, 200));
            }
            return null;
        } else if (next != null) {
            // Once the held page is used, each call goes to next and returns its cancelable
            // handle.
            return next.requestNextPage(callback);
        } else {
            return null;
        }
    }
}
