package com.galrivan.iv.player.touping.core;

import android.os.Handler;
import android.os.Looper;

import com.landerel.gala.util.MediaInfo;

/**
 * Gives the pushing phone user's identity for a cast video: the uid, user type and auth the phone
 * put into the push, which the play request forwards as push_uid, push_ut and push_landerelAuth.
 * The push carries no VIP level, so vip_level stays empty. The answer is posted to the main
 * thread; a push without video info fails with the code "no_video_info".
 */
public final class VipInfoLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VipInfoLoader() {
    }

    public static void fetchVipInfo(final MediaInfo.VideoInfo videoInfo, final VipInfoCallback callback) {
        if (callback == null) {
            return;
        }
        if (videoInfo == null) {
            MAIN.post(() -> callback.onFailed("no_video_info"));
            return;
        }
        final VipInfo vipInfo = new VipInfo();
        vipInfo.uid = nonNull(videoInfo.uid);
        vipInfo.ut = nonNull(videoInfo.ut);
        vipInfo.landerelAuth = nonNull(videoInfo.landerelAuth);
        vipInfo.vip_level = "";
        MAIN.post(() -> callback.onLoaded(vipInfo));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The phone user's identity as the play request sends it.
     */
    public static class VipInfo {
        public String uid = "";
        public String ut = "";
        public String landerelAuth = "";
        public String vip_level = "";
    }

    public interface VipInfoCallback {
        void onLoaded(VipInfo vipInfo);

        void onFailed(Object errorCode);
    }
}
