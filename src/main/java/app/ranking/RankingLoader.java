/*
 * Builds a short album list for a ranking display. load first asks MyWatchingManager for the
 * latest watch record and turns it into a leading album. It then requests the "hot" ranking chart
 * and appends chart albums until the list holds six, skipping any that repeat the record's tvid. A
 * successful list goes to the callback and is cached as JSON in SpeakerPreferences. When the
 * request fails, that cached list is returned instead, and only an empty cache reaches onFailed.
 */
package app.ranking;

import app.locator.ServiceManager;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrivan.iv.home.page.card.items.history.EPGDetailInfo;
import com.galrivan.iv.home.page.card.items.history.EPGInfoCallback;
import com.galrivan.iv.home.page.card.items.history.MyWatchingManager;
import com.galrivan.iv.home.page.data.ranking.RankingItemInfo;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.mc.pub.NetworkStatus2;
import com.galrivan.iv.widget.Album;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.basecard.common.utils.CollectionUtils;

public class RankingLoader implements RankingSource {
    private final static String TAG = "QYWidget_" + RankingLoader.class.getSimpleName();
    /**
     * The base URL is read once when the loader is constructed, so a later environment change does
     * not reach an existing instance.
     */
    private String url = EnvInterceptor.getInstance().getBaseUrl() + "/api/rankCharts";
    /**
     * Replaced by each load and then filled by both load's record callback and fetchRankings.
     * Index 0 holds the record album when one was found. The same list object is passed to
     * onLoaded and saved.
     */
    private List<Album> albums;

    /**
     * Parses the JSON written by saveLocal back into Album objects. The caller treats a null or
     * empty result as having no cache.
     */
    private List<Album> loadLocalRankings() {
        String data = SpeakerPreferences.getWidgetData(QyContext.getAppContext());

        return new Gson().fromJson(data, new TypeToken<ArrayList<Album>>() {
        }.getType());
    }

    private void fetchRankings(RankingCallback callback) {
        RequestBuilder request = NetworkClient.newRequest(url);
        // Nine items are requested although at most six albums are kept, which leaves spares for
        // items dropped below for an empty or repeated tvid.
        request.addParam("pageSize", "9");
        request.addParam("pageNumber", "1");
        request.addLongParam("vip", 0L);
        request.addLongParam("cid", -1L);
        request.addParam("charts", "hot");
        request.enqueue(new ResultCallback<List<RankingItemInfo>>() {
            @Override
            public void onResult(ApiResponse<List<RankingItemInfo>> result) {
                if (!result.isSuccess()) {
                    Log.i(TAG, "get rankData failed");
                    List<Album> localAlbums = loadLocalRankings();
                    if (CollectionUtils.isEmpty(localAlbums)) {
                        Log.i(TAG, "use local empty");
                        int code;
                        String msg;
                        // Without a result body or message, the error is classified by
                        // connectivity: -1 with a network-error text when offline, otherwise -2
                        // with an empty message. When both are present, the server's code and
                        // message are passed on.
                        if (result.getResult() == null || result.getMsg() == null) {
                            if (!ServiceManager.getService(NetworkStatus2.class).isConnected()) {
                                code = -1;
                                msg = "网络错误，请检查您的网络";
                            } else {
                                Log.i(TAG, "class:GridInfoModelImpl method:onResult 失败");
                                code = -2;
                                msg = "";
                            }
                        } else {
                            code = result.getCode();
                            msg = result.getMsg();
                        }
                        callback.onFailed(code, msg);
                    } else {
                        Log.i(TAG, "use local success:" + localAlbums.size());
                        callback.onLoaded(localAlbums);
                    }
                } else {
                    Log.i(TAG, "class:GridInfoModelImpl method:onResult result.getResult().size()=" + result.getResult().size());
                    String localId = "";
                    // The list is fresh for each load, so exactly one element here means load
                    // added the record album. Its tvid is remembered so that the same title is not
                    // listed twice.
                    if (albums.size() == 1) {
                        localId = albums.get(0).getTvid();
                    }

                    for (int i = 0; i < result.getResult().size(); i++) {
                        Album album = toRankingAlbum(result.getResult().get(i));
                        // Items with an empty tvid or the record's tvid are skipped and do not
                        // count toward the cap.
                        if (!StringUtils2.isEmpty(album.getTvid()) && !album.getTvid().equals(localId)) {
                            albums.add(album);
                            // The cap includes the record album: with a record, at most five chart
                            // items are added. For example, nine results with one repeating the
                            // record still stop at six.
                            if (albums.size() == 6) {
                                break;
                            }
                        }
                    }

                    // The callback and the cache write happen even if every chart item was skipped
                    // and the list holds only the record album, or nothing.
                    callback.onLoaded(albums);
                    Log.i(TAG, "class:GridInfoModelImpl method:onResult albumList.size()=" + albums.size());
                    saveLocal(albums);
                }
            }
        });
    }

