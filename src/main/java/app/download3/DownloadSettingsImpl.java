/*
 * Backs each DownloadSettings call with shared preferences read through the application context,
 * or with a download, red-dot or network utility. No fields are held, so all state lives in those
 * stores. Callers get an instance from getInstance, which builds a process proxy over this class
 * keyed by the app's package name.
 */
package app.download3;

import com.iqiyi.cable.ProcessProxyFactory;
import com.iqiyi.video.download.utils.DownloadRedDotUtils;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.res3.CubeLoadManager;
import app.storage3.DownloadPlayerHelper;

public class DownloadSettingsImpl implements DownloadSettings {

    @Override
    public void collectBizTrace(HashMap map) {
        // Both overloads hand the trace to the network job manager's singleton unchanged.
        NetworkJobManager.getInstance().collectBizTrace(map);
    }

    @Override
    public void collectBizTrace(List list) {
        NetworkJobManager.getInstance().collectBizTrace(list);
    }

    /**
     * Obtains the settings through the cable process proxy.
     */
    public static DownloadSettings getInstance() {
        // The proxy is built from the interface, this implementation class and the package name,
        // so the returned object is typed only as DownloadSettings.
        return ProcessProxyFactory.getProxy(DownloadSettings.class, DownloadSettingsImpl.class, QyContext.getAppContext().getPackageName());
    }

    /**
     * 设置自动请求next接口的电量信息
     */
    @Override
    public void setAutoNextBatteryInfo(String batteryInfo) {
        // String.valueOf turns a null argument into the text "null", so a value is always stored
        // under this key.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "setBatteryInfoWhenAutoNextRequest", String.valueOf(batteryInfo));
    }

    /**
     * 是否允许移动网络下载
     */
    @Override
    public Boolean allowDownloadInMobile() {
        return DownloadUtils.isDownloadAllowed(QyContext.getAppContext());
    }

    @Override
    public Map<String, String> getStatisticsParams() {
        // The map comes straight from the preference store on each call.
        return CubeLoadManager.loadPathMapFromPrefs();
    }

    @Override
    public void refreshState() {
        // Despite the name, no state is held here to refresh; the call only asks the player helper
        // to fetch the big core if it needs it.
        DownloadPlayerHelper.downloadBigCoreIfNeeded();
    }


    @Override
    public String getSkipOpeningEnding() {
        // Read from the named player preference file rather than the default one; an unset key
        // gives the empty string.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "skip_opening_ending", "", "qy_media_player_sp");
    }

    @Override
    public Boolean isCheckQsv() {
        // Defaults to true when the key has never been written.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_CHECK_QSV", true);
    }

    @Override
    public Boolean isDownloadAllowed(String flag) {
        // The interface documents this argument as the current video bit type; it is passed on as
        // a flag to check.
        return DownloadUtils.isFlagEnabled(QyContext.getAppContext(), flag);
    }

    @Override
    public String getNewUserTypeFromSP() {
        // Comes from the download utility's ad control value, not from a preference key read here.
        return DownloadUtils.getAdControl();
    }

    @Override
    public String getPPSNetIP() {
        // Unset key gives the empty string.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "PPS_IP_MESSAGE", "");
    }

    @Override
    public String getVideoDownloadPath(String path) {
        // The caller's path is passed to the utility together with the app context, which gives
        // back the resolved download path.
        return DownloadUtils.getVideoDownloadPath(QyContext.getAppContext(), path);
    }

    @Override
    public void setEnterDownloadToast(boolean should) {
        DownloadUtils.setEnterDownloadToastEnabled(should);
    }

    @Override
    public void setMyMainReddotSp(boolean need) {
        DownloadRedDotUtils.setMyMainDownloadRedDot(need);
    }

    @Override
    public void setMyTabReddotList(boolean need) {
        DownloadRedDotUtils.setMyTabDownloadRedDot(need);
    }

    @Override
    public void setVipTipTime(long date) {
        // Stored as a long under this key; the caller chooses what time value it holds.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_DOWNLOAD_VIP_TIPS", date);
    }

    @Override
    public void updateReddotSp(boolean need) {
        // The three red-dot setters each write one flag through DownloadRedDotUtils.
        DownloadRedDotUtils.setShowDownloadRedDot(need);
    }
}
