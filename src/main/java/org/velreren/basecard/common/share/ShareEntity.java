/*
 * Holds the data for one share action: content fields (id, name, description, icon, URL), tracking
 * fields (rpage, block, rseat and a statistics Bundle), the chosen platform and a few display
 * switches. It is plain mutable state filled through setters and passed along as a Parcelable or
 * Serializable. Parceling carries only id, name, icon, desc and hasAnonymousSwitch, so an instance
 * recreated from a Parcel has every other field at its default (null or false).
 */
package org.velreren.basecard.common.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareEntity implements Serializable, Parcelable {
    protected String id;
    protected String name;
    protected String desc;
    protected String icon;
    private String rpage;
    private String block;
    private String rseat;
    private boolean showPaoPao;
    /**
     * 是否有匿名的开关
     */
    private String hasAnonymousSwitch = "";
    private String shareUrl;
    private Bundle statisticsBundle;

    public ShareEntity() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    private String platform;

    /**
     * Sets only the id; every other field keeps its default, including the empty-string anonymous
     * switch.
     */
    public ShareEntity(String id) {
        this.id = id;
    }

    /**
     * Always false in this class; subclasses can override it.
     */
    public boolean localResouce() {
        return false;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHasAnonymousSwitch(String hasAnonymousSwitch) {
        this.hasAnonymousSwitch = hasAnonymousSwitch;
    }
    /**
     * Returns the raw string stored by setHasAnonymousSwitch; it is not parsed into a boolean
     * here.
     */
    public String hasAnonymousSwitch() {
        return hasAnonymousSwitch;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    /**
     * Share target keys as plain strings. setPlatform stores whatever string it is given, so
     * nothing limits the platform to these values.
     */
    public static final String SHORTCUT = "shortcut";
    public static final String WXPYQ = "wechatpyq";
    public static final String WX = "wechat";
    public static final String QQ = "qq";
    public static final String WB = "xlwb";
    public static final String QZONE = "qqsp";
    public static final String PAOPAO = "paopao";
    public static final String GRANT = "grant";
    public static final String CHATROOM = "chatroom";
    public static final String ZFB = "zfb";
    public static final String FB = "fb";
    public static final String LINE = "line";
    public static final String COPYLIKE = "link";
    public static final String PLATFORM_NONE = "none";
    public static final String POSTER = "poster";

    public boolean isShowPaoPao() {
        return showPaoPao;
    }

    public void setShowPaoPao(boolean showPaoPao) {
        this.showPaoPao = showPaoPao;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    public void setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order: id, name, icon, desc,
        // hasAnonymousSwitch. A new field has to go at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.desc);
        dest.writeString(this.hasAnonymousSwitch);
    }

    /**
     * Reads the same five values in writeToParcel's order. rpage, block, rseat, shareUrl, platform
     * and statisticsBundle stay null, and showPaoPao stays false.
     */
    protected ShareEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.desc = in.readString();
        this.hasAnonymousSwitch = in.readString();
    }

    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
