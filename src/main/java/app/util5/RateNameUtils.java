/*
 * Turns a player rate into text for quality menus and reports its HDR and audio features.
 * getRateName maps the rate code to a base name, taken from string resources or fixed text, and
 * returns null for codes it does not list. getRateDisplayName and getResolutionLabel then rename
 * some base names and fall back to "清晰度" when there is no name.
 */
package app.util5;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

import app.res8.CommonIds;

public class RateNameUtils {
    /**
     * Only exact matches of the listed names are renamed. Names from resources change only when
     * their text equals one of these cases.
     */
    private static String changeRateName(String rateName) {
        if(rateName == null) {
            return null;
        }

        switch(rateName) {
            case "标清": 
            case "高清": {
                return "标清480P";
            }
            case "超清": 
            case "准高清": {
                return "准高清720P";
            }
            case "超高清": {
                return "高清1080P";
            }
            default: {
                return rateName;
            }
        }
    }

    public static String getRateDisplayName(PlayerRate rate) {
        // Example: rate 512 gives "超高清", which is shown as "高清1080P".
        String displayName = RateNameUtils.changeRateName(RateNameUtils.getRateName(rate));
        if(displayName == null) {
            displayName = "清晰度";
        }

        return displayName;
    }

    public static String getRateName(PlayerRate rate) {
        // rate must be non-null, because rate.getRate() is called without a check.
        Context appContext = QyContext.getAppContext();
        String rateName = null;
        // Codes not listed here, such as 3, leave rateName null.
        switch(rate.getRate()) {
            case 1: {
                rateName = appContext.getString(CommonIds.rateName1);
                break;
            }
            case 2: {
                rateName = appContext.getString(CommonIds.rateName2);
                break;
            }
            case 4: {
                rateName = appContext.getString(CommonIds.rateName4);
                break;
            }
            case 8: {
                rateName = appContext.getString(CommonIds.rateName2);
                break;
            }
            case 16: {
                rateName = appContext.getString(CommonIds.rateName16);
                break;
            }
            case 17: {
                rateName = appContext.getString(CommonIds.rateName17);
                break;
            }
            case 32: 
            case 128: {
                rateName = appContext.getString(CommonIds.rateName1);
                break;
            }
            case 512: {
                rateName = "超高清";
                break;
            }
            case 522: {
                rateName = "超高清1080P60";
                break;
            }
            case 524: {
                rateName = "超高清1080P90";
                break;
            }
            case 526: {
                rateName = "超高清1080P120";
                break;
            }
            case 1024: {
                rateName = "超高清2K";
                break;
            }
            case 2048: {
                // 2048 is the only code whose name also depends on the ZQYH flag.
                if(rate.getIsZQYH()) {
                    rateName = "帧绮映画";
                }
                else {
                    rateName = "超高清4K";
                }

                break;
            }
            case 532: {
                rateName = "超高清6M";
                break;
            }
            case 542: {
                rateName = "超高清4M";
                break;
            }
            case 552: 
            case 1034: {
                rateName = appContext.getString(CommonIds.rateName17);
                break;
            }
        }

        return rateName;
    }

    public static String getResolutionLabel(PlayerRate rate) {
        // Examples: rate 2048 without the flag gives "超高清4K", labelled "4K"; rate 512 gives
        // "1080P"; an unlisted code gives "清晰度".
        String label = RateNameUtils.toResolutionLabel(RateNameUtils.getRateName(rate));
        if(label == null) {
            label = "清晰度";
        }

        return label;
    }

    private static String toResolutionLabel(String rateName) {
        if(rateName == null) {
            return null;
        }

        switch(rateName) {
            case "标清": 
            case "高清": {
                return "480P";
            }
            case "超清": 
            case "准高清": {
                return "720P";
            }
            case "超高清": {
                return "1080P";
            }
            case "超高清4K": {
                return "4K";
            }
            default: {
                return rateName;
            }
        }
    }

    public static boolean isCuvaHdr(PlayerRate rate) {
        boolean result = false;
        if(rate == null) {
            return false;
        }

        // Both hdr type 2 and a tsi HDR type equal to "cuva" are needed, and a null tsi type gives
        // false.
        if(rate.getHdrType() == 2 && "cuva".equals(rate.getTsiHdrType())) {
            result = true;
        }

        return result;
    }

    public static boolean isHdr(PlayerRate rate) {
        boolean result = false;
        if(rate == null) {
            return false;
        }

        // Only hdr type 1 counts, so a rate that isCuvaHdr accepts (type 2) returns false here.
        if(rate.getHdrType() == 1) {
            result = true;
        }

        return result;
    }

    public static boolean isDolbyVision(PlayerRate rate) {
        // Unlike the other checks, this one needs a non-null rate. It returns true for hdr type
        // 101, or for hdr type -1 on rate code 2048.
        boolean result = true;
        if(rate.getHdrType() == 101) {
            return result;
        }

        if(rate.getHdrType() == -1 && rate.getRate() == 2048) {
            return result;
        }

        return false;
    }

    public static boolean isAtmosSupported(AudioTrackInfo audioTrackInfo) {
        return AudioTrackUtils.isSupportAtmos(audioTrackInfo);
    }
}
