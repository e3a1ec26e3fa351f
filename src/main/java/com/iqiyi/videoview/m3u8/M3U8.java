/*
 * Holds the settings for playing one video: ids, start position, source, stream and display
 * fields, and several string fields. A Builder takes the album and tv ids in its constructor and
 * nine optional values through fluent methods. build() hands the Builder to the private
 * constructor, which copies those eleven values and stamps begTimeStamp with the current clock
 * time. Every other field starts at its declared default and can be changed afterwards through the
 * plain setters. toString gives a comma-separated log line and toMap a key/value map of almost the
 * same fields.
 */
package com.iqiyi.videoview.m3u8;

import java.util.HashMap;
import java.util.Map;

public class M3U8  {
	/**
	 * FORM_DEFAULT is -1, the same value that from_where starts at.
	 */
	public static final int FROM_ICON_PLAY = 1;
    public static final int FROM_PUSH_ASISTANT = 2;
    public static final int FORM_DEFAULT = -1;
    private static final long serialVersionUID = -2832384876149784107L;
    public String album_id;
    public String tv_id;
    private String videoName;
    private String ctype;
    /**
     * playTime is public and is also read and written through getSeekTime and setSeekTime, so all
     * three names refer to one value.
     */
    public long playTime;
    private String channel_id;
    private String program_id;
    /**
     * boss starts as the string "-1", not null, so toString and toMap show "-1" until setBoss
     * changes it.
     */
    private String boss = "-1";
    private int nFromSource;
    private int cid;
    private int resolution;
    private String pListId;
    /**
     * -1 is the starting value for this field and for the int fields below that declare it. The
     * Builder also starts mAudioTrack, mViewId and mViewPlayModel at -1, so build() keeps -1 when
     * their builder methods are not called.
     */
    private int from_where = -1;
    
    private int mAudioTrack = -1;
    
    private int mViewId = -1;
    
    private int mViewPlayModel = -1;
    
    private long begTimeStamp = 0;
    
    private String m3u8Url = "";

    /**
     * Has no default, so it is null until setM3u8Data is called. It and nFromSource are the only
     * instance fields that both toString and toMap leave out.
     */
    private String m3u8Data;
    
    /**
     * From here on the String fields start as empty strings, so they print as blank. Fields
     * declared without a value, such as channel_id or pListId, print as "null" until they are set.
     */
    private String localPath = "";
    private String prv = "";
    private String prviewType = "";
    private String rpage = "";
    private String block = "";
    private String rseat = "";
    private String ce = "";
    private String ve = "";
    
    private int mResLevel = -1;

    private int bid = -1;

    private String dynamicRange = "";

    private int audioType = -1;
    
    private boolean mIsSupportResLevel = false;

    private int mPagePanelType = 0;

    /**
     * Copies the eleven builder values; the fields the Builder has no method for keep their
     * declared defaults. The builder itself is not kept, so later calls on it do not change this
     * object.
     */
    private M3U8 (Builder builder) {
        this.album_id = builder.album_id;
        this.tv_id = builder.tv_id;
        this.videoName = builder.videoName;
        this.playTime = builder.playTime;
        
        this.nFromSource = builder.nFromSource;
        this.cid = builder.cid;
        this.resolution = builder.resolution;
        this.pListId = builder.pListId;
        this.mAudioTrack = builder.mAudioTrack;
        this.mViewId = builder.mViewId;
        this.mViewPlayModel = builder.mViewPlayModel;
        
        // The time is taken when build() runs, not when the Builder was made, and setBegTimeStamp
        // can replace it later.
        begTimeStamp = System.currentTimeMillis();
    }

    public String getAlbum_id() {
        return album_id;
    }

    public int getAudioTrack() {
 		return mAudioTrack;
 	}
    
    public int getAudioType() {
 		return audioType;
 	}

    public long getBegTimeStamp() {
 		return begTimeStamp;
 	}

    public int getBid() {
 		return bid;
 	}

    public String getBlock() {
 		return block;
 	}

    public String getBoss() {
        return boss;
    }

    public String getCe() {
 		return ce;
 	}

    public String getChannel_id() {
        return channel_id;
    }

