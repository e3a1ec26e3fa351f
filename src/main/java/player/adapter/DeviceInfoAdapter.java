/*
 * Answers the player SDK's device-information queries by forwarding to context, platform and
 * app-state helpers, holding no state of its own. getDfp picks between a host-process and an
 * in-process call on the fingerprint module depending on whether the current process is a plugin
 * process. getWlanMacAddress returns the encrypted uuid-and-MAC value built by hashDeviceKey.
 */
package player.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.player2.AppConstants2;
import app.security.CryptoUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import appstate.AppStateUtils;

public class DeviceInfoAdapter implements IDeviceInfoAdapter {
    @Override
    public String getPlatform(Context context) {
        // Reports "GPad" for the HD package and the device name for any other package.
        return ApkInfoUtil.isQiyiHdPackage(context) ? "GPad" : PlatformUtil.getDeviceName(context);
    }

    @Override
    public String getMod() {
        // Yields "cn_s" in the test environment and "cn_t" otherwise.
        return "cn_" + (AppConstants2.isTestEnv() ? "s" : "t");
    }

    @Override
    public String getMkey() {
        return AppConstants2.channelKey;
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getApkVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getGrayVersion() {
        return AppConstants2.HUIDU_VERSION;
    }

    @Override
    public String getIqid(Context context) {
        return QyContext.getIQID(context);
    }

    @Override
    public String getDeviceId(Context context) {
        return StringUtils2.encodeParam(QyContext.getQiyiId(context));
    }

    /**
     * 返回由设备uuid与MAC地址拼接后加密的值
     */
    @Override
    @Deprecated
    public String getWlanMacAddress(Context context) {
        return hashDeviceKey(context);
    }

    @Override
    public String getDfp(Context context) {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        String currentProcessName = QyContext.getCurrentProcessName(fingerPrintExBean.context = PlayerGlobalStatus.playerGlobalContext);
        boolean inPluginProcess = QyContext.isPluginProcess(currentProcessName, PlayerGlobalStatus.playerGlobalContext.getPackageName());
        // A null reply from the module comes back as null through the String cast.
        return (String) (inPluginProcess ? ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(fingerPrintExBean) : ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean));
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    /**
     * Joins uuid and MAC with "@" after turning each colon of the MAC into "Z", then encrypts; for
     * uuid "u1" and MAC "aa:bb" the plaintext is "u1@aaZbb".
     */
    @Deprecated
    private String hashDeviceKey(Context context) {
        String uuid = AppStateUtils.getUuid(context);
        String mac = AppStateUtils.getMacAddress(context);
        // A null or empty MAC becomes "", so the plaintext ends in "u1@" rather than containing
        // "null".
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replace(":", "Z");
        } else {
            mac = "";
        }

        return CryptoUtils.encryptValue(context, uuid + "@" + mac);
    }
}
