/*
 * Builds and sends the paged feed request for one page and tracks which page number to ask for
 * next. requestNextPage passes the stored page number to request. request assembles query
 * parameters from the user, device, local data, recommendation state and a URL-encoded tclp
 * payload, then executes the request. The page counter moves forward only when a response
 * succeeds, so a failed call is sent again with the same page number.
 */
package com.galrivan.iv.home.page.data.feed;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;

import app.context.AppContext;
import app.passport2.PassportHelper;
import app.startup.DeviceFeatures;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.velreren.context.QyContext;

public class FeedRenderModel extends AbsFeedRenderModel {

    /**
     * Page number that the next requestNextPage call asks for. It starts at 1 and becomes the last
     * successful pageNo plus one.
     */
    private int mNextPageNo = 1;

    FeedRenderModel(PageModel module, String pageId, String rPage) {
        super(module, pageId, rPage);
        this.title = module.mTitle;
    }

    private NetworkClient.Cancelable request(String pageId, final int pageNo, final ResultCallback2<IVPageInfoData> callback) {
        JsonObject localDataParams = getLocalDataRequestParams();
        final RequestBuilder builder = NetworkClient.newRequest(requestUrl);
        builder.addParam("pu", PassportHelper.getPassportUserId());
        builder.addParam("pageId", pageId);
        builder.addLongParam("pageNo", pageNo);
        builder.addLongParam("pageSize", 10);
        builder.addParam("version", AppContext.getVersionName());
        builder.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));
        builder.addParam("localData", parseLocalData(localDataParams).toString());
        builder.addParam("feedRecommend", getRecFeedRequestParams().toString());
        builder.addParams(QueryParamsUtils.buildParamMap());
        JsonObject miniVideoJson = new JsonObject();
        miniVideoJson.addProperty("session", "");
        builder.addParam("miniShortVideo", miniVideoJson.toString());
        builder.addParam("authcookie", authCookie);

        // tclp
        final JsonElement tclp = createTclp(mRPage, localDataParams);
        // On API 33 and above, the Charset overload of URLEncoder.encode is used. Older releases
        // use the single-argument form, which encodes with the platform default charset.
        builder.addParam("tclp", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? URLEncoder.encode(tclp.toString(), StandardCharsets.UTF_8) : URLEncoder.encode(tclp.toString()));
        builder.addParam("recSmallPool", getRecSmallPool().toString());
        // The flags parameter is sent only while the device feature is disabled, and it is omitted
        // otherwise.
        if (!DeviceFeatures.isFeatureEnabled()) {
            builder.addParam("flags", "wanos");
        }
        builder.addLongParam("pfid", 4);
        return builder.execute(new ResultCallback<IVPageInfoData>() {
            @Override
            public void onResult(ApiResponse<IVPageInfoData> response) {
                if (response.isSuccess()) {
                    // The counter is set from the captured pageNo instead of being incremented. A
                    // success for page 3 sets it to 4, even if another request finished earlier.
                    mNextPageNo = pageNo + 1;
                }
                // The caller's callback runs for both success and failure responses.
                callback.onResult(response);
            }
        });
    }

    @Override
    public NetworkClient.Cancelable requestNextPage(ResultCallback2<IVPageInfoData> callback) {
        // Uses the pageId field held by the base class.
        return request(pageId, mNextPageNo, callback);
    }
}