    public int getCid() {
        return cid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getDynamicRange() {
		return dynamicRange;
	}

    public int getFromSource() {
        return nFromSource;
    }

    public int getFrom_where() {
        return from_where;
    }

    public boolean getIsSupportResLevel() {
		return mIsSupportResLevel;
	}

    public String getLocalPath() {
		return localPath;
	}

    public String getM3u8Data() {
		return m3u8Data;
	}

    public String getM3u8Url() {
		return m3u8Url;
	}

    public int getPagePanelType() {
		return mPagePanelType;
	}

    public String getProgram_id() {
        return program_id;
    }

    public String getPrv() {
		return prv;
	}

    public String getPrviewType() {
		return prviewType;
	}

    public int getResLevel() {
		return mResLevel;
	}

    public int getResolution() {
        return resolution;
    }

    public String getRpage() {
		return rpage;
	}

    public String getRseat() {
 		return rseat;
 	}

    public long getSeekTime() {
        return playTime;
    }

    public String getTv_id() {
        return tv_id;
    }

    public String getVe() {
		return ve;
	}

    public String getVideoName() {
        return videoName;
    }

    public int getViewId() {
 		return mViewId;
 	}

    public int getViewPlayModel() {
 		return mViewPlayModel;
 	}

    public String getpListId() {
        return pListId;
    }

    public void setAlbum_id(String aid) {
        album_id = aid;
    }

    public  void setAudioTrack(int audioTracker){
    	this.mAudioTrack = audioTracker;
    }

    public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

    public void setBegTimeStamp(long begTimeStamp) {
 		this.begTimeStamp = begTimeStamp;
 	}

    public void setBid(int bid) {
		this.bid = bid;
	}

    public void setBlock(String block) {
		this.block = block;
	}

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public void setCe(String ce) {
		this.ce = ce;
	}

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * A ctype of "-1" is stored as "", and null is stored as null. For example, setCtype("-1")
     * makes getCtype() return "", while setCtype("3") keeps "3". The constructor never sets ctype,
     * so it stays null until this setter is called.
     */
    public void setCtype(String ctype) {
        if (ctype != null && ctype.equals("-1"))
            ctype = "";
        this.ctype = ctype;
    }

    public void setDynamicRange(String dynamicRange) {
		this.dynamicRange = dynamicRange;
	}

    public void setFromSource(int nFromSource) {
        this.nFromSource = nFromSource;
    }

    public void setFrom_where(int from_where) {
        this.from_where = from_where;
    }

    public void setIsSupportResLevel(boolean isSupport) {
		this.mIsSupportResLevel = isSupport;
	}

    public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

    public void setM3u8Data(String m3u8Data) {
		this.m3u8Data = m3u8Data;
	}

    public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

    public void setPagePanelType(int pagePanelType) {
		this.mPagePanelType = pagePanelType;
	}

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public void setPrv(String prv) {
		this.prv = prv;
	}

    public void setPrviewType(String prviewType) {
		this.prviewType = prviewType;
	}

    public void setResLevel(int resLevel) {
		this.mResLevel = resLevel;
	}

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setRpage(String rpage) {
		this.rpage = rpage;
	}

    public void setRseat(String rseat) {
 		this.rseat = rseat;
 	}

    public void setSeekTime(long playTime) {
        this.playTime = playTime;
    }

    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }

    public void setVe(String ve) {
		this.ve = ve;
	}

    public void setVideoName(String name) {
        videoName = name;
    }

    public void setViewId(int viewId) {
 		this.mViewId = viewId;
 	}

    public void setViewPlayModel(int viewPlayerModel) {
 		this.mViewPlayModel = viewPlayerModel;
 	}

    public void setpListId(String pListId) {
        this.pListId = pListId;
    }

