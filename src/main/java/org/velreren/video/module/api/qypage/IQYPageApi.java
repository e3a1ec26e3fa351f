package org.velreren.video.module.api.qypage;

import java.util.Map;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * The page module (home and channel pages) as other modules call it; the module registers it under
 * the name "qypage" and it is found by ModuleManager.getModule("qypage", IQYPageApi.class).
 */
public interface IQYPageApi {

    /**
     * Whether the splash page is still showing.
     */
    boolean isSplashPage();

    /**
     * Whether the huge-screen ad of the start has finished.
     */
    boolean isHugeFinished();

    /**
     * Whether a page pop-up is showing.
     */
    boolean isPopShowing();

    /**
     * Whether the page with the given rpage is the one showing.
     */
    boolean isCurrentPageVisible(String rpage);

    /**
     * Queues the card's animated IP image with the page pop-ups, so they do not show at once.
     */
    void addIpAnimToPriority();

    void removeIpAnimFromPriority();

    /**
     * Lets the queued page pop-ups show again.
     */
    void addPriorityPopToGlobal();

    /**
     * The theme background colour the page keeps for the given page key.
     */
    int getThemeBgColor(String key);

    /**
     * Adds a business trace record (keys such as tbizid, tsubizid, biz_fallback).
     */
    void collectBizTrace(Map<String, Object> info);

    /**
     * Preloads the animations and sound of a theatre card.
     */
    void preloadTheatre(String gestureAnimationUrl, String backgroundAnimationUrl, String soundUrl);

    /**
     * The like state of the video with this tvid: 1 liked, 0 not liked, -1 unknown.
     */
    int searchLikeState(String tvid);

    /**
     * Told when the cloud play records have been downloaded, so the pages refresh their history.
     */
    void onPlayRecordDownloaded();

    /**
     * Whether the short video of a focus card should be preloaded before it is played.
     */
    boolean isPreloadShortVideo(Video video);

    /**
     * Starts the preload of the feed video of this block of the card list.
     */
    void doFeedVideoPreload(AbsBlockModel blockModel, ICardAdapter adapter);
}
