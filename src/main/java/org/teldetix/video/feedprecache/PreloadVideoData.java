/*
 * Serializable description of a video to preload, carrying ids, stream settings, resume time and
 * report fields. It is built either through PreloadVideoDataBuilder, whose values are copied field
 * by field, or through public constructors that read the saved play record to set the resume
 * position. cid, aid, bitstream and type are fixed after construction, while tvid, start time,
 * language, audio and timing fields can change later through setters.
 */
package org.teldetix.video.feedprecache;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordHelper;

import java.io.Serializable;

import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.playrecord.exbean.RC;

public class PreloadVideoData implements Serializable {

    /**
     * Fixed serial version so serialized instances stay readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final int cid;
    private final String aid;
    private final int bitstream;
    private String tvid;
    private final int type;

    private long start_time;//时移播放时间,单位是ms

    private int language;
    private int audioType;

    private int fromType;
    private int adType = -1; // 默认-1
    private String src;

    private boolean isVertical;
    private boolean supportPreDecode;
    private String s2;
    private String s3;
    private int fromSubType;
    private String extend_info;

    private int cType = -1;
    private int su;

    /**
     * Default when neither constructor path sets a language.
     */
    private String applang = "";

    private int soundChannelType;

    /**
     * frameRate, playerType, rcCheckPolicy, adType and cType keep these defaults on the public
     * constructor path, which never assigns them.
     */
    private int frameRate = 25;

    /**
     * Set only through setPlayingTime; no constructor or builder field fills it.
     */
    private long playingTime;

    private int playerType = 1;
    /**
     * Set only through setAddTime.
     */
    private long addTime;
    private boolean pushBack;
    private String vrsParam;
    private int rcCheckPolicy = 0;
    private int uvt;
    private boolean removeDuplicates;

    /**
     * Copies every builder field. The builder's only setter is setTvid2, so built objects carry
     * the builder's defaults for everything else, and their cid is 0 and aid null.
     */
    private PreloadVideoData(PreloadVideoDataBuilder builder){
        this.tvid = builder.tvid;
        this.start_time = builder.startTime;
        this.bitstream = builder.bitstream;
        this.language = builder.language;
        this.audioType = builder.audioType;
        this.type = builder.type;

        this.fromType = builder.fromType;
        this.adType = builder.adType;

        this.src = builder.src;
        this.isVertical = builder.isVertical;
        this.supportPreDecode = builder.supportPreDecode;
        this.s2 = builder.s2;
        this.s3 = builder.s3;
        this.fromSubType = builder.fromSubType;

        this.cid = builder.cid;
        this.cType = builder.cType;
        this.aid = builder.aid;
        this.extend_info = builder.extendInfo;
        this.su = builder.su;
        this.applang = builder.applang;
        this.soundChannelType = builder.soundChannelType;

        this.frameRate = builder.frameRate;
        this.playerType = builder.playerType;
        this.pushBack = builder.pushBack;
        this.vrsParam = builder.vrsParam;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.uvt = builder.uvt;
        this.removeDuplicates = builder.removeDuplicates;
    }

    public PreloadVideoData(int cid, String albumid,String tvid, int rate, int type) {
        this.tvid = tvid;
        this.bitstream = rate;
        this.cid = cid;
        this.aid = albumid;
        this.type = type;

        // The play record stores seconds, and multiplying by 1000L converts to milliseconds in
        // long arithmetic; for example, 90 gives 90000. Without a record, start_time stays 0.
        RC playRecord = PlayRecordHelper.getRecord(cid, albumid, tvid);
        if (playRecord != null) {
            start_time = playRecord.videoPlayTime * 1000L;
        }
        // A null app language falls back to "zh_cn"; anything else is lowercased.
        applang = null == AppModeUtils.getLanguage() ? "zh_cn" : AppModeUtils.getLanguage().toLowerCase();
    }

