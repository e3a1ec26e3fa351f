/*
 * Gson-mapped danmaku record, an id plus nested display data, that turns itself into a renderable
 * BaseDanmaku for a DanmakuContext. createDanmaku copies the nested DanmakuDeify fields onto a
 * danmaku made by the context's factory: name, uid, icon, like and diss counts, emotion, rhyme and
 * duration. It also sets that danmaku's attachment back to this object. getReplies returns an
 * empty list and getAdvertiser returns null, and DanmakuResponseParser builds its rewritten
 * response data from getReplies.
 */
package app.danmaku2;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;

import java.util.ArrayList;
import java.util.List;

import app.danmaku.biz.BizModel;
import app.danmaku.biz.SortKey;

public class Danmaku {

    @SerializedName("id")
    private String danmakuId;

    /**
     * Nested display data mapped from JSON. createDanmaku dereferences it for every field copy, so
     * it must be non-null before that call, or the first getDeifyInfo() use throws
     * NullPointerException.
     */
    private DanmakuDeify deifyInfo;

    /**
     * Fallback gradient, used only when building the advertiser gradient in createDanmaku throws
     * IllegalArgumentException.
     */
    private int[] gradientColors = new int[] {-8126976, 431423232};

    public Danmaku() {
    }

    public DanmakuDeify getDeifyInfo() {
        return deifyInfo;
    }

    public Advertiser getAdvertiser() {
        return null;
    }


    /**
     * The returned danmaku keeps this object in attachment, so code that only holds the
     * BaseDanmaku can get back to the Danmaku it came from.
     */
    public BaseDanmaku createDanmaku(DanmakuContext danmakuContext) {

        final BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(10, danmakuContext);
        danmaku.setDisplayName(getDeifyInfo().getNickname());
        danmaku.setUid(getDeifyInfo().getUid());
        getAdvertiser();
        danmaku.setIcon(getDeifyInfo().icon);
        danmaku.setStarNickname(getDeifyInfo().nickname);

        danmaku.setLikeCount(getDeifyInfo().likeCount);

        DanmakuFlags flags = new DanmakuFlags();
        flags.setDissCount(getDeifyInfo().dissCount);
        danmaku.setTag(flags);

        // anchorId gets the same nested uid that setUid received above.
        danmaku.anchorId = getDeifyInfo().uid;

        danmaku.attachment = this;

        danmaku.setPriority(1);
        // The nested duration is in seconds and is scaled by 1000 here, e.g. 8 becomes 8000.
        danmaku.setDuration(getDeifyInfo().getDuration() * 1000);
        danmaku.setNameColor("#ffffff");

        // 表情
        danmaku.setEmotionType(getDeifyInfo().emotionType);
        danmaku.setTextSize(40);
        danmaku.rhymeHits = getDeifyInfo().rhyme;
        try {
            getAdvertiser();
            // advertisersColor stays 0, so both gradient stops have red, green and blue 0 and
            // differ only in alpha: 0xff for the first stop and 0x19 for the second.
            int advertisersColor = 0;
            danmaku.setGradientArr(new int[] {
                    Color.argb(0xff,
                            Color.red(advertisersColor),
                            Color.green(advertisersColor),
                            Color.blue(advertisersColor)
                    ),
                    Color.argb(0x19,
                            Color.red(advertisersColor),
                            Color.green(advertisersColor),
                            Color.blue(advertisersColor)
                    )
            });
        } catch (IllegalArgumentException e) {
            danmaku.setGradientArr(gradientColors);
        }

        return danmaku;
    }

    /**
     * Returns a fresh empty list for any criteria, null included.
     * DanmakuResponseParser.filterResponse concatenates these lists to form its new response data.
     */
    public List<BizModel<Danmaku>> getReplies(SortKey criteria) {
        return new ArrayList<BizModel<Danmaku>>();
    }

    @Override
    public String toString() {
        return "{mId=" + danmakuId +
                ",mDeifyDanmaku=" + deifyInfo +
                ",mAdvertiser=" + null +
                "}";
    }

    public static class Advertiser {
        public Advertiser() {

        }
    }

    public static class DanmakuDeify {
        @SerializedName("likeCount")
        private int likeCount;

        @SerializedName("dissCount")
        private int dissCount;

        @SerializedName("uid")
        private String uid;

        /** 昵称 */
        @SerializedName("nickname")
        private String nickname;

        @SerializedName("icon")
        private String icon;

        @SerializedName("emotionType")
        private int emotionType;

        @SerializedName("rhyme")
        private String rhyme;

        /** Seconds the danmaku stays on screen. */
        @SerializedName("duration")
        private int duration;

        public int getDuration() {
            return duration;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
