/*
 * Carries a player request between modules: an action code in ModuleBean's mAction plus many
 * public fields describing what to play and how. Callers get beans from the obtain overloads,
 * which reuse one from a pool of ten or construct a new one. After filling and sending a bean, the
 * caller hands it back through release, which resets every field before pooling it. writeToParcel
 * and the Parcel constructor copy most fields in one fixed shared order, and CREATOR rebuilds
 * beans from a Parcel.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import app.error.ErrorReporter;

import hessian.Qimo;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

public class PlayerExBean extends ModuleBean {

    public static final int UNKNOWN = -1;
    public static final int ALBUM_CHECK_RC = 1;
    public static final int TV_CHECK_RC = 0;
    public static final int IGNORE_ALL_RC = 2;

    /**
     * Shared by every obtain overload and by release; SynchronizedPool locks around acquire and
     * release, so beans may be obtained and released from different threads.
     */
    private static final Pools.SynchronizedPool<PlayerExBean> beanPool = new Pools.SynchronizedPool<>(10);

    /**
     * Field initializers run before this body, so a fresh bean has the declared defaults. These
     * differ from a released bean's values in some places, for example rcCheckPolicy is 0 rather
     * than -1.
     */
    private PlayerExBean(int action) {
        if (!checkHasModule(action)) {
            action = action | 0x1400000;
        }
        this.mAction = action;
    }

    /**
     * Tags the action exactly as the constructor does. Example: 0x10 has no bits outside the
     * 0x3fffff mask, so the bean gets 0x1400010. Whether the other fields hold declared defaults
     * or release's reset values depends on whether the pool had a bean.
     */
    public static PlayerExBean obtain(int action) {
        PlayerExBean bean = beanPool.acquire();
        if (bean != null) {
            if (!checkHasModule(action)) {
                action = action | 0x1400000;
            }
            bean.mAction = action;
        } else {
            bean = new PlayerExBean(action);
        }
        return bean;
    }


    /**
     * 上下文
     */
    public Context context;
    /**
     * 统计参数
     */
    public String mStatisticsStr;
    /**
     * relate fc
     */
    public String fc;
    /**
     * download object
     */
    public DownloadObject dObj;
    /**
     * Whether from push
     */
    public boolean fromPush;

    /**
     * Whether out from app
     */
    public boolean outFromApp;

    /**
     * player extra info
     */
    public String ext_info;

    /**
     * load image
     */
    public String load_img;

    public String atoken;

    /**
     * qimo
     */
    public Qimo q;

    /**
     * PingBack id
     */
    public String pingBackId;
    /**
     * Whether to check RC
     */
    public boolean isCheckRC = true;

    public boolean isLocatePaoPao = false;
    public boolean isLocatePaoPaoTab = false;

    public int plt_episode = 0;

    /**
     * 专辑ID
     */
    public String aid;
    /**
     * 计划列表id
     */
    public String plist_id = "";
    /**
     * 频道
     */
    public String ctype = "";

    public int _pc = -1;
    /**
     * video id
     */
    public String tvid;

    public String preTvId;

    public int _od = -1;

    public int _cid = -1;

    public int wallID = -1;

    public int propid = -1;

    public int paopaoLevel = 0;

    /**
     * 泡泡昵称
     */
    public String starNickname = "";

    public String userLevel = "0";

    public int playSource;

    public String cupidInitType;

    public String cupidInitSubType;

    public long playTime;

    public int checkRcFirst;

    public int video_ctype = -1;

    public String source_id = "";

    public boolean isFromPluginActivity;

    public String siteId = "";
    public String docid = "";
    public boolean showWaterMark = true;

    /**
     * set interact surface view on the top or not
     */
    public boolean zOrderMediaOverlay;

    public String portraitBgImg = "";

    public String album = "";

    public String episodePath = "";

    public String firstFrame = "";

    public int bitRate = -1;
    public int hdrType = -1;
    public int audioType = 0;

    /**
     * 音轨参数
     */
    public int audioLang;

    public long playTimeForSaveRC = -1;

    public boolean isSaveRC = true;

    public boolean isUploadVVLog = true;

    public int rcCheckPolicy = 0;

    public String k_from = "";

    /**
     * 播放地址
     */
    public String playAddr;


    /**
     * 播放类型
     */
    public int playAddrType = UNKNOWN;

    public boolean isLandscapMode = false;

    /**
     * A plain int copied through the parcel; it does not override Object.hashCode, which this
     * class leaves as is.
     */
    public int hashCode = 0;

    public Bundle bundle;

    /**
     * adid
     */
    public int adid;

    public int screenMode = 1;//播放器屏幕模式

    public int playMode = 1;//播放方式

    public int pageType = 0;//页面类型

    public String to = "";

    public String tvIdList;

    public String trafficLayer;

    public String sessionId;

    public int cupidPlayerType;

    public int dlCheckPolicy;

    public int elreLio = 0;
    public String elreLioPoster;//酷影海报
    public String elreLioId;//酷影ID
    public String elreLioPreviewId;//酷影预览视频ID
    public String elreLioAnim;

    /**
     * from plugin
     */
    public static PlayerExBean obtain(int action, boolean is) {
        PlayerExBean bean = obtain(action);
        bean.isFromPluginActivity = is;
        return bean;
    }

    /**
     * Differs from the three-argument overload only in setting mStatisticsStr to an empty string
     * instead of a caller value.
     */
    public static PlayerExBean obtain(int action, Context context) {
        PlayerExBean bean = obtain(action);
        bean.context = context;
        bean.mStatisticsStr = "";
        return bean;
    }

    /**
     * with context and statistics
     */
    public static PlayerExBean obtain(int action, Context context, String statistics) {
        PlayerExBean bean = obtain(action);
        bean.context = context;
        bean.mStatisticsStr = statistics;
        return bean;
    }

    /**
     * True when any bit outside the 0x3fffff mask is set. The test is signed: for 0x80000001 the
     * masked value 0x80000000 is negative, so such an action counts as untagged and gets 0x1400000
     * added.
     */
    private static boolean checkHasModule(int action) {
        return ((action & (~0x3fffff)) > 0);
    }

    /**
     * Resets fields and then returns the bean to beanPool, so the bean must not be used after this
     * call. Some reset values differ from the declared ones. rcCheckPolicy becomes -1 instead of
     * 0. playAddr, trafficLayer, sessionId and the elreLio strings become "" instead of null.
     * preTvId, bundle, bitRate, audioType, showWaterMark, zOrderMediaOverlay, portraitBgImg and
     * firstFrame are reset to their declared values.
     */
    public static void release(PlayerExBean bean) {
        // Every declared field is reset below; a field added to the class must be reset here too,
        // or its value carries into the next obtain.
        bean.context = null;
        bean.mStatisticsStr = null;
        bean.fc = null;
        bean.dObj = null;
        bean.q = null;

        bean.pingBackId = null;

        bean.ext_info = null;
        bean.fromPush = false;
        bean.outFromApp = false;
        bean.load_img = null;
        bean.isCheckRC = true;
        bean.plt_episode = 0;
        bean.aid = null;
        bean.plist_id = "";
        bean.ctype = "";
        bean._pc = -1;
        bean.tvid = null;
        bean._od = -1;
        bean._cid = -1;
        bean.wallID = -1;
        bean.propid = -1;
        bean.isLocatePaoPao = false;
        bean.isLocatePaoPaoTab = false;
        bean.atoken = null;
        bean.paopaoLevel = 0;
        bean.starNickname = "";
        bean.userLevel = "0";
        bean.playSource = 0;
        bean.cupidInitType = null;
        bean.cupidInitSubType = null;
        bean.playTime = 0;
        bean.checkRcFirst = 0;
        bean.video_ctype = -1;
        bean.source_id = "";
        bean.isFromPluginActivity = false;
        bean.siteId = "";
        bean.docid = "";
        bean.album = "";
        bean.episodePath = "";
        bean.playTimeForSaveRC = -1;
        bean.isSaveRC = true;
        bean.isUploadVVLog = true;
        bean.rcCheckPolicy = -1;
        bean.k_from = "";
        bean.playAddr = "";
        bean.playAddrType = UNKNOWN;
        bean.isLandscapMode = false;
        bean.hashCode = 0;
        bean.adid = 0;
        bean.hdrType = -1;
        bean.screenMode = 1;
        bean.playMode = 1;
        bean.pageType = 0;
        bean.to = "";
        bean.tvIdList = null;
        bean.trafficLayer = "";
        bean.audioLang = 0;
        bean.sessionId = "";
        bean.cupidPlayerType = 0;
        bean.dlCheckPolicy = 0;
        bean.elreLio = 0;
        bean.elreLioPoster = "";
        bean.elreLioId = "";
        bean.elreLioPreviewId = "";
        bean.elreLioAnim = "";
        bean.preTvId = null;
        bean.bundle = null;
        bean.bitRate = -1;
        bean.audioType = 0;
        bean.showWaterMark = true;
        bean.zOrderMediaOverlay = false;
        bean.portraitBgImg = "";
        bean.firstFrame = "";
        // SynchronizedPool.release throws IllegalStateException when the bean is already pooled,
        // so a double release is reported rather than crashing. When the pool already holds ten
        // beans, release returns false and the bean is simply left for garbage collection.
        try {
            beanPool.release(bean);
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; one mismatch in type or position shifts
     * every later field. context, showWaterMark, zOrderMediaOverlay, portraitBgImg, firstFrame,
     * bitRate and audioType are not in the parcel, so they keep their declared initial values.
     */
    protected PlayerExBean(Parcel in) {
        super(in);
        mStatisticsStr = in.readString();
        fc = in.readString();
        dObj = in.readParcelable(DownloadObject.class.getClassLoader());
        // Qimo travels through Java serialization, so it must be Serializable for
        // writeSerializable to succeed.
        q = (Qimo) in.readSerializable();
        pingBackId = in.readString();
        ext_info = in.readString();
        fromPush = in.readByte() != 0;
        outFromApp = in.readByte() != 0;
        load_img = in.readString();
        isCheckRC = in.readByte() != 0;
        plt_episode = in.readInt();
        aid = in.readString();
        plist_id = in.readString();
        ctype = in.readString();
        _pc = in.readInt();
        tvid = in.readString();
        preTvId = in.readString();
        _od = in.readInt();
        _cid = in.readInt();
        wallID = in.readInt();
        propid = in.readInt();
        isLocatePaoPao = in.readByte() != 0;
        // Only 1 maps to true here, unlike the != 0 checks elsewhere; writeToParcel writes only 0
        // or 1, so both give the same result.
        byte temp = in.readByte();
        isLocatePaoPaoTab = temp == 1;
        atoken = in.readString();
        paopaoLevel = in.readInt();
        starNickname = in.readString();
        userLevel = in.readString();
        playSource = in.readInt();
        cupidInitType = in.readString();
        cupidInitSubType = in.readString();
        playTime = in.readLong();
        video_ctype = in.readInt();
        source_id = in.readString();
        isFromPluginActivity = in.readByte() != 0;
        siteId = in.readString();
        docid = in.readString();
        album = in.readString();
        episodePath = in.readString();
        playTimeForSaveRC = in.readLong();
        isSaveRC = in.readByte() != 0;
        isUploadVVLog = in.readByte() != 0;
        rcCheckPolicy = in.readInt();
        k_from = in.readString();
        playAddr = in.readString();
        isLandscapMode = in.readByte() != 0;
        hashCode = in.readInt();
        bundle = in.readParcelable(PlayerExBean.class.getClassLoader());
        playAddrType = in.readInt();
        adid = in.readInt();
        hdrType = in.readInt();
        screenMode = in.readInt();
        playMode = in.readInt();
        pageType = in.readInt();
        to = in.readString();
        tvIdList = in.readString();
        trafficLayer = in.readString();
        audioLang = in.readInt();
        sessionId = in.readString();
        cupidPlayerType = in.readInt();
        dlCheckPolicy = in.readInt();
        checkRcFirst = in.readInt();
        elreLio = in.readInt();
        elreLioPoster = in.readString();
        elreLioId = in.readString();
        elreLioPreviewId = in.readString();
        elreLioAnim = in.readString();
    }

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ModuleBean's fields through super first, then this class's fields, with booleans as
     * single bytes. Null strings are written as null, so fields declared as "", such as plist_id,
     * can come back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStatisticsStr);
        dest.writeString(fc);
        dest.writeParcelable(dObj, flags);
        dest.writeSerializable(q);
        dest.writeString(pingBackId);
        dest.writeString(ext_info);
        dest.writeByte((byte) (fromPush ? 1 : 0));
        dest.writeByte((byte) (outFromApp ? 1 : 0));
        dest.writeString(load_img);
        dest.writeByte((byte) (isCheckRC ? 1 : 0));
        dest.writeInt(plt_episode);
        dest.writeString(aid);
        dest.writeString(plist_id);
        dest.writeString(ctype);
        dest.writeInt(_pc);
        dest.writeString(tvid);
        dest.writeString(preTvId);
        dest.writeInt(_od);
        dest.writeInt(_cid);
        dest.writeInt(wallID);
        dest.writeInt(propid);
        dest.writeByte((byte) (isLocatePaoPao ? 1 : 0));
        dest.writeByte((byte) (isLocatePaoPaoTab ? 1 : 0));
        dest.writeString(atoken);
        dest.writeInt(paopaoLevel);
        dest.writeString(starNickname);
        dest.writeString(userLevel);
        dest.writeInt(playSource);
        dest.writeString(cupidInitType);
        dest.writeString(cupidInitSubType);
        dest.writeLong(playTime);
        dest.writeInt(video_ctype);
        dest.writeString(source_id);
        dest.writeByte((byte) (isFromPluginActivity ? 1 : 0));
        dest.writeString(siteId);
        dest.writeString(docid);
        dest.writeString(album);
        dest.writeString(episodePath);
        dest.writeLong(playTimeForSaveRC);
        dest.writeByte((byte) (isSaveRC ? 1 : 0));
        dest.writeByte((byte) (isUploadVVLog ? 1 : 0));
        dest.writeInt(rcCheckPolicy);
        dest.writeString(k_from);
        dest.writeString(playAddr);
        dest.writeByte((byte) (isLandscapMode ? 1 : 0));
        dest.writeInt(hashCode);
        dest.writeParcelable(bundle, flags);
        dest.writeInt(playAddrType);
        dest.writeInt(adid);
        dest.writeInt(hdrType);
        dest.writeInt(screenMode);
        dest.writeInt(playMode);
        dest.writeInt(pageType);
        dest.writeString(to);
        dest.writeString(tvIdList);
        dest.writeString(trafficLayer);
        dest.writeInt(audioLang);
        dest.writeString(sessionId);
        dest.writeInt(cupidPlayerType);
        dest.writeInt(dlCheckPolicy);
        dest.writeInt(checkRcFirst);
        dest.writeInt(elreLio);
        dest.writeString(elreLioPoster);
        dest.writeString(elreLioId);
        dest.writeString(elreLioPreviewId);
        dest.writeString(elreLioAnim);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild beans; createFromParcel always
     * builds a new bean and never takes one from beanPool.
     */
    public static final Parcelable.Creator<PlayerExBean> CREATOR = new Parcelable.Creator<PlayerExBean>() {
        @Override
        public PlayerExBean createFromParcel(Parcel in) {
            return new PlayerExBean(in);
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return new PlayerExBean[size];
        }
    };
}
