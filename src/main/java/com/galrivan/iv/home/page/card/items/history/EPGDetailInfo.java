/*
 * Holds the parsed result of an EPG detail lookup: an outer wrapper whose single data field
 * carries one album or episode record, plus a small DefaultEpi record for a default episode. Both
 * nested types are non-static inner classes, so each instance belongs to an enclosing
 * EPGDetailInfo and can only be created through one, as in outer.new EPGDataInfo(). All three
 * types implement Serializable, and serializing an inner instance also writes its enclosing
 * wrapper. Apart from toString, the code only stores and returns values and checks none of them.
 */
package com.galrivan.iv.home.page.card.items.history;

import com.galrivan.iv.ivbase.info.CastInfo;

import java.io.Serializable;

public class EPGDetailInfo implements Serializable {
    /**
     * Null until setData is called, in which case toString prints data=null.
     */
    private EPGDataInfo data;

    public EPGDataInfo getData() {
        return data;
    }

    public void setData(EPGDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The nested text comes from EPGDataInfo.toString, whose prefix is also EPGDetailInfo{, so
        // that label appears twice in the output.
        return "EPGDetailInfo{" +
                "data=" + data +
                '}';
    }

    /**
     * Record for one item. Int and long fields start at 0 and String fields start at null until a
     * setter runs, so a reader can't tell an unset id from a real 0.
     */
    public class EPGDataInfo implements Serializable{
        private int chnId;  //频道id
        private long qipuId;
        private long albumId; //合集id
        private String albumName;//合集名称
        private String albumCover;

        private String shortName; //标题
        private String pic;      //大图
        /**
         * albumPic and name are public and can be written directly as well as through setAlbumPic.
         * name has no getter or setter in this class.
         */
        public String albumPic;
        public String name;
        private int iconId;      //角标
        private int order;
        private long sourceCode;
        private long len;        //时长
        /**
         * setCast stores whatever object it is given, including null.
         */
        private CastInfo cast;
        private String tagType;
        private String score;   //评分
        private String publishTime; //上映时间
        private String publishYear; //年份
        private String contentType;
        private String strategy;
        private int rank;
        private String drm;
        private int hot;
        private String desc;
        /**
         * downloadType, total, focus and count have getters but no setters in this class, and
         * nothing here writes them.
         */
        private String downloadType;
        private int total;
        private String focus;
        private int count;

        /**
         * Public field that also has a getter and setter. It stays null until set, so
         * getDefaultEpi can return null.
         */
        public DefaultEpi defaultEpi;
        public DefaultEpi getDefaultEpi() {
            return defaultEpi;
        }

        public void setDefaultEpi(DefaultEpi defaultEpi) {
            this.defaultEpi = defaultEpi;
        }

        public String getAlbumCover() {
            return albumCover;
        }

        public long getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getAlbumPic() {
            return albumPic;
        }

        public CastInfo getCast() {
            return cast;
        }

        public int getChnId() {
            return chnId;
        }

        public String getContentType() {
            return contentType;
        }

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public String getDrm() {
            return drm;
        }

        public String getFocus() {
            return focus;
        }

        public int getHot() {
            return hot;
        }

        public int getIconId() {
            return iconId;
        }

        public long getLen() {
            return len;
        }

        public int getOrder() {
            return order;
        }

        public String getPic() {
            return pic;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getPublishYear() {
            return publishYear;
        }

        public long getQipuId() {
            return qipuId;
        }

        public int getRank() {
            return rank;
        }

        public String getScore() {
            return score;
        }

        public String getShortName() {
            return shortName;
        }

        public long getSourceCode() {
            return sourceCode;
        }

        public String getStrategy() {
            return strategy;
        }

        public String getTagType() {
            return tagType;
        }

        public int getTotal() {
            return total;
        }

        public void setAlbumCover(String albumCover) {
            this.albumCover = albumCover;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public void setAlbumPic(String albumPic) {
            this.albumPic = albumPic;
        }

        public void setCast(CastInfo cast) {
            this.cast = cast;
        }

        public void setChnId(int chnId) {
            this.chnId = chnId;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public void setDrm(String drm) {
            this.drm = drm;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setLen(long len) {
            this.len = len;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setPublishYear(String publishYear) {
            this.publishYear = publishYear;
        }

        public void setQipuId(long qipuId) {
            this.qipuId = qipuId;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public void setSourceCode(long sourceCode) {
            this.sourceCode = sourceCode;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        @Override
        public String toString() {
            // Leaves out albumPic, name, downloadType, total, focus, count and defaultEpi. drm is
            // printed without the quotes that the other strings get.
            return "EPGDetailInfo{" +
                    "chnId=" + chnId +
                    ", qipuId=" + qipuId +
                    ", albumId=" + albumId +
                    ", albumName='" + albumName + '\'' +
                    ", albumCover='" + albumCover + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", pic='" + pic + '\'' +
                    ", iconId=" + iconId +
                    ", order=" + order +
                    ", sourceCode=" + sourceCode +
                    ", len=" + len +
                    ", cast=" + cast +
                    ", tagType='" + tagType + '\'' +
                    ", score='" + score + '\'' +
                    ", publishTime='" + publishTime + '\'' +
                    ", publishYear='" + publishYear + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", strategy='" + strategy + '\'' +
                    ", rank=" + rank +
                    ", drm=" + drm +
                    ", hot=" + hot +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * Default-episode record. qipuId starts at 0 and name starts as an empty string rather than
     * null, so getName returns non-null unless setName is given null.
     */
    public class DefaultEpi implements Serializable{
        long qipuId = 0;
        String name = "";

        public String getName() {
            return name;
        }

        public long getQipuId() {
            return qipuId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQipuId(long qipuId) {
            this.qipuId = qipuId;
        }
    }

}
