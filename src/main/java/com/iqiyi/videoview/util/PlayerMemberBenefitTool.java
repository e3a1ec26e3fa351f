/*
 * Answers membership-benefit questions for audio tracks and bit rates. Each question is asked by
 * building a VipAudioSource or VipRateSource from the caller's source type and unlock-track
 * arrays, handing it with the passport adapter to VipBenefitFactory, and reading one flag from the
 * returned benefit. The null fallbacks differ by method.
 */
package com.iqiyi.videoview.util;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;

import app.playerutil.VipBenefitFactory;

import benefit.AudioBenefit;
import benefit.RateBenefit;

import vip.source.VipAudioSource;
import vip.source.VipRateSource;

public class PlayerMemberBenefitTool {

    /**
     * Shared by both AudioAuth checks: the auth info becomes the source type, and uts and vuts
     * become the unlock and VIP-unlock tracks.
     */
    private static AudioBenefit getAudioBenefit(IPassportAdapter passportAdapter, int authInfo, int[] uts,
                                                int[] vuts) {
        return VipBenefitFactory.generateVipAudioBenefit(passportAdapter, new VipAudioSource.VipAudioSourceBuilder().setSourceType(authInfo).setUnlockTracks(uts).setVipUnlockTracks(vuts).build());
    }

    /**
     * 是否有杜比权益
     */
    public static boolean hasDolbyBenefit(IPassportAdapter passportAdapter, int[] vuts) {
        // The Dolby check uses source type 0 and no unlock tracks, so only the VIP-unlock tracks
        // influence the result. A null benefit means no Dolby.
        int sourceType = 0;
        RateBenefit rateBenefit = VipBenefitFactory.generateVipRateBenefit(passportAdapter, new VipRateSource.VipRateSourceBuilder().setSourceType(sourceType).setUnlockTracks(null).setVipUnlockTracks(vuts).build());
        return rateBenefit != null && rateBenefit.hasDolby;

    }

    public static boolean hasTrialListeningBenefit(IPassportAdapter passportAdapter, AudioAuth audioAuth) {
        // Without AudioAuth there is nothing to trial, so the answer is false. A null benefit also
        // gives false.
        if (audioAuth == null) {
            return false;
        } else {
            AudioBenefit audioBenefit = getAudioBenefit(passportAdapter, audioAuth.getAuthInfo(), audioAuth.getUts(), audioAuth.getVuts());
            return audioBenefit == null ? false : audioBenefit.hasTrialListening;
        }
    }


    /**
     * 是否有会员权益
     */
    public static boolean hasVipAudioBenefit(IPassportAdapter passportAdapter, AudioAuth audioAuth) {
        if (audioAuth == null) {
            // The default here is the opposite of the trial check. A missing AudioAuth or a null
            // benefit counts as having the VIP audio benefit.
            return true;
        } else {
            AudioBenefit audioBenefit = getAudioBenefit(passportAdapter, audioAuth.getAuthInfo(), audioAuth.getUts(), audioAuth.getVuts());
            return audioBenefit == null ? true : audioBenefit.hasVipAudio;
        }
    }

    public static boolean hasVipRateBenefit(IPassportAdapter passportAdapter, int ctype, int sType, int[] uts, int[] vuts) {
        // Unlike the Dolby check, ctype, source type and both track arrays are passed through. A
        // null benefit means no VIP rate.
        RateBenefit result = VipBenefitFactory.generateVipRateBenefit(passportAdapter, new VipRateSource.VipRateSourceBuilder().setCtype(ctype).setSourceType(sType).setUnlockTracks(uts).setVipUnlockTracks(vuts).build());
        return result != null && result.hasVipRate;
    }


}
