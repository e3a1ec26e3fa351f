package app.danmaku2;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.d_2;
import com.velreren.danmaku.danmaku.model.h_2;
import com.velreren.danmaku.danmaku.model.j_2;

import java.util.ArrayList;
import java.util.List;

import app.danmaku.biz.BizModel;
import app.danmaku.biz.SortKey;

public class Danmaku {

    @SerializedName("id")
    private String danmakuId;

    private DanmakuDeify deifyInfo;

    /**
     * Fallback gradient, used only when building the colour pair below throws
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
     * Every getDeifyInfo() call below dereferences deifyInfo, so it must be non-null. The item is
     * created through the context factory with type 10.
     */
    public d_2 createDanmaku(DanmakuContext danmakuContext) {

        final j_2 danmaku = (j_2) danmakuContext.danmakuFactory.createDanmaku(10, danmakuContext);
        danmaku.z1(getDeifyInfo().getNickname());
        danmaku.z = getDeifyInfo().getUid();
        getAdvertiser();
        danmaku.c2(getDeifyInfo().icon);
        danmaku.h = getDeifyInfo().nickname;

        danmaku.N1(getDeifyInfo().likeCount);

        h_2 flags = new h_2();
        flags.q(getDeifyInfo().dissCount);
        danmaku.E1(flags);

        danmaku.o0 = getDeifyInfo().uid;

        // Back-reference so the created item can reach this model.
        danmaku.C = this;

        danmaku.Y = 1;
        // Duration is multiplied by 1000; for example, 5 becomes 5000.
        danmaku.n2(getDeifyInfo().getDuration() * 1000);
        danmaku.U1 = "#ffffff";

        // 表情
        danmaku.C1(getDeifyInfo().emotionType);
        danmaku.l2(40);
        danmaku.Z1(getDeifyInfo().rhyme);
        try {
            getAdvertiser();
            int advertisersColor = 0;
            // The colour source is 0, so the pair is opaque black 0xFF000000 followed by
            // 0x19000000, black at alpha 25 of 255.
            danmaku.g3(new int[] {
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
            danmaku.g3(gradientColors);
        }

        return danmaku;
    }

    /**
     * Always returns a new empty list; criteria is ignored.
     */
    public List<BizModel<Danmaku>> getReplies(SortKey criteria) {
        return new ArrayList<BizModel<Danmaku>>();
    }

    @Override
    public String toString() {
        // The advertiser part is always printed as null.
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

        public int getDuration() {
            throw null;
        }

        public String getUid() {
            throw null;
        }

        public String getNickname() {
            throw null;
        }
    }
}
