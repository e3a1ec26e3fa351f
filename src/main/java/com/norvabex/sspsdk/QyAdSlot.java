package com.norvabex.sspsdk;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a media asks the ssp for: the code id of the ad place, how many ads and how long, the
 * video it plays next to, and how the ad may behave (mute, autoplay, deeplinks, negative
 * feedback, banner style, splash logos). Made with {@link #newQyAdSlot()}; AdProvider turns it
 * into the request parameters, the ad views read their options from it.
 */
public class QyAdSlot {

    /** Interstitial request counts per code id, for the "rix" request parameter. */
    private static final Map<String, AtomicInteger> REQUEST_COUNTS = new ConcurrentHashMap<>();

    /** The scene of this process, used when a slot names none. */
    private static final String PROCESS_SCENE_ID = UUID.randomUUID().toString();

    private final String codeId;
    private final int adType;
    private final int adCount;
    private final int adDuration;
    private final int timeOut;
    private final int videoAdOrientation;
    private final String videoId;
    private final String albumId;
    private final String seriesId;
    private final long channelId;
    private final String mediaExtra;
    private final String slotParam;
    private final int pageType;
    private final boolean supportPreRequest;
    private final boolean supportDeepLink;
    private final boolean supportNegativeFeedback;
    private final boolean autoDownloadInLandingPage;
    private final boolean interactionEnabled;
    private final boolean mute;
    private final boolean rewardMute;
    private final boolean hideMuteButton;
    private final int volumeType;
    private final String rewardTips;
    private final int rewardAmount;
    private final int splashLogo;
    private final int splashLogoDark;
    private final QyVideoPlayOption qyVideoPlayOption;
    private final QyBannerStyle qyBannerStyle;

    private String sceneId;
    private int requestIndex;
    private String sessionData;

    private QyAdSlot(Builder builder) {
        codeId = builder.codeId;
        adType = builder.adType;
        adCount = builder.adCount;
        adDuration = builder.adDuration;
        timeOut = builder.timeOut;
        videoAdOrientation = builder.videoAdOrientation;
        videoId = builder.videoId;
        albumId = builder.albumId;
        seriesId = builder.seriesId;
        channelId = builder.channelId;
        mediaExtra = builder.mediaExtra;
        slotParam = builder.slotParam;
        pageType = builder.pageType;
        sceneId = builder.sceneId;
        supportPreRequest = builder.supportPreRequest;
        supportDeepLink = builder.supportDeepLink;
        supportNegativeFeedback = builder.supportNegativeFeedback;
        autoDownloadInLandingPage = builder.autoDownloadInLandingPage;
        interactionEnabled = builder.interactionEnabled;
        mute = builder.mute;
        rewardMute = builder.rewardMute;
        hideMuteButton = builder.hideMuteButton;
        volumeType = builder.volumeType;
        rewardTips = builder.rewardTips;
        rewardAmount = builder.rewardAmount;
        splashLogo = builder.splashLogo;
        splashLogoDark = builder.splashLogoDark;
        qyVideoPlayOption = builder.qyVideoPlayOption;
        qyBannerStyle = builder.qyBannerStyle;
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public String getCodeId() {
        return codeId;
    }

    /** The slot's id, which is its code id. */
    public String getSlotId() {
        return codeId;
    }

    /** The native loader to use: 1 roll, 2 banner, 3 splash. */
    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    /** The longest ad time wanted. */
    public int getAdDuration() {
        return adDuration;
    }

    /** How long a load may take, in milliseconds. */
    public int getTimeOut() {
        return timeOut;
    }

    /** 1 for a vertical (portrait) video ad. */
    public int getVideoAdOrientation() {
        return videoAdOrientation;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /** The channel of the page; Long.MIN_VALUE when there is none. */
    public long getChannelId() {
        return channelId;
    }

    /** The media's own extras as JSON text (may be empty). */
    public String getMediaExtra() {
        return mediaExtra;
    }

    /** The slot's own request parameters, sent as they are. */
    public String getSlotParam() {
        return slotParam;
    }

    public int getPageType() {
        return pageType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    /** Counts one more interstitial request for this code id; call before the URL is built. */
    public void prepareRequestIndex() {
        String key = codeId == null ? "" : codeId;
        AtomicInteger count = REQUEST_COUNTS.get(key);
        if (count == null) {
            REQUEST_COUNTS.putIfAbsent(key, new AtomicInteger());
            count = REQUEST_COUNTS.get(key);
        }
        requestIndex = count.incrementAndGet();
    }

    /** Gives the slot the process's scene when the media named none. */
    public void prepareSceneInfo() {
        if (sceneId == null || sceneId.length() == 0) {
            sceneId = PROCESS_SCENE_ID;
        }
    }

    /** Keeps the session data of the last request made for this slot. */
    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    public String getSessionData() {
        return sessionData;
    }

    public boolean isSupportPreRequest() {
        return supportPreRequest;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public boolean isSupportNegativeFeedback() {
        return supportNegativeFeedback;
    }

    public boolean isAutoDownloadInLandingPage() {
        return autoDownloadInLandingPage;
    }

    /** Whether shake and tap hints may be shown on the ad. */
    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isRewardMute() {
        return rewardMute;
    }

    public boolean getHideMuteButton() {
        return hideMuteButton;
    }

    /** The volume mode handed to the ad's player. */
    public int getVolumeType() {
        return volumeType;
    }

    public String getRewardTips() {
        return rewardTips;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /** The drawable id of the logo under a splash ad; 0 for none. */
    public int getSplashLogo() {
        return splashLogo;
    }

    /** The drawable id of the splash logo in dark mode; 0 for none. */
    public int getSplashLogoDark() {
        return splashLogoDark;
    }

    public QyVideoPlayOption getQyVideoPlayOption() {
        return qyVideoPlayOption;
    }

    public QyBannerStyle getQyBannerStyle() {
        return qyBannerStyle;
    }

    /** Builds a {@link QyAdSlot}; every value is optional. */
    public static class Builder {
        private String codeId = "";
        private int adType;
        private int adCount = 1;
        private int adDuration;
        private int timeOut = 3000;
        private int videoAdOrientation;
        private String videoId = "";
        private String albumId = "";
        private String seriesId = "";
        private long channelId = Long.MIN_VALUE;
        private String mediaExtra = "";
        private String slotParam = "";
        private int pageType;
        private String sceneId = "";
        private boolean supportPreRequest;
        private boolean supportDeepLink = true;
        private boolean supportNegativeFeedback = true;
        private boolean autoDownloadInLandingPage;
        private boolean interactionEnabled = true;
        private boolean mute = true;
        private boolean rewardMute;
        private boolean hideMuteButton;
        private int volumeType;
        private String rewardTips = "";
        private int rewardAmount;
        private int splashLogo;
        private int splashLogoDark;
        private QyVideoPlayOption qyVideoPlayOption = QyVideoPlayOption.WIFI;
        private QyBannerStyle qyBannerStyle = QyBannerStyle.QYBANNER_FULL_IMAGE;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder adDuration(int adDuration) {
            this.adDuration = adDuration;
            return this;
        }

        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder videoAdOrientation(int videoAdOrientation) {
            this.videoAdOrientation = videoAdOrientation;
            return this;
        }

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder seriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public Builder channelId(long channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder mediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder slotParam(String slotParam) {
            this.slotParam = slotParam;
            return this;
        }

        public Builder pageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder sceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder supportPreRequest(boolean supportPreRequest) {
            this.supportPreRequest = supportPreRequest;
            return this;
        }

        public Builder supportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder supportNegativeFeedback(boolean supportNegativeFeedback) {
            this.supportNegativeFeedback = supportNegativeFeedback;
            return this;
        }

        public Builder autoDownloadInLandingPage(boolean autoDownloadInLandingPage) {
            this.autoDownloadInLandingPage = autoDownloadInLandingPage;
            return this;
        }

        public Builder interactionEnabled(boolean interactionEnabled) {
            this.interactionEnabled = interactionEnabled;
            return this;
        }

        public Builder isMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder rewardMute(boolean rewardMute) {
            this.rewardMute = rewardMute;
            return this;
        }

        public Builder hideMuteButton(boolean hideMuteButton) {
            this.hideMuteButton = hideMuteButton;
            return this;
        }

        public Builder volumeType(int volumeType) {
            this.volumeType = volumeType;
            return this;
        }

        public Builder rewardTips(String rewardTips) {
            this.rewardTips = rewardTips;
            return this;
        }

        public Builder rewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder splashLogo(int splashLogo) {
            this.splashLogo = splashLogo;
            return this;
        }

        public Builder splashLogoDark(int splashLogoDark) {
            this.splashLogoDark = splashLogoDark;
            return this;
        }

        public Builder qyVideoPlayOption(QyVideoPlayOption qyVideoPlayOption) {
            this.qyVideoPlayOption = qyVideoPlayOption;
            return this;
        }

        public Builder qyBannerStyle(QyBannerStyle qyBannerStyle) {
            this.qyBannerStyle = qyBannerStyle;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
