/*
 * Immutable description of one video to play, assembled through the nested Builder and then read
 * through getters. The builder keeps its own copy of every request field with its own defaults,
 * and build() passes it to a private constructor that copies each value across. Besides addressing
 * data such as address, tvId, sigt and vrsParam, a request carries playback choices such as
 * quality, looping, head and tail skipping and start time, plus a group of movie fields. Values
 * that are never set keep the builder's defaults: false, 0 or null, apart from the few fields that
 * start at other values.
 */
package app.player.model;

public class VideoRequest {
    private String address;
    private String albumId;
    private int audioType;
    private int bitStreamType;
    private int cupidVVid;
    private String extendInfo;
    private boolean needQsvAuth;
    private boolean offline;
    private int type;
    private int vrsLength;
    private boolean autoSkipHead;
    private boolean autoSkipTail;
    private int requestId;

    private String bitStream;
    private String tvId;
    private String sigt;
    private String vrsParam;

    /**
     * -1 here is only the field initializer. The constructor overwrites it with the builder's
     * value, whose own default is also -1.
     */
    private long startTime = -1L;

    private int pageIndex;
    private int pageSize;

    /**
     * Like startTime, these initial values are replaced by the builder's values during
     * construction. The builder also starts quality at -1 and maxQuality at 100, so an untouched
     * builder keeps both.
     */
    private int maxQuality = 100;
    private int quality = -1;
    private boolean loopPlay = false;

    /** Movie fields the player movie builder fills in (PlayerMovieBuilder). */
    private int idType;
    private int frameRate;
    private boolean offlineVip;
    private int playType;
    private int hdrType;
    private int br;
    private int playTime;
    private int bitRate;
    private String sessionId;
    private int audioChannelType;
    private int audioLang;
    private int subtitleLang;
    private boolean autoSkipTrailer;
    private String extraParams;
    private String kFrom;

    /**
     * Copies each builder field by plain assignment. A later change to the builder cannot reach a
     * request that is already built, and the same Builder can build again with its current values.
     */
    private VideoRequest(VideoRequest.Builder builder) {
        address = builder.address;
        tvId = builder.tvId;
        albumId = builder.albumId;
        startTime = builder.startTime;
        extendInfo = builder.extendInfo;
        cupidVVid = builder.cupidVVid;
        offline = builder.offline;
        needQsvAuth = builder.needQsvAuth;
        type = builder.type;
        vrsLength = builder.vrsLength;
        audioType = builder.audioType;
        bitStreamType = builder.bitStreamType;
        sigt = builder.sigt;
        vrsParam = builder.vrsParam;
        bitStream = builder.bitStream;
        pageIndex = builder.pageIndex;
        pageSize = builder.pageSize;
        quality = builder.quality;
        autoSkipHead = builder.autoSkipHead;
        autoSkipTail = builder.autoSkipTail;
        requestId = builder.requestId;
        loopCount = builder.loopCount;
        maxQuality = builder.maxQuality;
        loopPlay = builder.loopPlay;
        idType = builder.idType;
        frameRate = builder.frameRate;
        offlineVip = builder.offlineVip;
        playType = builder.playType;
        hdrType = builder.hdrType;
        br = builder.br;
        playTime = builder.playTime;
        bitRate = builder.bitRate;
        sessionId = builder.sessionId;
        audioChannelType = builder.audioChannelType;
        audioLang = builder.audioLang;
        subtitleLang = builder.subtitleLang;
        autoSkipTrailer = builder.autoSkipTrailer;
        extraParams = builder.extraParams;
        kFrom = builder.kFrom;
    }

