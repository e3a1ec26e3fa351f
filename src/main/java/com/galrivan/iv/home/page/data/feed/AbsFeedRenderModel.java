package com.galrivan.iv.home.page.data.feed;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.velreren.video.iv.home.uikit.model.IVPageInfoData;

import app.context.AppContext;
import app.playrecord.PlayRecord;
import app.passport2.PassportHelper;

import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

import playrecord.HistoryController;

/**
 * Base of the models that fetch one page of rendered cards from the page render service: the
 * feed itself, the "more" part of a card and the refresh of a card. It holds the page it belongs
 * to (rpage and page id), the request address and the parameters every feed request carries: the
 * local play history, the recommend switch, the tclp context and the ids already shown.
 */
public abstract class AbsFeedRenderModel {

    /**
     * What the owning page tells a render model: whether personal recommendation is on, and the
     * qipu ids the page has already shown (null when it keeps none).
     */
    public interface IRequestProvider {
        boolean isRecommendOn();

        List<String> getQipuIdRecords();
    }

    /**
     * Fixed when the class loads, like the other page addresses.
     */
    private static final String REQUEST_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/page/render";

    /**
     * Local history records sent with a request.
     */
    private static final int LOCAL_HISTORY_LIMIT = 10;

    /**
     * Ids sent in recSmallPool; the newest ones are kept.
     */
    private static final int REC_SMALL_POOL_LIMIT = 100;

    protected final IRequestProvider requestProvider;
    protected final String mRPage;
    protected final String pageId;
    protected final String requestUrl;
    /**
     * Read when the model is made; a feed model is made again on each first page, so a login
     * reaches the next first page.
     */
    protected final String authCookie;
    protected String title;

    protected AbsFeedRenderModel(IRequestProvider requestProvider, String rPage, String pageId) {
        this.requestProvider = requestProvider;
        this.mRPage = rPage;
        this.pageId = pageId;
        this.requestUrl = REQUEST_URL;
        this.authCookie = PassportHelper.getAuthCookie();
    }

    /**
     * Asks for the next page of this model; the callback gets the parsed page. Returns the handle
     * of the request, or null when none was started.
     */
    public abstract NetworkClient.Cancelable requestNextPage(ResultCallback2<IVPageInfoData> callback);

    /**
     * The newest entry of the local view history, or null when there is none.
     */
    public PlayRecord getFirstViewHistory() {
        List<PlayRecord> records = HistoryController.getInstance().getFilteredViewHistory(QyContext.getAppContext());
        if (records == null) {
            return null;
        }
        for (PlayRecord record : records) {
            if (record != null) {
                return record;
            }
        }
        return null;
    }