    @Override
	public String toString() {
    	StringBuilder buffer = new StringBuilder();
        buffer.append("aid=" + album_id).append(",tvid=" + tv_id)
                .append(",videoName=" + videoName)
                .append(",playTime=" + playTime).append(",ctype=" + ctype)
                .append(",channel_id=" + channel_id)
                .append(",program_id=" + program_id)
                .append(",boss=" + boss)
                .append(",from_where=" + from_where)
                .append(",pListId=" + pListId)
                .append(",cid=" + cid).append(",resolution=" + resolution)
                .append(",mAudioTrack=" + mAudioTrack)
                .append(",mViewId=" + mViewId)
                .append(",mViewPlayModel=" + mViewPlayModel)
        		.append(",begTimeStamp=" + begTimeStamp)
        		.append(",m3u8Url=" + m3u8Url)
        		.append(",localPath=" + localPath)
        		.append(",prv=" + prv)
        		.append(",prviewType=" + prviewType)
        		.append(",rpage=" + rpage)
        		.append(",block=" + block)
        		.append(",rseat=" + rseat)
        		.append(",ce=" + ce)
        		.append(",ve=" + ve)
				.append(",mResLevel=" + mResLevel)
				.append(",bid=" + bid)
				.append(",dynamicRange=" + dynamicRange)
				.append(",audioType=" + audioType)
				.append(",mIsSupportResLevel=" + mIsSupportResLevel)
				.append(",mPagePanelType=" + mPagePanelType);
        
        
        return buffer.toString();
    }
    
    /**
     * Builds a new HashMap on every call, using the same key names as toString. The int, long and
     * boolean values are boxed. String fields that were never set go in as null values, which
     * HashMap accepts. Changing the returned map does not change this object.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("aid",album_id);
        map.put("tvid",tv_id);
        map.put("videoName",videoName);
        map.put("playTime",playTime);
        map.put("ctype",ctype);
        map.put("channel_id",channel_id);
        map.put("program_id",program_id);
        map.put("boss",boss);
        map.put("from_where",from_where);
        map.put("pListId",pListId);
        map.put("cid",cid);
        map.put("resolution",resolution);
        map.put("mAudioTrack",mAudioTrack);
        map.put("mViewId",mViewId);
        map.put("mViewPlayModel",mViewPlayModel);
        map.put("begTimeStamp",begTimeStamp);
        map.put("m3u8Url",m3u8Url);
        map.put("localPath",localPath);
        map.put("prv",prv);
        map.put("prviewType",prviewType);
        map.put("rpage",rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("ce", ce);
        map.put("ve", ve);
        map.put("mResLevel", mResLevel);
        map.put("bid", bid);
        map.put("dynamicRange", dynamicRange);
        map.put("audioType", audioType);
        map.put("mIsSupportResLevel", mIsSupportResLevel);
        map.put("mPagePanelType", mPagePanelType);
        
        return map;
    }
    
     /**
      * Only build() produces an M3U8, and each build() call creates a new instance with its own
      * begTimeStamp.
      */
     public static  class  Builder{
        private String album_id;
        private String tv_id;
        private String videoName;
       private long playTime;
        private int nFromSource;
        private int cid;
        private int resolution;
        private String pListId;
       private int mAudioTrack = -1;

       private int mViewId = -1;

       private int mViewPlayModel = -1;
        /**
         * Both ids are required here. The other values are optional: playTime, nFromSource, cid
         * and resolution default to 0, the Strings to null, and the three -1 fields to -1.
         */
        public Builder(String albumId, String tvId) {
            this.album_id = albumId;
            this.tv_id = tvId;
        }

        public Builder videoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

         public Builder playTime(long playTime) {
             this.playTime = playTime;
             return this;
        }

        public Builder nFromSource(int nFromSource){
            this.nFromSource =  nFromSource;
            return this;
        }

         public Builder cid(int cid){
             this.cid =  cid;
             return this;
        }

         public Builder resolution(int resolution){
             this.resolution =  resolution;
             return this;
        }

         public Builder pListId(String pListId){
             this.pListId =  pListId;
             return this;
        }


       /**
        * Sets mAudioTrack even though the method is named audioTracker; the built object returns
        * it from getAudioTrack.
        */
       public Builder audioTracker(int mAudioTrack) {
            this.mAudioTrack = mAudioTrack;
            return this;
        }

       public Builder viewId(int mViewId) {
           this.mViewId = mViewId;
           return this;
       }

      public Builder viewPlayModel(int mViewPlayModel) {
           this.mViewPlayModel = mViewPlayModel;
           return this;
       }
        public M3U8 build() {
            return new M3U8(this);
        }
    }

    
    
}
