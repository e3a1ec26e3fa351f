/*
 * Decides whether a video passes the order preload check by comparing it with a list of videos
 * taken from a remote page. init reads a switch, and when the policy is on, fetchOrderData
 * restores the list saved in shared preferences. It then requests the page again if the list is
 * still empty or the last successful response is older than REQUEST_INTERVAL. The response is
 * parsed on a worker thread into title, album id and tv id entries, which replace the in-memory
 * list and are saved as JSON for the next start. check then matches a candidate against that list
 * by title, tv id or album id.
 */
package org.velreren.basecard.v3.preload.policy;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import app.device.UrlParamUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.error.ErrorReporter;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.logging.Logger2;
import app.switches.SwitchCenter;

public class VideoPreloadOrderPolicy extends AbsVideoPreloadPolicy {
    /**
     * Holds the time of the last successful response; a missing value reads as 0, so the first run
     * always counts as overdue.
     */
    private final String VIDEO_PRELOAD_ORDER_POLICY_LAST_REQUEST_TIME_SP = "VIDEO_PRELOAD_ORDER_POLICY_LAST_REQUEST_TIME_SP";
    /**
     * Holds the parsed list as JSON so it survives restarts and can be loaded before any network
     * request.
     */
    private final String VIDEO_PRELOAD_ORDER_POLICY_DATA_SP = "VIDEO_PRELOAD_ORDER_POLICY_DATA_SP";
    private final String ORDER_URL = "https://cards.example/views_category/3.0/movie_order?page_st=merge&isOn=2";
    /**
     * 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms; the product is computed in int and stays below
     * 2,147,483,647 before it is widened to long.
     */
    private final long REQUEST_INTERVAL = 10 * 24 * 60 * 60 * 1000;//10天请求一次
    /**
     * Set only in init, so check treats the policy as on until init has run.
     */
    private boolean isPolicyOff;
    private ArrayList<VideoDataModel> mOrderDataList = new ArrayList<>();

    public VideoPreloadOrderPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    /**
     * Adds the shared base parameters, then layout_v and device_type ("1" on a low-end device,
     * otherwise "0"); the LinkedHashMap keeps those two in insertion order.
     */
    private static String appendCommonParams(String str) {
        StringBuilder appendBaseParams = CommonParams.appendBaseParams(
                new StringBuilder(str), QyContext.getAppContext(), 3);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME"));
        linkedHashMap.put("device_type", CardContext.isLowDevice() ? "1" : "0");
        return UrlParamUtils.appendParams(appendBaseParams, linkedHashMap).toString();
    }

    @Override
    public String getName() {
        return "order";
    }

    @Override
    public void init() {
        String switchValue = SwitchCenter.getSwitchQuery().getValue("page_video_preload_order_policy_off");
        // Only the exact value "1" turns the policy off; null or any other value leaves it on, and
        // the constant-first equals needs no null check.
        isPolicyOff = "1".equals(switchValue);
        if (!isPolicyOff) {
            fetchOrderData();
        }
    }

    @Override
    public PolicyResult check(VideoDataModel videoDataModel, RecyclerView recyclerView, CommonRowModel commonRowModel) {
        if (isPolicyOff) {
            return PolicyResult.FAILED;
        }
        return checkOrderData(videoDataModel);
    }

