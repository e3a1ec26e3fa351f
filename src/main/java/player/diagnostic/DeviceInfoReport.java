/*
 * Collects device, app, network and account facts as newline-separated "key = value" text, which
 * CodecInfoReport uses as its common-info section. Each line comes from a separate platform or
 * library call and is appended in a fixed order to one StringBuilder. Only OutOfMemoryError is
 * caught. In that case the lines gathered so far are kept and an error line is appended, while any
 * other exception leaves the method.
 */
package player.diagnostic;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.v2.internal.ModuleCenter;

import app.error.ErrorReporter;
import com.iqiyi.passportsdk.TaskExecutor;
import passport.PlayerUtils;

public class DeviceInfoReport {
    public static String getDeviceInfoText(Context context){
        StringBuilder sender = new StringBuilder();
        try {
            String battery = SharedPreferencesFactory.get(context, "setBatteryInfoWhenAutoNextRequest", "");
            // The battery line appears only when a non-empty value was stored under this
            // preference key; otherwise it is left out entirely.
            if (!TextUtils.isEmpty(battery)) {
                sender.append("battery = ").append(battery).append('\n');
            }
            sender.append("ModuleManager = ").append(ModuleCenter.getInstance().getModuleProcessMap()).append('\n');
            sender.append("model = ").append(DeviceUtil.getModel()).append('\n');
            sender.append("app key = ").append(QyContext.getAppChannelKey()).append('\n');
            final String huiduVersion = QyContext.getHuiduVersion();
            // A non-empty huidu version takes priority, and the client version from the context is
            // printed only when it is empty or null.
            if (TextUtils.isEmpty(huiduVersion)) {
                sender.append("app version = ").append(QyContext.getClientVersion(context));
            } else {
                sender.append("app version = ").append(huiduVersion);
            }
            sender.append('\n');
            sender.append("os version = ").append(DeviceUtil.getOsVersion()).append('\n');
            sender.append("ua = ").append(StringUtils2.encode(DeviceUtil.getUserAgent())).append('\n');
            sender.append("network type = ").append(NetWorkTypeUtils.getNetWorkTypeWithCache(context)).append('\n');
            // A status not matched below, including null, leaves this as an empty string, so the
            // line reads "network status= " with nothing after it.
            String network = "";
            NetworkStatus status = NetWorkTypeUtils.getNetworkStatusFor4G(context);
            if (status == NetworkStatus.OFF) network = "无网络";
            else if (status == NetworkStatus.MOBILE_2G) network = "2G网络";
            else if (status == NetworkStatus.MOBILE_3G) network = "3G网络";
            else if (status == NetworkStatus.MOBILE_4G) network = "4G网络";
            else if (status == NetworkStatus.MOBILE_5G) network = "5G网络";
            else if (status == NetworkStatus.WIFI) network = "wifi网络";
            else if (status == NetworkStatus.OTHER) network = "other网络";
            sender.append("network status= ").append(network).append('\n');
            sender.append("vipinfo>>uid = ").append(PlayerUtils.getPassportAdapter().getUserId()).append('\n');
            // The cookie itself is never written: a non-empty cookie shows as six asterisks and a
            // missing one as an empty value.
            sender.append("vipinfo>>cookie = ").append(TextUtils.isEmpty(PlayerUtils.getPassportAdapter().getAuthCookie()) ? "" : "******").append('\n');
            sender.append("vipinfo>>isVip = ").append(PlayerUtils.getPassportAdapter().isVip()).append('\n');
            sender.append("vipinfo>>isHuangjinVip = ").append(PlayerUtils.getPassportAdapter().isGoldVip()).append('\n');
            sender.append("vipinfo>>isBaiyinVip = ").append(PlayerUtils.getPassportAdapter().isSilverVip()).append('\n');
            sender.append("vipInfo>>isBaijinVip = ").append(PlayerUtils.getPassportAdapter().isBaijinVip()).append('\n');
            sender.append("vipinfo>>isMainlandVip = ").append(TaskExecutor.isMainlandVip()).append('\n');
            sender.append("vipinfo>>isTaiwanVip = ").append(PlayerUtils.getPassportAdapter().isTaiwanVip()).append('\n');
            sender.append("vipinfo>>isSuspend =  ").append(PlayerUtils.getPassportAdapter().isVipSuspended()).append('\n');
            sender.append("vipinfo>>isVipExpired = ").append(TaskExecutor.isVipExpired()).append('\n');
        }catch (OutOfMemoryError e){
            // The method still returns normally here, so callers get partial text ending in this
            // label and the error message rather than an exception.
            String desc = "获取客户端信息异常 = ";
            sender.append(desc).append(e.getMessage());
            ErrorReporter.reportError(e);
        }
        return sender.toString();
    }
}