    public int getIdType() {
        return idType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public boolean isOfflineVip() {
        return offlineVip;
    }

    public int getPlayType() {
        return playType;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getBr() {
        return br;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getBitRate() {
        return bitRate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public boolean isAutoSkipTrailer() {
        return autoSkipTrailer;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getKFrom() {
        return kFrom;
    }

    /**
     * Field initializers run before the constructor body no matter where they are declared, so
     * this 25 is always overwritten by the builder's loopCount, which defaults to 25 as well.
     */
    private int loopCount = 25;

    public String getAddress() {
        return address;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getBitStreamType() {
        return bitStreamType;
    }

    public int getMaxQuality() {
        return maxQuality;
    }

    public int getCupidVVid() {
        return cupidVVid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getQuality() {
        return quality;
    }

    public String getBitStream() {
        return bitStream;
    }

    public int getVrsLength() {
        return vrsLength;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public String getSigt() {
        return sigt;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTvId() {
        return tvId;
    }

    public int getType() {
        return type;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public boolean isAutoSkipHead() {
        return autoSkipHead;
    }

    public boolean isAutoSkipTail() {
        return autoSkipTail;
    }

    public boolean isNeedQsvAuth() {
        return needQsvAuth;
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Tab-separated key=value pairs for logging, covering only some fields. The bitStream key
     * carries the int bitStreamType, and quality, paging and the movie fields are not included.
     */
    @Override
    public String toString() {
        return "albumid=" + albumId
                + "\ttvid=" + tvId
                + "\taddr=" + address
                + "\tstartime=" + startTime
                + "\textendInfo=" + extendInfo
                + "\tcupidVVid=" + cupidVVid
                + "\tisVideoOffline=" + offline
                + "\tisNeedQSVAuth=" + needQsvAuth
                + "\ttype=" + type
                + "\taudioType=" + audioType
                + "\tsigt=" + sigt
                + "\tvrsparam=" + vrsParam
                + "\tisAutoSkipTitle=" + autoSkipHead
                + "\tisAutoSkipTail=" + autoSkipTail
                + "\tbitStream=" + bitStreamType
                + "\tmLoopPlay=" + loopPlay;
    }

    /**
     * Mutable, chain-style collector of the request fields. Every setter stores its argument and
     * returns this, so calls can be chained, and a later call for the same field replaces an
     * earlier one. Fields that are not set keep the defaults declared below.
     */
    public static class Builder {
        private int idType;
        private int frameRate;
        private boolean offlineVip;
        private int playType;
        private int hdrType;
        private int br;
        private int playTime;
        private int bitRate;
        private String sessionId;
        private int audioChannelType;
        private int audioLang;
        private int subtitleLang;
        private boolean autoSkipTrailer;
        private String extraParams;
        private String kFrom;

        /** How tvId is to be read: 1 tv id, 2 video id, 8 local file; an assigned type wins. */
        public VideoRequest.Builder idType(long idType) {
            // The long is narrowed to an int, keeping only its low 32 bits, so a value outside the
            // int range comes out changed.
            this.idType = (int) idType;
            return this;
        }

        public VideoRequest.Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /** Same field as address(): the address the core opens. */
        public VideoRequest.Builder playAddress(String playAddress) {
            // This shares its field with address(), so whichever of the two is called last decides
            // the address.
            this.address = playAddress;
            return this;
        }

        public VideoRequest.Builder offlineVip(boolean offlineVip) {
            this.offlineVip = offlineVip;
            return this;
        }

        public VideoRequest.Builder playType(int playType) {
            this.playType = playType;
            return this;
        }

        public VideoRequest.Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        /**
         * br and bitRate are separate fields with separate setters and getters; setting one leaves
         * the other at 0.
         */
        public VideoRequest.Builder br(int br) {
            this.br = br;
            return this;
        }

        /** Where play starts, in ms; also the request's start time. */
        public VideoRequest.Builder playTime(int playTime) {
            // playTime is always stored, but startTime changes only for values above 0.
            // playTime(0) leaves startTime at -1 or at whatever startTime() set. playTime(5000)
            // followed by startTime(0) ends with startTime 0, while the reverse order ends with
            // 5000.
            this.playTime = playTime;
            if (playTime > 0) {
                this.startTime = playTime;
            }
            return this;
        }

        public VideoRequest.Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public VideoRequest.Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public VideoRequest.Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        /**
         * audioLang, subtitleLang and audioChannelType are independent of audioType; each is set
         * only through its own setter.
         */
        public VideoRequest.Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public VideoRequest.Builder subtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public VideoRequest.Builder autoSkipTrailer(boolean autoSkipTrailer) {
            this.autoSkipTrailer = autoSkipTrailer;
            return this;
        }

        public VideoRequest.Builder extraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public VideoRequest.Builder kFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }
        /**
         * The builder's own copies of the request fields. Their initial values here become the
         * values of any request built without calling the matching setter.
         */
        private String address;
        private String albumId;
        private int audioType;
        private int bitStreamType;
        private int cupidVVid;
        private String extendInfo;
        private boolean needQsvAuth;
        private boolean offline;
        private int type;
        private int vrsLength;
        private int requestId;

        private String bitStream;
        private String tvId;
        private String sigt;
        private String vrsParam;

        /**
         * -1 means no start position was given. A positive playTime() or any startTime() call
         * replaces it.
         */
        private long startTime = -1L;

        private int pageIndex;
        private int pageSize;

        private boolean autoSkipHead;
        private boolean autoSkipTail;

        /**
         * Quality -1, maxQuality 100 and loopCount 25 are what build() passes on when their
         * setters are not called; loopPlay starts as false.
         */
        private int quality = -1;
        private int maxQuality = 100;
        private boolean loopPlay;

        private int loopCount = 25;

        /**
         * The vvid argument goes into cupidVVid, and vrsLength starts at 1 rather than 0. Every
         * other field keeps its declared default.
         */
        public Builder(int vvid) {
            cupidVVid = vvid;
            vrsLength = 1;
        }

        public VideoRequest.Builder autoSkipHead(boolean autoSkipHead) {
            this.autoSkipHead = autoSkipHead;
            return this;
        }

        public VideoRequest.Builder autoSkipTail(boolean autoSkipTail) {
            this.autoSkipTail = autoSkipTail;
            return this;
        }

        public VideoRequest.Builder maxQuality(int maxQuality) {
            this.maxQuality = maxQuality;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new request from the builder's values at
         * that moment.
         */
        public VideoRequest build() {
            return new VideoRequest(this);
        }

        /**
         * Stored as given; zero or negative values are not rejected here.
         */
        public VideoRequest.Builder loopCount(int loopCount) {
            this.loopCount = loopCount;
            return this;
        }

        /**
         * No range check: the value, -1 by default, is stored as given, even if it is above
         * maxQuality.
         */
        public VideoRequest.Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * Sets only the flag; the number of loops is set separately through loopCount().
         */
        public VideoRequest.Builder loopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public VideoRequest.Builder address(String addr) {
            address = addr;
            return this;
        }

        public VideoRequest.Builder audioType(int aType) {
            audioType = aType;
            return this;
        }

        public VideoRequest.Builder bitStreamType(int bst) {
            bitStreamType = bst;
            return this;
        }

        public VideoRequest.Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public VideoRequest.Builder offline(boolean isOffline) {
            offline = isOffline;
            return this;
        }

        /**
         * Overrides the 1 set by the constructor.
         */
        public VideoRequest.Builder vrsLength(int length) {
            this.vrsLength = length;
            return this;
        }

        public VideoRequest.Builder bitStream(String bst) {
            bitStream = bst;
            return this;
        }

        public VideoRequest.Builder needQsvAuth(boolean need) {
            this.needQsvAuth = need;
            return this;
        }

        public VideoRequest.Builder sigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        /**
         * Replaces any start time set earlier by playTime(); see playTime() for how call order
         * decides the result.
         */
        public VideoRequest.Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public VideoRequest.Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public VideoRequest.Builder type(int type) {
            this.type = type;
            return this;
        }

        public VideoRequest.Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public VideoRequest.Builder requestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public VideoRequest.Builder pageIndex(int pIndex) {
            this.pageIndex = pIndex;
            return this;
        }

        public VideoRequest.Builder pageSize(int pSize) {
            this.pageSize = pSize;
            return this;
        }
    }
}
