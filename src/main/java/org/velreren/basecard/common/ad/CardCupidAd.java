/*
 * Holds a card ad's click, source, badge, border and tip fields, and moves them through an Android
 * Parcel or Java serialization. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, because a Parcel carries no field names. A new field has to go at the
 * same position in both methods.
 */
package org.velreren.basecard.common.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 卡片广告播放器相关的数据
 */
@Deprecated
public class CardCupidAd implements Serializable, Parcelable {

    public String timeSlice;
    public String clickThroughUrl;
    //clickThroughType 点击类型
    public int clickThroughType;
    //是否需要显示广告标签，默认是显示的
    public boolean needAdBadge = true;
    //source 用于标示广告来源
    public String source = "";
    //广告id
    public String adId;
    //广告url
    public String url;
    public String rateChagingTip = "";
    public String rateChangedTip = "";
    //边框粗细
    public String borderWidth;
    //边框颜色
    public String borderColor;
    //广告扩展信息
    public String adExtraInfo;

    /**
     * Keeps the field defaults: badge shown, and empty source and tip strings.
     */
    public CardCupidAd() {

    }

    protected CardCupidAd(Parcel in) {
        timeSlice = in.readString();
        clickThroughUrl = in.readString();
        clickThroughType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        needAdBadge = in.readByte() != 0;
        // A null written out comes back as null, replacing the "" default.
        source = in.readString();
        adId = in.readString();
        url = in.readString();
        rateChagingTip = in.readString();
        rateChangedTip = in.readString();
        borderWidth = in.readString();
        borderColor = in.readString();
        adExtraInfo = in.readString();
    }

    public static final Creator<CardCupidAd> CREATOR = new Creator<CardCupidAd>() {
        @Override
        public CardCupidAd createFromParcel(Parcel in) {
            return new CardCupidAd(in);
        }

        @Override
        public CardCupidAd[] newArray(int size) {
            return new CardCupidAd[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeSlice);
        dest.writeString(clickThroughUrl);
        dest.writeInt(clickThroughType);
        dest.writeByte((byte) (needAdBadge ? 1 : 0));
        dest.writeString(source);
        dest.writeString(adId);
        dest.writeString(url);
        dest.writeString(rateChagingTip);
        dest.writeString(rateChangedTip);
        dest.writeString(borderWidth);
        dest.writeString(borderColor);
        dest.writeString(adExtraInfo);
    }
}
