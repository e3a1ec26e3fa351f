/*
 * Loads the signed-in user's reservation list from an order-list endpoint and cancels
 * reservations, turning each JSON entry into a VideoAlbum. queryAlbums and register start loads
 * through the inherited requestRange; buildUrl supplies the request address, carrying the flag set
 * by setEditable as isOn, and parseAlbums turns a response into albums. removeAlbums sends the
 * chosen reservation ids to a cancel endpoint and, on success, passes the albums to applyBlockList
 * before reporting. Results reach callers through MainThreadCallback, which replays them on the
 * main thread and can be cancelled, with ForwardingCallback adapting it to the loader's callback
 * type.
 */
package personal.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.album2.AlbumEditor;
import app.api.ApiResponse;
import app.context.AppContext;
import app.logging.Logger2;
import app.passport2.PassportHelper;
import org.velreren.basecard.common.utils.StringUtils2;

import com.velreren.baselib.utils.device.DeviceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.CallbackThread;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ThreadType;
import com.galrivan.iv.personal.dao.BaseAlbum;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationManager extends AlbumListLoader implements AlbumEditor {
    /**
     * Built once when the class loads, so a base URL changed afterwards through EnvInterceptor
     * does not reach this constant.
     */
    private static final String ORDER_LIST_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/vja/orderList";

    private final List<VideoAlbum> albums2 = new ArrayList<>();
    private boolean enabled = false;

    public ReservationManager(AlbumDbCache<? extends BaseAlbum> cache, String cacheKey, int supportType) {
        super(cache, cacheKey, supportType);
    }

    /**
     * A loader that keeps no database copy, for the signed-in account (its auth cookie is the
     * key) with support type 1, as the personal service's reservation list uses.
     */
    public ReservationManager() {
        // The cookie is read once here, while buildUrl reads it again for every request.
        this(null, PassportHelper.getAuthCookie(), 1);
    }

    /**
     * Each non-null value is appended with all spaces removed, e.g. "A B 1" becomes "AB1"; a null
     * value is skipped and only logged, so its key still appears with nothing after it, as in
     * "authcookie=&" when there is no cookie.
     */
    private void appendParams(StringBuilder url, String... args) {
        if (url != null && args != null && args.length > 0) {
            for (String value : args) {
                if (value != null) {
                    url.append(value.replace(" ", ""));
                } else {
                    Log.d("ReservationManager", "append() called with: args = [" + Arrays.toString(args) + "]");
                }
            }
        }
    }

    private VideoAlbum parseAlbum(JsonObject jsonObj) {
        try {
            // Gson's tree is reparsed from its string form so the org.json opt and get methods can
            // be used.
            JSONObject data = new JSONObject(jsonObj.toString());
            VideoAlbum album = new VideoAlbum();
            album.setSubTitle(data.optString("pubTime", ""));
            album.setPreviewId(data.optString("previewId", ""));
            album.setReservationID(data.optString("id", ""));
            // epg is required, as is id in the else branch; a missing one throws JSONException,
            // rethrown as RuntimeException in debug builds and turned into a null album otherwise.
            JSONObject epg = data.getJSONObject("epg");
            Long id = epg.optLong("qipuId", 0);
            // For these id kinds the episode to play comes from defaultEpi.
            if (id % 100 == 8 || id % 100 == 1) {
                album.setAlbumId(id);
                if(epg.has("defaultEpi")){
                   JSONObject defaultEpi = epg.getJSONObject("defaultEpi");
                    album.setQipuId(defaultEpi.optLong("qipuId"));
                }

            } else {
                album.setAlbumId(data.getLong("id"));
                album.setQipuId(id);
            }
            album.setChnId(epg.optInt("chnId"));
            album.setTotal(epg.optInt("total"));
            album.setCount(epg.optInt("count"));
            // current is seeded from the same count field as count.
            album.setCurrent(epg.optInt("count"));
            album.setContentType(epg.optInt("contentType"));
            album.setIconId(epg.optString("iconId"));
            album.setChnName(epg.optString("chnName", ""));
            album.setPublishTime(epg.optString("publishTime", ""));
            album.setName(epg.optString("name", ""));
            // The picture falls back from pic to albumPic to posterPic, each tried only while the
            // one before gave an empty string.
            album.setAlbumPic(epg.optString("pic", ""));
            if (StringUtils2.isEmpty(album.getAlbumPic())) {
                album.setAlbumPic(epg.optString("albumPic", ""));
            }
            if (StringUtils2.isEmpty(album.getAlbumPic())) {
                album.setAlbumPic(epg.optString("posterPic", ""));
            }
            album.setShortName(epg.optString("shortName", ""));
            album.setDesc(epg.optString("desc", ""));
            return album;
        } catch (JSONException e) {
            if (Logger2.isDebug()) {
                throw new RuntimeException(e);
            } else {
                return null;
            }
        }
    }

    private String getAgentType() {
        return "909";
    }

    @Override
    public Task removeAlbums(AlbumsCallback<Void> callback, VideoAlbum... albums) {
        MainThreadCallback<Void> task = MainThreadCallback.of(callback);
        RequestBuilder request = NetworkClient.newRequest("https://subscription.iqiyi.com/services/subscribe/cancel.htm");
        request.addParam("subType", "2");
        request.addParam("authcookie", PassportHelper.getAuthCookie());
        request.addParam("agentType", "909");
        request.addParam("version", AppContext.getVersionName());
        // Reservation ids are joined with commas in the order given, e.g. ids a and b give "a,b";
        // null or no albums send an empty subKeys.
        String subKeys = "";
        if(albums != null && albums.length > 0){
            for(VideoAlbum item : albums){
                if(StringUtils2.isEmpty(subKeys))
                    subKeys = item.getReservationID();
                else
                    subKeys = subKeys + "," + item.getReservationID();
            }
        }

        request.addParam("subKeys", subKeys);
        // The request handle is stored so cancel() can abort it; the result arrives on the thread
        // named by OriginalThread and MainThreadCallback moves it to the main thread.
        task.request = request.enqueue(new ResultCallback<ApiResponse<JsonElement>>() {
            @Override
            @CallbackThread(ThreadType.OriginalThread)
            public void onResult(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response) {
                // Success needs both a successful transport response and a result whose isResultOk
                // is true; only then is applyBlockList run, before the caller is told.
                if (response.isSuccess() && response.getResult() != null && response.getResult().isResultOk()) {
                    applyBlockList(albums);
                    task.onSuccess(null);
                } else {
                    task.onFailure(response.getCode(), describeError(response));
                }
            }
        });
        return task;
    }

    @Override
    public void setEditable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public Task queryAlbums(int start, int end, AlbumsCallback<List<VideoAlbum>> callback) {
        MainThreadCallback<List<VideoAlbum>> task = MainThreadCallback.of(callback);
        // The task is returned at once and the list arrives later through it, wrapped by
        // ForwardingCallback to fit requestRange.
        requestRange(start, end, ForwardingCallback.of(task));
        return task;
    }


    @Override
    protected StringBuilder buildUrl(int start, int end) {
        // For example start 1 and end 20 give
        // ORDER_LIST_URL?authcookie=C&isOn=false&agent_type=...&page_num=1&page_size=20& followed
        // by the shared query string; the & after the cookie comes from the extra argument, while
        // every later key carries its own leading &.
        StringBuilder url = new StringBuilder(ORDER_LIST_URL);
        appendParams(url, "?");
        appendParams(url, "authcookie=", PassportHelper.getAuthCookie() , "&");
        appendParams(url, "isOn=", enabled + "");
        appendParams(url, "&agent_type=", getAgentType());
        appendParams(url, "&version=", AppContext.getVersionName());
        appendParams(url, "&ua=", DeviceUtil.getModel());
        appendParams(url, "&network=", "1");
        appendParams(url, "&os=", DeviceUtil.getOsVersion());
        appendParams(url, "&page_num=", String.valueOf(start));
        appendParams(url, "&page_size=", String.valueOf(end));
        url.append("&").append(QueryParamsUtils.buildQueryString());
        return url;
    }

    @Override
    protected void register() {
        super.register();
        // After registering, loads page 1 with page size -1 and no callback to notify.
        requestRange(1, -1, null);
    }

    @Override
    protected List<VideoAlbum> parseAlbums(ApiResponse<JsonElement> bean) {
        // A missing data object, a list that is not an array, or an empty list each give an empty
        // list rather than null.
        JsonElement data = bean.getData();
        JsonElement list2 = null;
        if (data != null && data.isJsonObject()) {
            list2 = data.getAsJsonObject().get("list");
        }
        JsonArray list = null;
        if (list2 != null && list2.isJsonArray()) {
            list = list2.getAsJsonArray();
        }
        List<VideoAlbum> albumList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (JsonElement element : list) {
                // Each entry must be a JSON object, since Gson's getAsJsonObject throws
                // IllegalStateException otherwise.
                VideoAlbum album = parseAlbum(element.getAsJsonObject());
                albumList.add(album);
            }
        }
        return albumList;
    }

    /**
     * Adapts an AlbumsCallback to the loader's AlbumCallback, dropping both outcomes when it wraps
     * null.
     */
    static class ForwardingCallback<T> implements AlbumCallback<T> {
        static <T> ForwardingCallback<T> of(AlbumsCallback<T> callback) {
            return new ForwardingCallback<>(callback);
        }

        private final AlbumsCallback<T> callback;

        ForwardingCallback(AlbumsCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String message) {
            if (callback != null) {
                callback.onFailure(code, message);
            }
        }

        @Override
        public void onSuccess(T data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    }

    /**
     * Cancelable task that delivers its result to the callback on the main thread.
     *
     * @param <T>
     */
    private static class MainThreadCallback<T> implements Task, AlbumsCallback<T>, Handler.Callback {
        /**
         * The handler is bound to the main looper in the constructor, so a task can be created on
         * any thread.
         */
        static <T> MainThreadCallback<T> of(AlbumsCallback<T> callback) {
            MainThreadCallback<T> result = new MainThreadCallback<>();
            result.callback = callback;
            return result;
        }

        Handler handler;
        AlbumsCallback<T> callback;
        /**
         * Set by removeAlbums after enqueue; queryAlbums leaves it null, so cancel() there only
         * detaches the callback.
         */
        NetworkClient.Cancelable request;

        T data;
        /**
         * A non-null errorCode marks the stored result as a failure when handleMessage delivers
         * it.
         */
        Integer errorCode;
        String errorMessage;

        MainThreadCallback() {
            handler = new Handler(Looper.getMainLooper(), this);
        }

        @Override
        public void cancel() {
            if (request != null) {
                request.cancel();
            }
            // Clearing the callback turns any pending main-thread delivery into a no-op, since
            // handleMessage checks it first.
            callback = null;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Copied once so a cancel() between the null check and the call cannot leave it null
            // mid-use.
            AlbumsCallback<T> callback = this.callback;
            if (callback == null) {
                return true;
            }
            Integer errorCode = this.errorCode;
            if (errorCode != null) {
                callback.onFailure(errorCode, errorMessage);
            } else {
                callback.onSuccess(data);
            }
            return true;
        }

        @Override
        public void onFailure(int code, String message) {
            errorCode = code;
            errorMessage = message;
            // Off the main thread the result is parked in the fields and message 100 is posted; on
            // the main thread the callback runs at once without the handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.sendEmptyMessage(100);
            } else {
                AlbumsCallback<T> callback = this.callback;
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        }

        @Override
        public void onSuccess(T data) {
            // Same hand-off as onFailure; data is stored before posting so handleMessage finds it
            // on the main thread.
            this.data = data;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.sendEmptyMessage(100);
            } else {
                AlbumsCallback<T> callback = this.callback;
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }
    }
}
