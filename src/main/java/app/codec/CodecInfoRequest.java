/*
 * Request for codec settings whose URL is the base address plus device facts (CPU platform, ABI,
 * frequency, cores, manufacturer, RAM, API level, chip vendor), a 5G flag and the SDK control
 * version. CommonParams then adds its shared parameters.
 */
package app.codec;

import android.content.Context;
import android.os.Build;

import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.device.CpuUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

import app.config.SdkInfo;

public class CodecInfoRequest extends PlayerRequestSafeImpl {
    public static String baseUrl = "https://iface2.service.example/video/3.0/v_ctrl_codec";

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public void setGenericType(Class paramClass) {
        // Always registers String, whatever class the caller passes.
        super.setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        // Read from the qy_media_player_sp preferences file, with 0 when it was never set.
        int flag =  SharedPreferencesFactory.get(QyContext.getAppContext(), "is_5g_mobile_phone", 0, "qy_media_player_sp");
        StringBuilder sb = new StringBuilder(baseUrl);
         // Every pair ends with '&' except the last. That last pair, soc_vendor, is "mtk" when
         // CpuUtils.isMtkChip() is true and "def" otherwise.
         sb.append('?')
            .append("cpu_platform").append('=').append(CpuInfos.GetPlatform()).append('&')
            .append("cpu_family").append('=').append(Build.CPU_ABI).append('&')
            .append("cpu_freq").append('=').append(CpuInfos.GetCpuFreq()).append('&')
            .append("cpu_core").append('=').append(CpuInfos.GetCpuCount()).append('&')
            .append("manufacture").append('=').append(Build.MANUFACTURER).append('&')
            .append("support_5g").append('=').append(flag + "").append('&')
            .append("dev_mem").append('=').append(CpuInfos.GetRamSize()).append('&')
            .append("sdk_ctrl_v").append('=').append(SdkInfo.sdkCtrlVersion).append('&')
            .append("android_api_level").append('=').append(Build.VERSION.SDK_INT).append('&')
            .append("soc_vendor").append('=').append(CpuUtils.isMtkChip() ? "mtk" : "def");
        String url = sb.toString();
        return CommonParams.appendCommonParams(url, context, 3);
    }
}
