/*
 * Decides whether a video passes the top preload check by comparing it with a ranking list taken
 * from a remote page. init reads a switch, and when the policy is on, fetchTopData restores the
 * list saved in shared preferences. It requests the page again if the list is empty or the last
 * successful response is more than a week old. The response is parsed on a worker thread: up to
 * four cards are read, each limited to a set number of blocks, and each block becomes a title,
 * album id and tv id entry. The new list is saved as JSON and replaces the in-memory one, and
 * check matches a candidate by title, tv id or album id.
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

public class VideoPreloadTopPolicy extends AbsVideoPreloadPolicy{
    /**
     * Time of the last successful response; a missing value reads as 0, so the first run counts as
     * overdue.
     */
    private final String VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP = "VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP";
    private final String VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP = "VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP";
    private final String RANK_LIST_URL = "https://cards.example/views_category/3.0/rank_list?from_type=57&rcstp=2&page_st=&card_v=3.0";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, computed in int and within range before it is
     * widened to long.
     */
    private final long REQUEST_INTERVAL = 7 * 24 * 60 * 60 * 1000;//一周的时间
    /**
     * Set only in init; check treats the policy as on until init runs.
     */
    private boolean isPolicyOff;
    private ArrayList<VideoDataModel> mTopDataList = new ArrayList<>();

    public VideoPreloadTopPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public void init() {
        String switchValue = SwitchCenter.getSwitchQuery().getValue("page_video_preload_top_policy_off");
        // Only the exact value "1" disables the policy; null or any other value leaves it on.
        isPolicyOff = "1".equals(switchValue);
        if (!isPolicyOff) {
            fetchTopData();
        }
    }


    @Override
    public PolicyResult check(VideoDataModel videoDataModel, RecyclerView recyclerView, CommonRowModel commonRowModel) {
        if (isPolicyOff) {
            return PolicyResult.FAILED;
        }
        return checkTopData(videoDataModel);
    }

    private void fetchTopData() {
        Logger2.debug("MMM_VideoPreload", "top policy : fetchTopData");
        fetchTopDataFromSP();
        long lastRequestTime = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP, 0L);
        // A request is sent when nothing was restored or more than 604,800,000 ms have passed; a
        // restored list with a response saved 3 days ago sends nothing.
        if (CollectionUtils.isCollectionEmpty(mTopDataList) || System.currentTimeMillis() - lastRequestTime > REQUEST_INTERVAL) {
            fetchTopDataFromNet();
        }
    }

    /**
     * Builds the shared base parameters plus layout_v and device_type, which is "1" on a low-end
     * device and "0" otherwise.
     */
    private static String appendCommonParams(String str) {
        StringBuilder appendBaseParams = CommonParams.appendBaseParams(
                new StringBuilder(str), QyContext.getAppContext(), 3);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME"));
        linkedHashMap.put("device_type", CardContext.isLowDevice() ? "1" : "0");
        return UrlParamUtils.appendParams(appendBaseParams, linkedHashMap).toString();
    }

    private void fetchTopDataFromNet() {
        String appendCommonParams = appendCommonParams(RANK_LIST_URL);
        Request.Builder<Page> parser = new Request.Builder<Page>()
                .url(appendCommonParams)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, RANK_LIST_URL, -2147483648L)
                .parser(new Parser<>(Page.class))
                .maxRetry(1)
                .method(Request.Method.GET);
        // Callbacks run on a worker thread, so parsing and the list swap happen off the main
        // thread.
        parser.callBackOnWorkThread();
        Request<Page> build = parser.build(Page.class);
        build.setModule("home");
        build.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onResponse(Page page) {
                // The time is saved before parsing, so even a null or card-less page postpones the
                // next request by a full week.
                SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_LAST_REQUEST_TIME_SP, System.currentTimeMillis(), true);
                processPageData(page);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                // Nothing is stored on failure, so the old timestamp remains and the next init
                // retries.
                Logger2.debug("MMM_VideoPreload", "top policy : fetchTopDataFromNet onErrorResponse " + httpException);
            }
        });
    }

    private void processPageData(Page page) {
        if (page == null || CollectionUtils.isCollectionEmpty(page.getCards())) {
            return;
        }
        ArrayList<VideoDataModel> topDataList = new ArrayList<>();
        // Cards are read by position with block limits of 5, 3, 5 and 3, so at most 16 entries are
        // built. Cards after the fourth are ignored, and only the third card takes its title from
        // the second meta item.
        if (page.getCards().size() >= 1) {
            Card card = page.getCards().get(0);
            processCardData(card, 5, false, topDataList);
        }
        if (page.getCards().size() >= 2) {
            Card card = page.getCards().get(1);
            processCardData(card, 3, false, topDataList);
        }
        if (page.getCards().size() >= 3) {
            Card card = page.getCards().get(2);
            processCardData(card, 5, true, topDataList);
        }
        if (page.getCards().size() >= 4) {
            Card card = page.getCards().get(3);
            processCardData(card, 3, false, topDataList);
        }
        // The JSON is saved first; the field then points to the new list instead of refilling the
        // old one.
        String str = GsonParser.getInstance().toJson(topDataList);
        Logger2.debug("MMM_VideoPreload", "fetchTopDataFromNet : " + topDataList);
        SharedPreferencesFactory.set(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP, str, true);
        mTopDataList = topDataList;
    }

    private void processCardData(Card card, int size, boolean isSecondMetaTitle, ArrayList<VideoDataModel> topDataList) {
        if (card == null || CollectionUtils.isCollectionEmpty(card.blockList)) {
            return;
        }
        // Example: a card with 2 blocks and a limit of 5 yields both blocks; a card with 7 blocks
        // and a limit of 3 yields only the first 3.
        int blockSize = Math.min(size, card.blockList.size());
        for (int i = 0; i < blockSize; i++) {
            Block block = card.blockList.get(i);
            processBlockData(block, isSecondMetaTitle, topDataList);
        }
    }

    private void processBlockData(Block block, boolean isSecondMetaTitle, ArrayList<VideoDataModel> topDataList) {
        VideoDataModel videoDataModel = new VideoDataModel();
        if (block == null) {
            return;
        }
        // When the second-meta option is on but there are fewer than two meta items, or the second
        // item is null, the title falls back to the first item's text.
        if (!CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            if (isSecondMetaTitle && block.metaItemList.size() >= 2 && block.metaItemList.get(1) != null) {
                //指定时取第二个 meta 的文字作为标题，否则取第一个
                videoDataModel.setTitle(block.metaItemList.get(1).text);
            } else if (block.metaItemList.get(0) != null) {
                videoDataModel.setTitle(block.metaItemList.get(0).text);
            }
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
        // Blocks without a title or ids still add an entry. Such an entry cannot match in
        // checkTopData, because each test needs a non-empty value that the entry lacks.
        topDataList.add(videoDataModel);
    }

    private void fetchTopDataFromSP() {
        // Reads the stored copy only into an empty list.
        if (!CollectionUtils.isCollectionEmpty(mTopDataList)) {
            return;
        }
        String str = SharedPreferencesFactory.get(QyContext.getAppContext(), VIDEO_PRELOAD_TOP_POLICY_TOP_DATA_SP, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // A parse error is reported and leaves the list as it was.
            mTopDataList = (ArrayList<VideoDataModel>) GsonParser.getInstance().parse(str, new TypeToken<List<VideoDataModel>>() {}.getType());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        Logger2.debug("MMM_VideoPreload", "fetchTopDataFromSP : " + mTopDataList);
    }

    private PolicyResult checkTopData(VideoDataModel videoDataModel) {
        // With nothing restored and no response yet, every video fails.
        if (CollectionUtils.isCollectionEmpty(mTopDataList)) {
            Logger2.debug("MMM_VideoPreload", "checkTopData failed : mTopDataList is empty");
            return PolicyResult.FAILED;
        }
        String tvId = videoDataModel.getTvId();
        String albumId = videoDataModel.getAlbumId();
        String title = videoDataModel.getTitle();
        for (VideoDataModel topData : mTopDataList) {
            if (topData == null) {
                continue;
            }
            // Entries are tried in order and the first hit wins. The title test runs first and
            // accepts a substring either way, so an entry titled "Show" matches a candidate titled
            // "Show S2".
            if (!TextUtils.isEmpty(topData.getTitle()) && !TextUtils.isEmpty(title) &&
                    (title.contains(topData.getTitle()) || topData.getTitle().contains(title))) {
                Logger2.debug("MMM_VideoPreload", "checkTopData success. match title : " + topData.getTitle() + " " + videoDataModel.getTitle());
                return PolicyResult.PASS;
            }
            // Id tests need a non-empty candidate id equal to the entry's id; a null id on the
            // entry never matches.
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, topData.getTvId())) {
                Logger2.debug("MMM_VideoPreload", "checkTopData success. match tvId : " + tvId + " " + topData.getTitle());
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, topData.getAlbumId())) {
                Logger2.debug("MMM_VideoPreload", "checkTopData success. match albumId : " + albumId + " " + topData.getTitle());
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }
}
