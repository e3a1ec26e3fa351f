/*
 * Holds player skin values such as colors and icon images, read from JSON with each key mapped to
 * a field through Gson's SerializedName. Five getters return their field, or an empty string when
 * it is null. Only five of the nine fields go into a Parcel: ipFontColor, interactionPic,
 * bulletBcColor, comtAwardIcon and comtHotIcon.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayerSkinBean implements Parcelable {
    /**
     * Fields are package-private, so code in this package reads interactionPic, bulletBcColor,
     * comtAwardIcon and comtHotIcon directly; those four have no getters.
     */
    @SerializedName("character")
    String character;
    @SerializedName("edging_color")
    String edgingColor;
    @SerializedName("detail_color")
    String detailColor;
    @SerializedName("reservation_click")
    String reservationClick;
    @SerializedName("ip_font_color")
    String ipFontColor;
    @SerializedName("interaction_pic")
    String interactionPic;  //弹幕互动热区图标
    @SerializedName("bullet_bc_color")
    String bulletBcColor;  //弹幕互动背景色
    @SerializedName("comt_award_icon")
    String comtAwardIcon;  //评论皮肤热区图标-奖励
    @SerializedName("comt_hot_icon")
    String comtHotIcon;  //评论皮肤热区图标-热评

    public PlayerSkinBean() {
    }

    /**
     * Gson leaves a field null when its key is missing, so each getter turns null into an empty
     * string.
     */
    public String getCharacter() {
        return character == null ? "" : character;
    }

    public String getEdgingColor() {
        return edgingColor == null ? "" : edgingColor;
    }

    public String getDetailColor() {
        return detailColor == null ? "" : detailColor;
    }

    public String getReservationClick() {
        return reservationClick == null ? "" : reservationClick;
    }

    public String getIpFontColor() {
        return ipFontColor == null ? "" : ipFontColor;
    }

    /**
     * Reads in the same order writeToParcel writes. character, edgingColor, detailColor and
     * reservationClick are not parcelled, so after unparcelling they are null and their getters
     * return empty strings.
     */
    protected PlayerSkinBean(Parcel in) {
        ipFontColor = in.readString();
        interactionPic = in.readString();
        bulletBcColor = in.readString();
        comtAwardIcon = in.readString();
        comtHotIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipFontColor);
        dest.writeString(interactionPic);
        dest.writeString(bulletBcColor);
        dest.writeString(comtAwardIcon);
        dest.writeString(comtHotIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerSkinBean> CREATOR = new Creator<PlayerSkinBean>() {
        @Override
        public PlayerSkinBean createFromParcel(Parcel in) {
            return new PlayerSkinBean(in);
        }

        @Override
        public PlayerSkinBean[] newArray(int size) {
            return new PlayerSkinBean[size];
        }
    };
}