    private void fetchOrderData() {
        fetchOrderDataFromSP();
        long lastRequestTime = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_ORDER_POLICY_LAST_REQUEST_TIME_SP, 0L);
        // Example: with a restored list and a response saved 3 days ago, no request is sent; with
        // an empty list, a request is sent whatever the time.
        if (CollectionUtils.isCollectionEmpty(mOrderDataList) || System.currentTimeMillis() - lastRequestTime > REQUEST_INTERVAL) {
            fetchOrderDataFromNet();
        }
    }

    private void fetchOrderDataFromNet() {
        String appendCommonParams = appendCommonParams(ORDER_URL);
        Request.Builder<Page> parser = new Request.Builder<Page>()
                .url(appendCommonParams)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, ORDER_URL, -2147483648L)
                .parser(new Parser<>(Page.class))
                .maxRetry(1)
                .method(Request.Method.GET);
        // Callbacks arrive on a worker thread, so processPageData and the list update run off the
        // main thread.
        parser.callBackOnWorkThread();
        Request<Page> build = parser.build(Page.class);
        build.setModule("home");
        build.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onResponse(Page page) {
                // The time is saved before parsing, so a null or card-less page still counts as a
                // fresh response and postpones the next request by the full interval.
                SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_ORDER_POLICY_LAST_REQUEST_TIME_SP, System.currentTimeMillis(), true);
                processPageData(page);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                // Nothing is stored on failure, so the old timestamp stays and the next init tries
                // again.
                Logger2.debug("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#fetchOrderDataFromNet onErrorResponse " + httpException);
            }
        });
    }

    private void processPageData(Page page) {
        if (page == null || CollectionUtils.isCollectionEmpty(page.getCards())) {
            return;
        }
        ArrayList<VideoDataModel> orderDataList = new ArrayList<>();
        for (Card card : page.getCards()) {
            // Only the block at index 1 is read from each card, so cards with fewer than two
            // blocks are skipped.
            if (card == null || CollectionUtils.isCollectionEmpty(card.blockList) || card.blockList.size() < 2) {
                continue;
            }
            Block block = card.blockList.get(1);
            processBlockData(block, orderDataList);
        }
        String str = GsonParser.getInstance().toJson(orderDataList);
        // Clearing and refilling keeps the same list instance. An empty or null page returns
        // earlier and keeps the previous list, but a page whose cards all lack a second block
        // leaves it empty.
        mOrderDataList.clear();
        mOrderDataList.addAll(orderDataList);
        Logger2.info("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#fetchOrderDataFromNet : " + orderDataList);
        SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_ORDER_POLICY_DATA_SP, str, true);
    }

    private void processBlockData(Block block, ArrayList<VideoDataModel> topDataList) {
        VideoDataModel videoDataModel = new VideoDataModel();
        if (block == null) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(block.metaItemList) && block.metaItemList.get(0) != null) {
            videoDataModel.setTitle(block.metaItemList.get(0).text);
        }
        Map<String, Event> map = block.actions;
        if (map != null) {
            if (map.containsKey("click_event")) {
                Event clickEvent = block.actions.get("click_event");
                if (clickEvent != null) {
                    videoDataModel.setAlbumId(clickEvent.getStringData("album_id"));
                    videoDataModel.setTvId(clickEvent.getStringData("tv_id"));
                }
            }
        }
        // The model is added even with no title and no ids; such an entry can never match in
        // checkOrderData, because each test needs a non-empty value that the entry lacks.
        topDataList.add(videoDataModel);
    }

    private void fetchOrderDataFromSP() {
        // Reads the stored copy only into an empty list; entries already held are kept.
        if (!CollectionUtils.isCollectionEmpty(mOrderDataList)) {
            return;
        }
        String str = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_ORDER_POLICY_DATA_SP, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // If parsing throws, the error is reported and the list keeps its previous value.
            mOrderDataList = (ArrayList<VideoDataModel>) GsonParser.getInstance().parse(str, new TypeToken<List<VideoDataModel>>() {}.getType());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        Logger2.info("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#fetchOrderDataFromSP : " + mOrderDataList);
    }

    private PolicyResult checkOrderData(VideoDataModel videoDataModel) {

        // With nothing stored and no response yet, every video fails.
        if (CollectionUtils.isCollectionEmpty(mOrderDataList)) {
            Logger2.debug("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#checkOrderData failed : mOrderDataList is empty");
            return PolicyResult.FAILED;
        }
        String tvId = videoDataModel.getTvId();
        String albumId = videoDataModel.getAlbumId();
        String title = videoDataModel.getTitle();
        for (VideoDataModel orderData : mOrderDataList) {
            if (orderData == null) {
                continue;
            }
            // Entries are tried in list order and the first hit wins. The title test runs first
            // and accepts a substring in either direction, so an entry titled "Show" passes a
            // candidate titled "Show S2".
            if (!TextUtils.isEmpty(orderData.getTitle()) && !TextUtils.isEmpty(title) &&
                    (title.contains(orderData.getTitle()) || orderData.getTitle().contains(title))) {
                Logger2.debug("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#checkOrderData success. match title : " + orderData.getTitle() + " " + videoDataModel.getTitle());
                return PolicyResult.PASS;
            }
            // Id tests need a non-empty candidate id equal to the entry's id; a null id on the
            // entry never equals it.
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, orderData.getTvId())) {
                Logger2.debug("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#checkOrderData success. match tvId : " + tvId + " " + orderData.getTitle());
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, orderData.getAlbumId())) {
                Logger2.debug("MMM_VideoPreload", "-> VideoPreloadOrderPolicy#checkOrderData success. match albumId : " + albumId + " " + orderData.getTitle());
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }
}
