/*
 * Exposes the playback result, the signed-in user, watch history and favourite albums to other
 * apps as read-only content. query matches one of four paths and answers with a single-column
 * cursor that holds one JSON string row. The user, history and collection readers first block on
 * waitForCoreInited, and fall back to "{}" or "[]" when it times out or they find nothing. Callers
 * push play results through updatePlayInfo, which stores the JSON in a static field that query
 * later returns, then calls notifyChanged so observers re-query. Insert, update, delete and
 * getType do nothing.
 */
package com.galrivan.iv.ivbase.provider;

import app.locator.ServiceManager;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.iqiyi.passportsdk.model.UserInfo;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import org.velreren.basecard.common.utils.CollectionUtils;

import app.startup.DeviceFeatures;

import date.DateParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.album2.AlbumManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import manager.HistoryManager;
import app.logging.Logger2;
import app.config3.AppConfig2;
import app.passport2.PassportHelper;
import app.playrecord.PlayRecord;

public class DataShareProvider extends ContentProvider {
    /**
     * Upper bound on how long the readers poll for the core flag. With the 600 ms interval below,
     * checks at 0, 600 … 7800 ms all fall before the deadline, so the loop can sleep 14 times and
     * a query can block about 8.4 s before giving up.
     */
    private static final long CORE_INIT_WAIT_TIMEOUT_MS = 8000L;
    private static final long CORE_INIT_POLL_INTERVAL_MS = 600L;


    // Setup a URI matcher for routing against the different paths that we support
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    /**
     * These codes serve both as the UriMatcher results in query and as the infoType argument of
     * notifyChanged. A new path must therefore be added in the static block, the query switch and
     * notifyChanged together.
     */
    public static final int PLAY_RESULT_CODE = 1;
    public static final int USER_INFO_CODE = 2;
    public static final int HISTORY_INFO_CODE = 3;
    public static final int COLLECTION_INFO_CODE = 4;

    static {
        sUriMatcher.addURI("com.velreren.video.data.share.provider", "getPlayResult", PLAY_RESULT_CODE);
        sUriMatcher.addURI("com.velreren.video.data.share.provider", "getUserInfo", USER_INFO_CODE);
        sUriMatcher.addURI("com.velreren.video.data.share.provider", "getHistoryInfo", HISTORY_INFO_CODE);
        sUriMatcher.addURI("com.velreren.video.data.share.provider", "getCollectionInfo", COLLECTION_INFO_CODE);
    }

    private static String TAG = "DataShareProvider";

    //播放信息，json格式
    private static String mPlayInfo = "";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Every path answers with this one-column cursor. An unmatched URI leaves it with no rows,
        // and an exception from a reader is only printed, so callers can get zero rows rather than
        // an error.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        //查询到信息后添加
        try {
            int code = sUriMatcher.match(uri);
            switch (code) {
                case PLAY_RESULT_CODE:
                    // Returns the latest JSON stored by updatePlayInfo, or an empty string if
                    // nothing has been stored in this process yet.
                    cursor.addRow(new String[]{mPlayInfo});
                    break;
                case USER_INFO_CODE:
                    getUserInfo(cursor);
                    break;
                case HISTORY_INFO_CODE:
                    getHistoryInfo(cursor);
                    break;
                case COLLECTION_INFO_CODE:
                    getCollectionInfo(cursor);
                    break;
            }
            Logger2.log(TAG, cursor.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    private void getCollectionInfo(MatrixCursor cursor) {
        if (!waitForCoreInited()) {
            Log.e(TAG, "getCollectionInfo: core not inited, return empty");
            cursor.addRow(new String[]{"[]"});
            return;
        }
        // The callback may complete on another thread, so a latch that both onSuccess and
        // onFailure count down lets this thread wait up to 3 s for the result.
        CountDownLatch latch = new CountDownLatch(1);
        List<VideoAlbum> collectionList = new ArrayList<>();
        // A second name for the same list is captured by the anonymous callback, because
        // collectionList is reassigned below when trimmed and captured locals must be effectively
        // final.
        List<VideoAlbum> finalCollectionList = collectionList;
        ServiceManager.getService(PersonalService.class)
                .getPageFragment()
                .loadAlbums(new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                    @Override
                    public void onSuccess(List<VideoAlbum> data) {
                        finalCollectionList.addAll(data);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        latch.countDown();
                    }
                });
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "getCollectionInfo await interrupted");
        }
        // Empty covers a failed load, an empty result, and a timeout where onSuccess has not run
        // yet.
        if (CollectionUtils.isEmpty(collectionList)) {
            Log.e(TAG, "getCollectionInfo collectionList null");
            cursor.addRow(new String[]{"[]"});
            return;
        }
        // Only the first 30 albums are sent; subList is a view over the loaded list, so 45 albums
        // yield indexes 0 to 29.
        if (collectionList.size() > 30) {
            collectionList = collectionList.subList(0, 30);
        }
        Log.e(TAG, "collectionList size  " + collectionList.size());
        JsonArray jsonElements = getJsonElements(collectionList);