    private Album toRankingAlbum(RankingItemInfo item) {
        String tvid = String.valueOf(item.getQipuId());
        String aid = "0";
        // A tvid ending in "01" becomes the aid, and the default episode's id, or "0" when there
        // is none, becomes the tvid; otherwise aid stays "0".
        if (tvid.endsWith("01")) {
            aid = tvid;
            tvid = item.getDefaultEpi() != null ? String.valueOf(item.getDefaultEpi().getQipuId()) : "0";
        }

        // The album picture is preferred, and the poster is used when it is null or empty. That
        // one picture is then suffixed for a 480x360 landscape size and a 260x360 portrait size.
        String img = item.getAlbumPic() != null && !"".equals(item.getAlbumPic()) ? item.getAlbumPic() : item.getPosterPic();
        String imgLand = PicUrlUtils.insertSizeSuffix(img, 480, 360);
        String imgPro = PicUrlUtils.insertSizeSuffix(img, 260, 360);
        String iconId = item.getIconId();
        String name = item.getName();
        String hot = item.getHot();
        String focus = item.getFocus();
        String reason = item.getReason();

        Album album = new Album();
        album.setAid(aid);
        album.setTvid(tvid);
        album.setType("2");
        album.setImg_pro(imgPro);
        album.setImg_land(imgLand);
        album.setIconid(iconId);
        album.setName(name);
        album.setFocus(focus);
        album.setHot(hot);
        album.setReason(reason);
        return album;
    }

    /**
     * Overwrites the cached list with the current one as JSON, which loadLocalRankings reads back
     * after a later failed request.
     */
    private void saveLocal(List<Album> albums) {
        new JSONArray();
        Gson gson = new Gson();
        SpeakerPreferences.setWidgetData(QyContext.getAppContext(), gson.toJson(albums));
    }

    /**
     * Turns the watch record into an Album of type "1". Unlike chart albums, its reason is always
     * empty, and its hot count is converted from an int.
     */
    private Album toAlbum(EPGDetailInfo record) {
        Album album = new Album();
        String aid = String.valueOf(record.getData().getAlbumId());
        String tvid = String.valueOf(record.getData().getQipuId());
        String img = record.getData().getPic();
        // An aid of "0" takes the tvid when the tvid ends in "01". For example, albumId 0 and
        // qipuId 12301 give aid "12301".
        if (tvid.endsWith("01") && aid.equals("0")) {
            aid = tvid;
        }

        // Any tvid not ending in "00" is then replaced by the default episode's id, or "0" when
        // there is none. In the example above, tvid 12301 therefore becomes that episode's id.
        if (!tvid.endsWith("00")) {
            tvid = record.getData().getDefaultEpi() != null ? "" + record.getData().getDefaultEpi().getQipuId() : "0";
        }

        // The record's own picture is used when non-empty, otherwise the album picture. The same
        // two sized URLs as in toRankingAlbum are derived from it.
        img = img != null && !"".equals(img) ? record.getData().getPic() : record.getData().getAlbumPic();
        String imgLand = PicUrlUtils.insertSizeSuffix(img, 480, 360);
        String imgPro = PicUrlUtils.insertSizeSuffix(img, 260, 360);
        Log.i(TAG, "class:GridInfoModelImpl method:onSuccess " + img + "----" + imgLand);
        album.setAid(aid);
        album.setTvid(tvid);
        album.setType("1");
        album.setImg_pro(imgPro);
        album.setImg_land(imgLand);
        album.setIconid(String.valueOf(record.getData().getIconId()));
        album.setName(String.valueOf(record.getData().getShortName()));
        int hotNum = record.getData().getHot();
        album.setFocus(record.getData().getFocus());
        album.setHot(String.valueOf(hotNum));
        album.setReason("");

        return album;
    }

    /**
     * The record album goes first. A failed record lookup still fetches rankings when connected,
     * but offline it fails at once with -1 without consulting the cache.
     */
    @Override
    public void load(RankingCallback callback) {
        // onSuccess and fetchRankings fill this field rather than a local list, so loads must not
        // overlap: a second load would redirect the first one's additions into the new list.
        albums = new ArrayList<>();
        MyWatchingManager.INSTANCE.updateMyWatching(new EPGInfoCallback() {
            @Override
            public void onSuccess(EPGDetailInfo record) {
                Log.i(TAG, "load record success");
                albums.add(toAlbum(record));
                fetchRankings(callback);
            }

            @Override
            public void onFail() {
                Log.i(TAG, "load record onFail");
                if (ServiceManager.getService(NetworkStatus2.class).isConnected()) {
                    fetchRankings(callback);
                } else {
                    callback.onFailed(-1, "网络错误，请检查您的网络");
                }
            }
        });
    }
}
