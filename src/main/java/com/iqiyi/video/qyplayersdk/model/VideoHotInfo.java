/*
 * Holds the heat data for one video: heat segments, highlight ranges and plot jump points, along
 * with the heat-curve flags and URLs. addVideoHots merges new segments into the current list,
 * skipping any that equal one already present, while setVideoHots replaces the list outright. Both
 * keep the list sorted by start point, and both ignore null or empty input, so an earlier list is
 * never cleared. Scalar setters return this so calls can be chained; the list setters return
 * nothing.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description:片段热度信息
 */
public class VideoHotInfo implements Serializable {
    private static final long serialVersionUID = -7303679811605993443L;
    /**
     * 是否展示热度曲线
     */
    private boolean mEnableHotCurve;


    /**
     * 热点列表
     */
    private List<VideoHot> mVideoHots;
    /**
     * Values for VideoHot.fromSource, which marks where a segment came from; a new VideoHot starts
     * as FROM_SOURCE_VPLAY.
     */
    public static final int FROM_SOURCE_TITLE_TAIL = -1;

    public static final int FROM_SOURCE_VPLAY = 0;
    public static final int FROM_SOURCE_IVG = 1;


    /**
     * 热点片段热度曲线数据实体Hot
     */
    public static class VideoHot {
        /**
         * 当前片段开始的时间
         */
        public int point;
        /**
         * 当前片段结束的时间
         */
        public int endPoint;
        /**
         * 当前节点描述
         */
        public String desc;
        /**
         * 封面图片URL
         */
        public String coverImg;

        public int showHotPoint;

        public String shareTitle;

        /**
         * 分享图片
         */
        public String shareImg;

        /**
         * 分享id
         */
        public String shareId;

        public String h5ShareUrl;

        public String wxShareTitle;

        public String h5ShareDesc;

        public String wxShareImg;

        /**
         * 剧情相关
         */
        public String luaid;
        public String themeId;
        public String dubUrl;
        public int interactDuration;
        public String effectSubType;
        public String interactSubType;
        public String interactBlockId;
        public String coverImgFromInteract;//interact数据源的cover_url

        public int shareDn;


        /**
         * 数据源 见VideoHotInfo.FROM_SOURCE_VPLAY
         */
        public int fromSource = FROM_SOURCE_VPLAY;


        /**
         * Two segments are equal when their start point and source match; every other field is
         * ignored, and addVideoHots relies on this to drop duplicates.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means a subclass instance never
            // equals a plain VideoHot.
            if (o == null || getClass() != o.getClass()) return false;

            VideoHot videoHot = (VideoHot) o;

            if (point != videoHot.point) return false;
            return fromSource == videoHot.fromSource;
        }

        /**
         * Built from the same two fields as equals, so equal segments hash alike.
         */
        @Override
        public int hashCode() {
            int result = point;
            result = 31 * result + fromSource;
            return result;
        }
    }


    /**
     * 高光热点列表
     */
    private List<HighLightData> mHighLightDataList;

    /**
     * One highlight range with its reasons; times are seconds held as doubles, unlike the int
     * points in VideoHot.
     */
    public static class HighLightData {
        public String highLightPoint;//热点类型
        public double startTimeSeconds;//热点开始时间
        public double endTimeSeconds;//热点结束时间

        public List<Reason> reasonList;

        public static class Reason {
            public String title;
            public double startTimeSeconds;//热点开始时间
            public double endTimeSeconds;//热点结束时间
        }
    }

    /**
     * 热度曲线地址
     */
    private String mHotCdnUrl;

    /**
     * 是否是AI热度
     */
    private boolean isAi;

    private String mCommitGreenMirrorUrl;

    /**
     * 剧情跳转点列表
     */
    private List<DramaJumpPoint> mDramaJumpPoints;

    public static class DramaJumpPoint {

        public String coverUrl;//封面图
        public String startScreenShotUrl;
        public int startPoint;//片段开始时间
        public int endPoint;//片段结束时间
        public String desc; //片段描述
    }

    public List<DramaJumpPoint> getDramaJumpPoints() {
        return mDramaJumpPoints;
    }

    public void setDramaJumpPoints(List<DramaJumpPoint> mDramaJumpPoints) {
        this.mDramaJumpPoints = mDramaJumpPoints;
    }


    public String getCommitGreenMirrorUrl() {
        return mCommitGreenMirrorUrl;
    }


    public List<VideoHot> getVideoHots() {
        return mVideoHots;
    }


    public String getHotCdnUrl() {
        return mHotCdnUrl;
    }


    public boolean isAi() {
        return isAi;
    }

    /**
     * 添加热点曲线
     */
    public void addVideoHots(List<VideoHot> videoHotList) {
        // Returns before creating the list, so getVideoHots can still return null after this call.
        if (videoHotList == null || videoHotList.isEmpty()) {
            return;
        }
        if (mVideoHots == null) {
            mVideoHots = new ArrayList<>();
        }
        // contains uses VideoHot.equals and scans the whole list, and each added item is checked
        // against later ones too. For example, incoming (point 60, VPLAY), (point 60, VPLAY) and
        // (point 60, IVG) add two entries, since the sources differ only for the last one.
        for (final VideoHot vh : videoHotList) {
            if (mVideoHots.contains(vh)) {
                continue;
            }
            mVideoHots.add(vh);
        }
        //按开始时间排序
        sortVideoHots(mVideoHots);
    }


    /**
     * 设置热点曲线数据
     */
    public void setVideoHots(List<VideoHot> videoHots) {
        // Null or empty input leaves the existing list untouched rather than clearing it.
        if (videoHots == null || videoHots.isEmpty()) {
            return;
        }
        // The caller's own list is stored and then sorted in place, so the caller sees the new
        // order and any later edits it makes.
        mVideoHots = videoHots;
        sortVideoHots(mVideoHots);
    }

    /**
     * Sorts ascending by point; Collections.sort is stable, so segments with the same point keep
     * their order. For example, points 300, 60, 300 become 60, 300, 300.
     */
    private void sortVideoHots(List<VideoHot> videoHots) {
        Collections.sort(videoHots, new Comparator<VideoHot>() {
            @Override
            public int compare(VideoHot lhs, VideoHot rhs) {
                return (lhs.point - rhs.point);
            }
        });
    }

    /**
     * Returns this so flag and URL setters can be chained on one instance.
     */
    public VideoHotInfo setEnableHotCurve(boolean enableHotCurve) {
        mEnableHotCurve = enableHotCurve;
        return this;
    }

    public boolean isEnableHotCurve() {
        return mEnableHotCurve;
    }

    public VideoHotInfo setHotCdnUrl(String hotCdnUrl) {
        mHotCdnUrl = hotCdnUrl;
        return this;
    }

    public VideoHotInfo setAi(boolean ai) {
        isAi = ai;
        return this;
    }

    public VideoHotInfo setCommitGreenMirrorUrl(String commitGreenMirrorUrl) {
        mCommitGreenMirrorUrl = commitGreenMirrorUrl;
        return this;
    }

    public List<HighLightData> getHighLightDataList() {
        return mHighLightDataList;
    }

    public void setHighLightDataList(List<HighLightData> list) {
        mHighLightDataList = list;
    }

}
