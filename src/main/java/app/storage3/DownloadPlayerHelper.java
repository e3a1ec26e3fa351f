/*
 * Wraps the player module's codec, bitrate, platform and format-support queries for the download
 * code, sometimes mixing in a stored preference or the user's VIP type. Most methods forward one
 * call and log the result. h265RateLists is the only shared state: getSupportedH265Rates fills it
 * and isH265RateSupported reads it, loading it first if needed. getDownloadCodecType combines the
 * high-frame and high-bit preferences into one code, and type-56 VIP status turns off both the
 * high-frame preference and the multi-bitrate ability.
 */
package app.storage3;

import android.text.TextUtils;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.utils.DownloadModuleApis;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.v2.ModuleManager;
import app.logging.Logger2;

/**
 * 下载相关的Player接口走这里
 */
public class DownloadPlayerHelper {
    /**
     * Cached H.265 rate list; it stays null until first loaded and is replaced on each
     * getSupportedH265Rates call.
     */
    public static int[] h265RateLists;

    public static boolean hasVideoCodecAbility(String abilityName) {
        boolean result = DownloadModuleApis.getPlayerApi().checkVCodecAbility(abilityName);
        Logger2.trace("DownloadModulePlayer", "checkVCodecAbility, abilityName:", abilityName, ", result:" + result);
        return result;
    }

    public static void downloadBigCoreIfNeeded() {
        Logger2.debug("DownloadModulePlayer", "initCube downloadBigCoreIfNeed");
        ModuleManager.getModule("player", IPlayerApi.class).downloadBigCoreIfNeed(QyContext.getAppContext());
    }

    public static boolean isHighBitFirstEnabled() {
        return DownloadModuleApis.getDownloadApi().downloadHighBitFirst();
    }

    public static Map<String, String> getEffectiveLibPaths(List<String> libNames) {
        return ModuleManager.getModule("player", IPlayerApi.class).getEffectiveLibPath(libNames);
    }

    public static Object getPlatformData() {
        return PlatformUtil.getPlatformType();
    }

    public static String getPlayerBitrateLevel() {
        PlayerExBean bean = PlayerExBean.obtain(204);
        String rate = (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().getDataFromModule(bean);
        // An empty or null answer reports error code 5003-1 through DownloadQosHelper and falls
        // back to level 4.
        if (TextUtils.isEmpty(rate)) {
            DownloadQosHelper.deliverManualErrorCode(QyContext.getAppContext(), "5003-1");
            return "4";
        }
        return rate;
    }

    public static Object getPlatformInfoByContext() {
        return PlatformUtil.getPlatformId(QyContext.getAppContext());
    }

    public static String getPlayerConfig() {
        PlayerExBean bean = PlayerExBean.obtain(506);
        // The result is cast to String, so the player module must return a String or null for this
        // request.
        String config = (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().getDataFromModule(bean);
        return config;
    }

    public static int[] getSupportedH265Rates() {
        // Always queries the player again and overwrites the cache, even if it was already filled.
        h265RateLists = DownloadModuleApis.getPlayerApi().getSupportH265RateLists();
        Logger2.debug("DownloadModulePlayer", "getSupportH265RateLists:" + Arrays.toString(h265RateLists));
        return h265RateLists;
    }

    public static String getVideoCodecAbility(String abilityName) {
        if ("supt_multi_bitrate".equals(abilityName)) {
            // For a type-56 VIP the multi-bitrate ability is reported as 0 without asking the
            // player.
            if (VipStatusHelper.isVipOfType56()) {
                return "0";
            }
        }
        String result = DownloadModuleApis.getPlayerApi().getVCodecAbility(abilityName);
        Logger2.trace("DownloadModulePlayer", "getVCodecAbility, abilityName:", abilityName, ", result:" + result);
        // A null ability comes back as an empty string.
        return result != null ? result : "";
    }

    public static int getDownloadCodecType() {
        boolean isHighFrameFirst = isHighFrameFirstEnabled();
        boolean isHighBitFirst = isHighBitFirstEnabled();
        // Both on gives 2, high frame only gives 17, high bit only gives 16, and neither gives 15.
        return (isHighFrameFirst && isHighBitFirst) ? 2 : (isHighFrameFirst) ? 17 : (isHighBitFirst) ? 16 : 15;
    }

    public static boolean isHighFrameFirstEnabled() {
        // A type-56 VIP never gets high-frame-first, which also keeps getDownloadCodecType from
        // returning 2 or 17.
        if (VipStatusHelper.isVipOfType56()) {
            return false;
        }
        return DownloadModuleApis.getDownloadApi().downloadHighFrameFirst();
    }

    public static boolean isH265RateSupported(int rate) {
        boolean found = false;
        // Loads the list on first use or when the cached one is empty, so an empty list is
        // reloaded on every call.
        if (h265RateLists == null || h265RateLists.length == 0) {
            h265RateLists = getSupportedH265Rates();
        }
        if (h265RateLists != null) {
            // Linear scan; for example, rate 4 with list [2, 4] returns true, and a list still
            // null after loading returns false.
            for (int i : h265RateLists) {
                if (rate == i) {
                    found = true;
                    break;
                }
            }
            return found;
        }
        return false;
    }

    public static boolean isCuvaEdrSupported() {
        // Only a stored value of exactly 1 counts; the default 0 means unsupported.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "player_support_cuva_edr", 0) == 1;
    }

    public static boolean isDolbyVisionDownloadSupported() {
        boolean supportDownloadDolbyVision = DownloadModuleApis.getPlayerApi().isSupportDownloadDolbyVision();
        Logger2.debug("DownloadModulePlayer", "supportDownloadDolbyVision:" + supportDownloadDolbyVision);
        // Needs player support and download_forbid_dolby still at 0; the player is queried even
        // when the preference forbids it.
        return (SharedPreferencesFactory.get(QyContext.getAppContext(), "download_forbid_dolby", 0) == 0) && supportDownloadDolbyVision;
    }

    public static boolean isEdrDownloadAllowed() {
        // Allowed only while set_support_edr is 0, its default.
        if (SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0) != 0) {
            return false;
        }
        return true;
    }

    public static boolean isH265Supported() {
        boolean result;
        // The player returns an int, and only 1 means supported.
        if (ModuleManager.getModule("player", IPlayerApi.class).isSupportH265() == 1) {
            result = true;
        } else {
            result = false;
        }
        Logger2.info("DownloadModulePlayer", "isSupportH265: result: " + result);
        return result;
    }

    public static boolean isHdrSupported() {
        // Same hdr check as hasVideoCodecAbility, with the ability name fixed.
        boolean supportHDR = DownloadModuleApis.getPlayerApi().checkVCodecAbility("hdr");
        Logger2.debug("DownloadModulePlayer", "isSupportHDR:" + supportHDR);
        return supportHDR;
    }

    public static boolean isAudioVividDownloadSupported() {
        boolean supportAudioVividDownload = ModuleManager.getModule("player", IPlayerApi.class).supportAudioVividDownload();
        Logger2.verbose("DownloadModulePlayer", new Object[]{" supportAudioVividDownload ", Boolean.valueOf(supportAudioVividDownload)});
        return supportAudioVividDownload;
    }

    public static boolean isDashAudioDownloadSupported() {
        boolean supportDashAudioDownload = ModuleManager.getModule("player", IPlayerApi.class).supportDashAudioDownload();
        Logger2.verbose("DownloadModulePlayer", new Object[]{" supportDashAudioDownload ", Boolean.valueOf(supportDashAudioDownload)});
        return supportDashAudioDownload;
    }
}
