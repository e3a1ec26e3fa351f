/*
 * Decides a user's VIP audio or rate benefits by handing the source to a permission checker chosen
 * by login state. Logged-in users get PermissionChecker and others DefaultPermissionChecker. Both
 * receive the passport adapter before being queried, and the source and the result are logged.
 */
package app.playerutil;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import benefit.AudioBenefit;
import benefit.RateBenefit;
import app.logging.Logger2;
import access.permission.DefaultPermissionChecker;
import access.permission.PermissionChecker;
import vip.source.VipAudioSource;
import vip.source.VipRateSource;

public class VipBenefitFactory {
    public static AudioBenefit generateVipAudioBenefit(IPassportAdapter iPassportAdapter, VipAudioSource vipAudioSource) {
        PermissionChecker defaultPermissionChecker;
        // A null source throws NullPointerException here, before any check runs.
        Logger2.info("MemberBenefit", "generateVipAudioBenefit source = ", vipAudioSource.toString());
        if (iPassportAdapter.isLogin()) {
            defaultPermissionChecker = new PermissionChecker();
        } else {
            defaultPermissionChecker = new DefaultPermissionChecker();
        }
        // The checker receives the adapter only here, before the permission query.
        defaultPermissionChecker.setPassportAdapter(iPassportAdapter);
        AudioBenefit playPermission = defaultPermissionChecker.getPlayPermission(vipAudioSource);
        // A null result from the checker would throw here when logged.
        Logger2.info("MemberBenefit", "generateVipAudioBenefit result = ", playPermission.toString());
        return playPermission;
    }

    public static RateBenefit generateVipRateBenefit(IPassportAdapter iPassportAdapter, VipRateSource vipRateSource) {
        PermissionChecker defaultPermissionChecker;
        Logger2.info("MemberBenefit", "generateVipRateBenefit source = ", vipRateSource.toString());
        if (iPassportAdapter.isLogin()) {
            defaultPermissionChecker = new PermissionChecker();
        } else {
            defaultPermissionChecker = new DefaultPermissionChecker();
        }
        defaultPermissionChecker.setPassportAdapter(iPassportAdapter);
        RateBenefit playDecision = defaultPermissionChecker.getPlayDecision(vipRateSource);
        Logger2.info("MemberBenefit", "generateVipRateBenefit result = ", playDecision.toString());
        return playDecision;
    }
}
