package com.galrivan.iv.home.pub;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.hugescreen.HugeScreenAdApi;
import app.logging.Logger2;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.page.PageInfoManager;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The page module (IQYPageApi, "qypage"), which the card rows and the play record module ask
 * about the state of the pages. Each answer comes from where the app keeps that state: the page
 * showing from PageInfoManager, the huge-screen ad from its module, biz traces go to
 * NetworkJobManager and feed video preloads to PlayerPreloadManager. The app has no splash page,
 * no pop-up priority queue, no theme colours by page key, no like cache and no theatre welcome,
 * so those members give the neutral answer. register() puts the module under its name in the
 * module manager.
 */
public final class QYPageModule implements IQYPageApi {

    /** The name the module is registered and looked up under. */
    public static final String NAME = "qypage";

    private static final String TAG = "QYPageModule";

    /** The player's feed preload switch; preloading stays on until false is stored. */
    private static final String KEY_FEED_PRELOAD_SWITCH = "feed_preload_switch";

    private static final QYPageModule INSTANCE = new QYPageModule();

    private QYPageModule() {
    }

    public static QYPageModule getInstance() {
        return INSTANCE;
    }

    /** Registers the module with the module manager. */
    public static void register() {
        ModuleManager.registerModule(NAME, INSTANCE);
    }

    /** MainActivity starts straight into the home page; there is no splash page to wait for. */
    @Override
    public boolean isSplashPage() {
        return false;
    }

    /**
     * Finished when the huge-screen ads module has no ad to show at the start, which is always the
     * case while its engine serves none (or the module is not registered).
     */
    @Override
    public boolean isHugeFinished() {
        HugeScreenAdApi hugeAds = ModuleFetcher.getHugeAdsModule();
        return hugeAds == null || hugeAds.getAd() == null;
    }

    /** The pages queue no pop-ups with the card animations, so none is counted as showing. */
    @Override
    public boolean isPopShowing() {
        return false;
    }

    /**
     * True when the card page with this rpage is the one resumed and visible (each card page sets
     * itself current in PageInfoManager); false for an empty rpage.
     */
    @Override
    public boolean isCurrentPageVisible(String rpage) {
        return !TextUtils.isEmpty(rpage)
                && TextUtils.equals(rpage, PageInfoManager.get().getCurPageId());
    }

    /** No pop-up priority queue: nothing to hold back while the IP animation plays. */
    @Override
    public void addIpAnimToPriority() {
        Logger2.log(TAG, "addIpAnimToPriority: no pop-up queue");
    }

    @Override
    public void removeIpAnimFromPriority() {
        Logger2.log(TAG, "removeIpAnimFromPriority: no pop-up queue");
    }

    @Override
    public void addPriorityPopToGlobal() {
        Logger2.log(TAG, "addPriorityPopToGlobal: no pop-up queue");
    }

    /**
     * The pages keep no theme background colour by page key, so the answer is transparent, which
     * the focus rows take as no colour.
     */
    @Override
    public int getThemeBgColor(String key) {
        return Color.TRANSPARENT;
    }

    /** Hands the record to the network job manager's biz trace collector. */
    @Override
    public void collectBizTrace(Map<String, Object> info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        NetworkJobManager.getInstance().collectBizTrace(new HashMap<>(info));
    }

    /** Nothing in the app shows the theatre welcome, so its resources are not fetched. */
    @Override
    public void preloadTheatre(String gestureAnimationUrl, String backgroundAnimationUrl, String soundUrl) {
        Logger2.log(TAG, "preloadTheatre: no theatre welcome, skipped");
    }

    /** No like state is cached for the videos: always -1 (unknown), so the buttons stay as sent. */
    @Override
    public int searchLikeState(String tvid) {
        return -1;
    }

    /**
     * The home page reloads its history entry and the history page its list each time they
     * resume, from the records just stored; no page waits for this notice.
     */
    @Override
    public void onPlayRecordDownloaded() {
        Logger2.log(TAG, "onPlayRecordDownloaded");
    }

    /**
     * True when the player's feed preload switch is on and the video's click event names a
     * preloadable episode (a real tvid, not a live one).
     */
    @Override
    public boolean isPreloadShortVideo(Video video) {
        if (!SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_FEED_PRELOAD_SWITCH, true)) {
            return false;
        }
        Event.Data data = clickData(video);
        if (data == null || data.getCtype() == 3) {
            return false;
        }
        String tvid = data.getTv_id();
        return !TextUtils.isEmpty(tvid) && !"0".equals(tvid) && !"-1".equals(tvid) && !"1".equals(tvid);
    }

    /**
     * Pushes the block's first video to the player's feed preloader, from its start and at the
     * saved rate. The adapter is not needed for that.
     */
    @Override
    public void doFeedVideoPreload(AbsBlockModel blockModel, ICardAdapter adapter) {
        Block block = blockModel == null ? null : blockModel.getBlock();
        if (block == null || CollectionUtils.isCollectionEmpty(block.videoItemList)) {
            return;
        }
        Event.Data data = clickData(block.videoItemList.get(0));
        if (data == null || TextUtils.isEmpty(data.getTv_id())) {
            return;
        }
        PreloadVideoData videoData = new PreloadVideoData(StringUtils2.toInt(data.getCid(), 0),
                data.getAlbum_id(), data.getTv_id(), 0, 1, false);
        List<PreloadVideoData> list = new ArrayList<>(1);
        list.add(videoData);
        PlayerPreloadManager.getInstance().pushPreloadList(list);
    }

    private static Event.Data clickData(Video video) {
        if (video == null) {
            return null;
        }
        Event clickEvent = video.getClickEvent();
        return clickEvent == null ? null : clickEvent.data;
    }
}