        Log.i(TAG, "getCollectionInfo  " + jsonElements.toString());
        cursor.addRow(new String[]{jsonElements.toString()});
    }

    /**
     * Reads key from the nested "messagext" value inside jsonInfo; messagext is itself stored as a
     * JSON string and is parsed a second time. Empty input or a missing key gives "". Malformed
     * JSON throws JSONException, which propagates through getHistoryInfo to query's catch and
     * leaves the cursor without a row.
     */
    private String getExtInfo(String key, String jsonInfo) throws JSONException {
        if (TextUtils.isEmpty(jsonInfo)) {
            return "";
        }
        JSONObject sourceKey1 = new JSONObject(jsonInfo);
        if (sourceKey1.has("messagext")) {
            JSONObject messagext = new JSONObject(sourceKey1.getString("messagext"));
            if (messagext.has(key)) {
                return String.valueOf(messagext.get(key));
            }
        }
        return "";
    }


    private void getHistoryInfo(MatrixCursor cursor) throws JSONException {
        if (!waitForCoreInited()) {
            Log.e(TAG, "getHistoryInfo: core not inited, return empty");
            cursor.addRow(new String[]{"[]"});
            return;
        }
        // A null list means no history is available and yields "[]".
        List<PlayRecord> history = HistoryManager.getInstance().getHistory(0);
        if (history == null) {
            Log.e(TAG, "getHistoryInfo historyList null");
            cursor.addRow(new String[]{"[]"});
            return;
        }
        Log.e(TAG, "getHistoryInfo subList " + history.size());
        // Keeps the first 30 records in the order HistoryManager returns them.
        if (history.size() > 30) {
            history = history.subList(0, 30);
        }
        JsonArray jsonArray = new JsonArray();
        for (PlayRecord app : history) {
            JSONObject obj = new JSONObject();
            obj.put("sourceid", app.sourceId);
            obj.put("vid", app.tvId);
            obj.put("aid", app.albumId);
            obj.put("title", app.videoName);
            obj.put("subtitle", app.shortTitle);
            // Percentage watched, computed in long arithmetic and truncated: 45 of 90 gives 4500 /
            // 90 = 50. A zero duration gives 0 instead of dividing by zero.
            obj.put("LastWatchProgress", app.videoDuration != 0 ? app.videoPlayTime * 100L / app.videoDuration : 0L);
            obj.put("lastWatchTime", app.addTime);
            // Records with a sourceId report tvYear as the current episode; all others report
            // videoOrder.
            obj.put("currentEpisode", !TextUtils.isEmpty(app.sourceId) ? app.tvYear : app.videoOrder);
            obj.put("totalEpisode", getExtInfo("mpd", app.sourceKey));
            // pay_mark "1" marks VIP content and "2" marks paid content; any other or missing
            // value makes both false. Each call parses sourceKey again.
            obj.put("isVip", getExtInfo("pay_mark", app.sourceKey).equals("1"));
            obj.put("isPay", getExtInfo("pay_mark", app.sourceKey).equals("2"));
            obj.put("state", 1);
            obj.put("cid", app.channelId);
            // 优先使用 tag URL，按 16:9（480×270）重构
            String picTag = null;
            if (!TextUtils.isEmpty(app.tag)) {
                picTag = PicUrlUtils.getSizedUrlWithFallback(app.tag, 480, 270);
            } else if (!TextUtils.isEmpty(app.deviceName)) {
                picTag = PicUrlUtils.getSizedUrlWithFallback(app.deviceName, 480, 270);
            } else if (!TextUtils.isEmpty(app.uploadTitle)) {
                picTag = app.uploadTitle;
            }
            if (!TextUtils.isEmpty(picTag)) {
                if (picTag.startsWith("http://")) {
                    picTag = picTag.replace("http://", "https://");
                }
                obj.put("hImage", picTag);
                // 方形图取 hImage 去掉尺寸后缀的 URL
                String squareImage = PicUrlUtils.stripSizeSuffix(picTag);
                obj.put("image", squareImage);
            }
            // Gson's add(String) stores each record as a JSON string primitive, so the row is an
            // array of serialized objects such as ["{\"sourceid\":...}"], not an array of objects.
            jsonArray.add(obj.toString());
        }
        Log.i(TAG, "getHistoryInfo - " + jsonArray.toString());
        cursor.addRow(new String[]{jsonArray.toString()});
    }

    /**
     * Builds the same string-array shape as getHistoryInfo from album fields. One JSONObject is
     * reused: each iteration rewrites the same keys and snapshots them with toString, so each
     * array entry holds only the current album's values. Any throwable, including the checked
     * JSONException from put, is rethrown unchanged through sneakyThrow.
     */
    private static JsonArray getJsonElements(List<VideoAlbum> collectionList) {
        try {
            JsonArray jsonArray = new JsonArray();
            JSONObject obj = new JSONObject();
            for (VideoAlbum album : collectionList) {
                obj.put("sourceid", album.getSourceId());
                obj.put("vid", album.getQipuId());
                obj.put("aid", album.getAlbumId());
                obj.put("title", album.getName());
                obj.put("subtitle", album.getSubTitle());
                obj.put("cid", album.getChnId());
                // 图片字段：albumPic 和 posterPic
                obj.put("albumPic", album.getAlbumPic());
                obj.put("posterPic", album.getPosterPic());
                obj.put("isVip", album.getVipinfo_isVip());
                jsonArray.add(obj.toString());
            }
            return jsonArray;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * "name", "xxx"//用户昵称
     * "avatar", "https://"//用户头像图片链接
     * "isLogin", true//是否登录
     * "isMember", false,//是否会员
     * "expireTime", 1684238348000时间戳//会员过期时间
     */
    private void getUserInfo(MatrixCursor cursor) throws JSONException {
        // This path answers with a single JSON object, so its empty answer is "{}" rather than
        // "[]".
        if (!waitForCoreInited()) {
            Log.e(TAG, "getUserInfo: core not inited, return empty");
            cursor.addRow(new String[]{"{}"});
            return;
        }
        UserInfo userInfo = PassportHelper.getUserInfo();
        if (userInfo == null) {
            Log.e(TAG, "getUserInfo: UserInfo null");
            cursor.addRow(new String[]{"{}"});
            return;
        }
        Log.e(TAG, "getUserInfo: info - " + userInfo.toString());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", userInfo.getUserAccount());
        String lastIcon = userInfo.getLastIcon();
        jsonObject.put("avatar", lastIcon);
        jsonObject.put("isLogin", PassportHelper.isLoggedIn());
        jsonObject.put("isMember", PassportHelper.isVip());
        // Stays 0 when the expiry string is missing or does not match the pattern, since any
        // exception from fetching or parsing is swallowed.
        long vipTime = 0;
        try {
            String userEmail = PassportHelper.getUserEmail();
            // Parsed with a year-month-day pattern written with Chinese unit characters; getTime
            // gives epoch milliseconds.
            vipTime = DateParser.parse(userEmail, new String[]{"yyyy年MM月dd日"}).getTime();
        } catch (Exception e) {
        }
        jsonObject.put("expireTime", vipTime);
        Logger2.log(TAG, "getUserInfo - " + jsonObject.toString());
        cursor.addRow(new String[]{jsonObject.toString()});
    }

    @SuppressLint({"WrongConstant"})
    public static void notifyChanged(int infoType) {
        // Notifications are sent only on devices matched by the four DeviceFeatures checks.
        // Elsewhere the call just logs and returns, though updatePlayInfo has already stored the
        // new value.
        if (!(DeviceFeatures.isHuawei() || DeviceFeatures.isHonor() || DeviceFeatures.isXiaomi() || DeviceFeatures.isOppo())) {
            Log.e(TAG, "not huawei channel notifyChanged failed");
            return;
        }
        String uri = null;
        if (infoType == PLAY_RESULT_CODE) {
            uri = "content://com.velreren.video.data.share.provider/getPlayResult";
        } else if (infoType == USER_INFO_CODE) {
            uri = "content://com.velreren.video.data.share.provider/getUserInfo";
        } else if (infoType == HISTORY_INFO_CODE) {
            uri = "content://com.velreren.video.data.share.provider/getHistoryInfo";
        } else if (infoType == COLLECTION_INFO_CODE) {
            uri = "content://com.velreren.video.data.share.provider/getCollectionInfo";
        } else {
            // Any code outside 1 to 4 is a caller error and throws.
            throw new IllegalArgumentException("Unknown type: " + infoType);
        }
        Uri parse = Uri.parse(uri);
        Logger2.log(TAG, "notifyChanged", parse);
        // If the call with the flag throws, the two-argument notifyChange overload is used
        // instead.
        try {
            // 32768 为隐藏标志 NOTIFY_NO_DELAY
            QyContext.getAppContext().getContentResolver().notifyChange(parse, null, 32768);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "notify error go default");
            QyContext.getAppContext().getContentResolver().notifyChange(parse, null);
        }
    }

    /**
     * 上层业务更新播放信息，更新完成后通知数据变化
     *
     * @param aid 专辑id，null或空都行
     * @param vid 剧集id，null或空都行
     */
    public static void updatePlayInfo(String aid, String vid, boolean result, String videoName, String videoEpisode) {
        // org.json's put with a null value removes the key, so a null aid or vid is simply absent
        // from the stored JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vid", vid);
            jsonObject.put("aid", aid);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            // 10000 marks a successful play result and 10001 a failed one.
            jsonObject.put("resultCode", result ? 10000 : 10001);
            jsonObject.put("videoName", videoName);
            jsonObject.put("videoEpisode", videoEpisode);
            // Stored before notifying, so observers that re-query getPlayResult already see the
            // new value.
            mPlayInfo = jsonObject.toString();
            Logger2.log(TAG, "updatePlayInfo - " + mPlayInfo);
            notifyChanged(PLAY_RESULT_CODE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 轮询等待核心初始化完成，最多等待 CORE_INIT_WAIT_TIMEOUT_MS，
     * 每 CORE_INIT_POLL_INTERVAL_MS 检查一次。
     */
    private static boolean waitForCoreInited() {
        // Checks the flag and sleeps 600 ms while it is false and time remains. It checks once
        // more after the loop, so a flag set during the final sleep still counts. An interrupt
        // restores the interrupt status and reports not ready.
        long deadline = System.currentTimeMillis() + CORE_INIT_WAIT_TIMEOUT_MS;
        while (!AppConfig2.INSTANCE.isDebugEnabled() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(CORE_INIT_POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.w(TAG, "waitForCoreInited interrupted");
                return false;
            }
        }
        boolean inited = AppConfig2.INSTANCE.isDebugEnabled();
        if (!inited) {
            Log.w(TAG, "waitForCoreInited timeout after " + CORE_INIT_WAIT_TIMEOUT_MS + "ms");
        }
        return inited;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(t) so the
        // compiler sees that the branch ends.
        throw (T) thrown;
    }
}