    /**
     * What the device knows locally: the newest view history records and the recommend switch.
     */
    protected JsonObject getLocalDataRequestParams() {
        JsonObject localData = new JsonObject();
        JsonArray history = new JsonArray();
        List<PlayRecord> records = HistoryController.getInstance().getFilteredViewHistory(QyContext.getAppContext());
        if (records != null) {
            for (PlayRecord record : records) {
                if (record == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("albumId", record.albumId);
                item.addProperty("tvId", record.tvId);
                item.addProperty("channelId", record.channelId);
                item.addProperty("videoPlayTime", record.videoPlayTime);
                item.addProperty("videoDuration", record.videoDuration);
                item.addProperty("type", record.type);
                history.add(item);
                if (history.size() >= LOCAL_HISTORY_LIMIT) {
                    break;
                }
            }
        }
        localData.add("history", history);
        localData.addProperty("recommend", isRecommendOn() ? 1 : 0);
        return localData;
    }

    /**
     * The local data in the form the server reads: the history as a list of records that have a
     * video id, each reduced to its non-empty fields. The given object is left as it is.
     */
    protected JsonObject parseLocalData(JsonObject localDataParams) {
        JsonObject parsed = new JsonObject();
        if (localDataParams == null) {
            return parsed;
        }
        JsonArray history = new JsonArray();
        JsonElement historyElement = localDataParams.get("history");
        if (historyElement != null && historyElement.isJsonArray()) {
            for (JsonElement element : historyElement.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject record = element.getAsJsonObject();
                if (TextUtils.isEmpty(stringOf(record, "tvId"))) {
                    continue;
                }
                JsonObject compact = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) {
                        continue;
                    }
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                            && value.getAsString().isEmpty()) {
                        continue;
                    }
                    compact.add(entry.getKey(), value.deepCopy());
                }
                history.add(compact);
            }
        }
        parsed.add("history", history);
        JsonElement recommend = localDataParams.get("recommend");
        if (recommend != null) {
            parsed.add("recommend", recommend.deepCopy());
        }
        return parsed;
    }

    /**
     * The recommendation part of a request: whether personal recommendation is on.
     */
    protected JsonObject getRecFeedRequestParams() {
        JsonObject params = new JsonObject();
        params.addProperty("recommendSwitch", isRecommendOn() ? 1 : 0);
        return params;
    }

    /**
     * The context of the request: the page it is for and the video last watched, taken from the
     * local data.
     */
    protected JsonElement createTclp(String rPage, JsonObject localDataParams) {
        JsonObject tclp = new JsonObject();
        tclp.addProperty("rpage", rPage == null ? "" : rPage);
        JsonElement historyElement = localDataParams == null ? null : localDataParams.get("history");
        if (historyElement != null && historyElement.isJsonArray() && historyElement.getAsJsonArray().size() > 0) {
            JsonElement first = historyElement.getAsJsonArray().get(0);
            if (first.isJsonObject()) {
                tclp.addProperty("tvId", stringOf(first.getAsJsonObject(), "tvId"));
                tclp.addProperty("albumId", stringOf(first.getAsJsonObject(), "albumId"));
            }
        }
        return tclp;
    }

    /**
     * The qipu ids the page has already shown, so the server leaves them out of recommendation;
     * empty when recommendation is off or the page keeps no ids.
     */
    protected JsonArray getRecSmallPool() {
        JsonArray pool = new JsonArray();
        if (!isRecommendOn()) {
            return pool;
        }
        List<String> ids = requestProvider == null ? null : requestProvider.getQipuIdRecords();
        if (ids == null) {
            return pool;
        }
        int start = Math.max(0, ids.size() - REC_SMALL_POOL_LIMIT);
        for (int i = start; i < ids.size(); i++) {
            String id = ids.get(i);
            if (!TextUtils.isEmpty(id)) {
                pool.add(id);
            }
        }
        return pool;
    }

    /**
     * A request to the render service with the parameters every page request carries; the caller
     * adds its own and sends it.
     */
    protected RequestBuilder newRenderRequest(int pageNo, int pageSize) {
        JsonObject localDataParams = getLocalDataRequestParams();
        RequestBuilder builder = NetworkClient.newRequest(requestUrl);
        builder.addParam("pu", PassportHelper.getPassportUserId());
        builder.addParam("pageId", pageId);
        builder.addLongParam("pageNo", pageNo);
        builder.addLongParam("pageSize", pageSize);
        builder.addParam("version", AppContext.getVersionName());
        builder.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));
        builder.addParam("localData", parseLocalData(localDataParams).toString());
        builder.addParam("feedRecommend", getRecFeedRequestParams().toString());
        builder.addParams(QueryParamsUtils.buildParamMap());
        builder.addParam("authcookie", authCookie);
        builder.addParam("tclp", createTclp(mRPage, localDataParams).toString());
        builder.addParam("recSmallPool", getRecSmallPool().toString());
        builder.addLongParam("pfid", 4);
        return builder;
    }

    protected boolean isRecommendOn() {
        return requestProvider != null && requestProvider.isRecommendOn();
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
