package cupid.adstate;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;

import cupid.pingback.AdInfo;
import cupid.pingback.AdPingbackSender;

/**
 * Builds what the ad views hand on when an ad is shown or clicked: the statistics records
 * (AdInfo) for IPlayerStatisticsTool, with the album and video the player is on, and the click
 * parameters (PlayerCupidAdParams) for the click handlers; and tells the ad engine of click
 * events. The ad views use several names for the same few builds; each name is kept here. The
 * parts that need no player info are in AdHelper.
 */
public final class AdEventParams {

    private AdEventParams() {
    }

    /**
     * The statistics record of one ad event. block is the ad's zone (the slot it came in), rseat
     * the event code or click area, aid/sc1/sqpid the album, channel and video now playing, the
     * extras those the ad engine gave the ad.
     *
     * @param eventType AdHelper.STAT_EVENT_CLICK, STAT_EVENT_CLOSE or another code of the caller
     */
    public static <T> AdInfo buildAdInfo(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType == AdHelper.STAT_EVENT_CLICK ? 2 : eventType,
                String.valueOf(eventType));
    }

    /** The statistics record of an ad being shown. */
    public static <T> AdInfo buildShowAdInfo(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildAdInfo(ad, playerInfo, 1, "");
    }

    private static <T> AdInfo buildAdInfo(CupidAD<T> ad, PlayerInfo playerInfo, int adType, String seat) {
        AdInfo info = new AdInfo();
        info.setAdType(adType);
        info.setClickUrl(seat);
        if (ad != null) {
            info.setCreativeName(ad.getAdZoneId());
            info.setExtras(ad.getAdExtrasInfo());
            info.setSign(ad.getTunnel());
            T creative = ad.getCreativeObject();
            if (creative instanceof CupidAdBaseCreative) {
                info.setAppName(((CupidAdBaseCreative) creative).getAppName());
            }
        }
        fillPlayInfo(info, playerInfo);
        return info;
    }

    /** Album, channel and video of the player; AdInfo carries them as aid, sc1 and sqpid. */
    private static void fillPlayInfo(AdInfo info, PlayerInfo playerInfo) {
        if (playerInfo == null) {
            return;
        }
        PlayerAlbumInfo album = playerInfo.getAlbumInfo();
        if (album != null) {
            info.setAdUrl(album.getId());
            info.setLandingPage(String.valueOf(album.getCid()));
        }
        PlayerVideoInfo video = playerInfo.getVideoInfo();
        if (video != null) {
            info.setAppName(video.getId());
        }
    }

    /** Event record without an ad (the player's own ad buttons). */
    public static AdInfo buildClickPingbackParams(PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(null, playerInfo, eventType);
    }

    /** Show record without an ad. */
    public static AdInfo buildShowPingbackParams(PlayerInfo playerInfo) {
        return buildShowAdInfo(null, playerInfo);
    }

    /**
     * Event record of a view-point ad; the view names its block and click seat.
     *
     * @param block the view's block code
     * @param seat  the view's seat code
     */
    public static <T> AdInfo buildAdStatParams(CupidAD<T> ad, int block, PlayerInfo playerInfo, int seat) {
        AdInfo info = buildAdInfo(ad, playerInfo, seat == AdHelper.STAT_EVENT_CLICK ? 2 : seat, String.valueOf(seat));
        info.setCreativeName(String.valueOf(block));
        return info;
    }

    /** Click record of a view-point ad with the view's block and seat. */
    public static <T> AdInfo createClickPingbackBean(CupidAD<T> ad, int block, PlayerInfo playerInfo, int seat) {
        AdInfo info = buildAdInfo(ad, playerInfo, 2, String.valueOf(seat));
        info.setCreativeName(String.valueOf(block));
        return info;
    }

    /** Show record of a view-point ad with the view's block. */
    public static <T> AdInfo createShowPingbackBean(CupidAD<T> ad, PlayerInfo playerInfo, int block) {
        AdInfo info = buildShowAdInfo(ad, playerInfo);
        info.setCreativeName(String.valueOf(block));
        return info;
    }

    public static <T> AdInfo buildAdStatistics(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildClickStatistics(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildStatParams(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildStatisticsParams(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildAdStatisticsParams(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildClickStatisticsParams(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo createAdStatisticsParams(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildShowOrClickEvent(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildEventStatistics(CupidAD<T> ad, PlayerInfo playerInfo, int eventType) {
        return buildAdInfo(ad, playerInfo, eventType);
    }

    public static <T> AdInfo buildShowStatistics(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo buildShowStatisticsParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo buildShowParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo buildAdUpdateStatistics(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo buildStatisticsInfo(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo buildPingbackInfo(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    public static <T> AdInfo createAdShowInfo(CupidAD<T> ad, PlayerInfo playerInfo) {
        return buildShowAdInfo(ad, playerInfo);
    }

    /**
     * The click parameters of an ad: its id, kind, tunnel and extras, where a click goes (type,
     * url, deep link, detail page, app), its download and web-view switches, and the album and
     * video now playing.
     */
    public static <T> PlayerCupidAdParams createPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        if (ad != null) {
            AdHelper.fillClickParams(ad, params);
        }
        if (playerInfo != null) {
            if (playerInfo.getAlbumInfo() != null) {
                params.mVideoAlbumId = playerInfo.getAlbumInfo().getId();
            }
            if (playerInfo.getVideoInfo() != null) {
                params.mVideoTvId = playerInfo.getVideoInfo().getId();
            }
        }
        return params;
    }

    /**
     * Click parameters of a click on the ad's download button (true) or elsewhere on the ad.
     */
    public static <T> PlayerCupidAdParams createPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                                   boolean fromDownloadButton) {
        PlayerCupidAdParams params = createPlayerCupidAdParams(ad, playerInfo);
        params.mShowDownloadButton = fromDownloadButton;
        return params;
    }

    /**
     * As the three-argument form; with allowScheme false the click may not open the app by its
     * deep link (the roll views pass false while their cloud-game button shows).
     */
    public static <T> PlayerCupidAdParams createPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                                   boolean fromDownloadButton, boolean allowScheme) {
        PlayerCupidAdParams params = createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton);
        params.mForbidScheme = !allowScheme;
        return params;
    }

    /**
     * Click parameters of a click on the given area of a pause ad ("button", "graphic", ...); a
     * click on the button counts as one on the download button.
     */
    public static <T> PlayerCupidAdParams createPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                                   String clickArea) {
        return createPlayerCupidAdParams(ad, playerInfo, "button".equals(clickArea));
    }

    public static <T> PlayerCupidAdParams getPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        return createPlayerCupidAdParams(ad, playerInfo);
    }

    public static <T> PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        return createPlayerCupidAdParams(ad, playerInfo);
    }

    public static <T> PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                                  boolean fromDownloadButton) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton);
    }

    public static <T> PlayerCupidAdParams buildCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo) {
        return createPlayerCupidAdParams(ad, playerInfo);
    }

    public static <T> PlayerCupidAdParams buildCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                            boolean fromDownloadButton) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton);
    }

    public static <T> PlayerCupidAdParams buildCupidAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                            boolean fromDownloadButton, boolean allowScheme) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton, allowScheme);
    }

    public static <T> PlayerCupidAdParams createClickThroughObject(CupidAD<T> ad, PlayerInfo playerInfo,
                                                                  boolean fromDownloadButton) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton);
    }

    public static <T> PlayerCupidAdParams buildClickEventData(CupidAD<T> ad, PlayerInfo playerInfo,
                                                             boolean fromDownloadButton) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton);
    }

    public static <T> PlayerCupidAdParams buildClickParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                          boolean fromDownloadButton, boolean allowScheme) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton, allowScheme);
    }

    public static <T> PlayerCupidAdParams buildAdParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                       boolean fromDownloadButton, boolean allowScheme) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton, allowScheme);
    }

    public static <T> PlayerCupidAdParams buildAdClickParams(CupidAD<T> ad, PlayerInfo playerInfo,
                                                            boolean fromDownloadButton, boolean allowScheme) {
        return createPlayerCupidAdParams(ad, playerInfo, fromDownloadButton, allowScheme);
    }

    public static <T> PlayerCupidAdParams buildAdParams(CupidAD<T> ad, PlayerInfo playerInfo, String clickArea) {
        return createPlayerCupidAdParams(ad, playerInfo, clickArea);
    }

    public static <T> PlayerCupidAdParams buildClickParams(CupidAD<T> ad, PlayerInfo playerInfo, String clickArea) {
        return createPlayerCupidAdParams(ad, playerInfo, clickArea);
    }

    public static <T> PlayerCupidAdParams buildClickAdParams(CupidAD<T> ad, PlayerInfo playerInfo, String clickArea) {
        return createPlayerCupidAdParams(ad, playerInfo, clickArea);
    }

    /**
     * Tells the ad engine of an event on the ad: a click goes with the area clicked ("play_button",
     * ...), any other event as it is. Unknown event values are dropped.
     */
    public static void onAdClickEvent(int adId, int adEvent, String clickArea) {
        AdEvent event = null;
        for (AdEvent candidate : AdEvent.values()) {
            if (candidate.value() == adEvent) {
                event = candidate;
                break;
            }
        }
        if (event == null) {
            return;
        }
        if (event == AdEvent.AD_EVENT_CLICK) {
            AdPingbackSender.sendClickEvent(adId, clickArea);
        } else {
            AdPingbackSender.sendAdEvent(adId, event);
        }
    }

    /** Same as onAdClickEvent. */
    public static void deliverAdEvent(int adId, int adEvent, String clickArea) {
        onAdClickEvent(adId, adEvent, clickArea);
    }
}