    public PreloadVideoData(int cid, String albumid,String tvid, int rate, int type, boolean isPlayerSdkCall) {
        this(cid, albumid, tvid, rate, type);
        // A non-SDK caller always starts from 0, discarding the resume time just read from the
        // play record.
        if (!isPlayerSdkCall) {
            start_time = 0;
        }
    }

    public String getTvid() {
        return tvid;
    }
    public int getCid() {
        return cid;
    }
    public String getAid() {
        return aid;
    }
    /**
     * getRate and getBitstream return the same field.
     */
    public int getRate() {
        return bitstream;
    }

    public int getBitstream() {
        return bitstream;
    }

    public long getStart_time() {
        return start_time;
    }
    public int getLanguage() {
        return language;
    }
    public void setLanguage(int language) {
        this.language = language;
    }

    public int getAudioType() {
        return audioType;
    }
    public void setAudioType(int type) {
        this.audioType = type;
    }

    public int getType() {
        return type;
    }

    /**
     * tvid is the only id that can change after construction.
     */
    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public void setStartTime(long startTime) {
        this.start_time = startTime;
    }

    public int getFromType() {
        return fromType;
    }
    public void setFromType(int from) {
        this.fromType = from;
    }

    public int getAdType() {
        return adType;
    }
    public String getSrc() {
        return src;
    }
    public boolean isVertical() {
        return isVertical;
    }
    public boolean isSupportPreDecode() {
        return supportPreDecode;
    }
    public String getS2() {
        return s2;
    }
    public String getS3() {
        return s3;
    }
    public int getFromSubType() {
        return fromSubType;
    }
    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }
    public int getCtype() {
        return cType;
    }
    public int getSu() {
        return su;
    }
    public String getApplang() {
        return applang;
    }
    public int getSoundChannelType() {
        return soundChannelType;
    }
    /**
     * Writes the same field that getSoundChannelType reads.
     */
    public void setAudioChannel(int channel) {
        soundChannelType = channel;
    }
    public int getFrameRate() {
        return frameRate;
    }
    public String getExtend_info() {
        return extend_info;
    }


    public int getPlayerType() {
        return playerType;
    }
    public long getAddTime() {
        return addTime;
    }
    public boolean isPushBack() {
        return pushBack;
    }
    public String getVrsParam() {
        return vrsParam;
    }
    public int getRcCheckPolicy() {
        return rcCheckPolicy;
    }
    public int getUvt() {
        return uvt;
    }
    public boolean isRemoveDuplicates() {
        return removeDuplicates;
    }
    public long getPlayingTime() {
        return playingTime;
    }
    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        // Prints only s2, s3, tvid and pushBack; the other fields are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("s2:").append(s2)
                .append(" s3:").append(s3)
                .append(" tvid:").append(tvid)
                .append(" pushback:").append(pushBack).append("");
        return sb.toString();
    }

    /**
     * Defaults here match the outer class's field defaults, except that type defaults to 1.
     */
    public static final class PreloadVideoDataBuilder {
        private String tvid;
        private long startTime;
        private int bitstream;
        private int language;
        private int audioType;
        private int type = 1;

        private int fromType;
        private int adType = -1;

        private String src;

        private boolean isVertical;
        private boolean supportPreDecode;
        private String s2;
        private String s3;
        private int fromSubType;
        private int cid;
        private int cType = -1;
        private String aid;
        private String extendInfo;
        private int su;
        private String applang = "";
        private int soundChannelType;
        private int frameRate = 25;
        private int rcCheckPolicy = 0;

        private int playerType = 1;
        private boolean pushBack;
        private String vrsParam;
        private int uvt;
        private boolean removeDuplicates;


        public PreloadVideoDataBuilder() {
            // Computes applang the same way as the public constructor, so both paths agree on the
            // language string.
            applang = null == AppModeUtils.getLanguage() ? "zh_cn" : AppModeUtils.getLanguage().toLowerCase();
        }

        public PreloadVideoDataBuilder setTvid2(String tvid) {
            this.tvid = tvid;
            return this;
        }
        public PreloadVideoData build() {
            return new PreloadVideoData(this);
        }
    }
}
