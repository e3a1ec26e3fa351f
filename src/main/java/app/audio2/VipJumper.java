/*
 * Opens a VIP purchase flow chosen by vipType, passing fixed identifiers together with the
 * caller's fc, pc and pid values. A Bundle of s2, s3 and s4 strings is built first; s2 and s4 come
 * from whether the player is full screen, and s3 is fixed.
 */
package app.audio2;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.PayHelper;

import app.log4.PlayerLog;

public class VipJumper {
    public static void jumpToBuyVip(Context context, int vipType, String fc, String serviceTag, String pc, String pid, boolean isFullScreen) {
        String s2, s3, s4;
        s3 = "qiyue_interact_916abeefb882c0aa";

        // For example, a half-screen call gives s2 "half_ply" and s4 "half_ply_ggmgg".
        if (!isFullScreen) {
            s2 = "half_ply";
            s4 = "half_ply_ggmgg";
        } else {
            s2 = "full_ply";
            s4 = "full_ply_ggmgg";
        }

        // Only the type 13 path and the default path pass this bundle on.
        Bundle mExtraData = new Bundle();
        mExtraData.putString("s2", s2);
        mExtraData.putString("s3", s3);
        mExtraData.putString("s4", s4);
        PlayerLog.debugArgs("JumpToBuyVipTag", "jump to Buy Vip, s2 = " + s2, " s3 = ", s3, " s4 = ", s4);

        String currentPid = pid;
        String currentPc = pc;

        // Type 7 uses a fixed pid and an empty pc
        if (vipType == 7) {
            currentPid = "9b878799cab86963";
            currentPc = "";
            PayHelper.toTennisVip("a0226bd958843452", "lyfeh7jy54ogokdz", fc, currentPc, currentPid);
        } else if (vipType == 14) {
            PayHelper.toSportsVip(context, 2, serviceTag);
        } else if (vipType == 13) {
            PayHelper.toFunVip("a0226bd958843452", "lyfeh7jy54ogokdz", fc, pc, currentPid, mExtraData);
        } else {
            PayHelper.toGoldVipWithBundle("a0226bd958843452", "lyfeh7jy54ogokdz", fc, pc, currentPid, mExtraData);
        }
        PlayerLog.debug("JumpToBuyVipTag", "jump to Buy Vip, type = " + vipType);
    }
}
