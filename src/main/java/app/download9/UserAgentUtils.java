/*
 * Chooses the HTTP User-Agent for downloads: the device default string, or one built from the
 * app's version, package, terminal id and operator id, depending on MultiLinkConfig. Both strings
 * are built and logged on every call, even though only one is returned.
 */
package app.download9;

import android.content.Context;

import app.download.bridge.AppInstallChecker;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import app.logging.Logger2;
import qos.MultiLinkConfig;

public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        String oldUserAgent = DeviceUtil.getDefaultUserAgent();
        String newUserAgent = buildUserAgent(context);
        boolean useOldUserAgent = MultiLinkConfig.useOldUserAgent();
        Logger2.logMessage("UserAgentUtils", "oldUserAgent:" + oldUserAgent);
        Logger2.logMessage("UserAgentUtils", "newUserAgent:" + newUserAgent);
        Logger2.logMessage("UserAgentUtils", "userOldUserAgent:" + useOldUserAgent);
        return useOldUserAgent ? oldUserAgent : newUserAgent;
    }

    /**
     * Produces "MediaApp/<version>(Android;<package>;<terminal id>;<operator id>)", with both ids
     * passed through StringUtils2.encode. For version "1.2" and package "com.x" it gives
     * "MediaApp/1.2(Android;com.x;T;O)".
     */
    public static String buildUserAgent(Context context) {
        String productName = "MediaApp";
        String systemName = "Android;";
        String pkgName = context.getPackageName() + ';';
        String terminalId = StringUtils2.encode(DeviceUtil.getTerminalId()) + ';';
        String oprId = StringUtils2.encode(DeviceUtil.getOperatorId());
        String versionName = AppInstallChecker.getVersionName(context);
        String openBracket = "(";
        String unionSign = "/";
        String right = ")";
        StringBuilder userAgentBuilder = new StringBuilder();
        String userAgentInfo = userAgentBuilder.append(productName).append(unionSign).append(versionName).append(openBracket).append(systemName).append(pkgName).append(terminalId + oprId).append(right).toString();
        Logger2.logMessage("UserAgentUtils", "getUserAgentInfo:" + userAgentInfo);
        return userAgentInfo;
    }
}
