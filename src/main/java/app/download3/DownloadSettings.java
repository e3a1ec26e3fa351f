/*
 * Declares the download module's settings contract: trace collection, preference reads and writes,
 * red-dot flags and path lookup. DownloadSettingsImpl implements it, and callers reach it through
 * the proxy that DownloadSettingsImpl.getInstance returns.
 */
package app.download3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DownloadSettings {

    void collectBizTrace(HashMap map);

    void collectBizTrace(List list);

    /**
     * 设置自动请求next接口的电量信息
     */
    void setAutoNextBatteryInfo(String batteryInfo);

    /**
     * 是否允许移动网络下载
     */
    Boolean allowDownloadInMobile();

    /**
     * In the implementation this returns the path map that CubeLoadManager loads from preferences.
     */
    Map<String, String> getStatisticsParams();

    /**
     * In the implementation this triggers the big-core download check.
     */
    void refreshState();

    /**
     * 跳过片头片尾配置
     */
    String getSkipOpeningEnding();

    Boolean isCheckQsv();

    /**
     * The implementation names this parameter flag and passes it on as a flag check.
     */
    Boolean isDownloadAllowed(String currentVideoBitType);

    String getNewUserTypeFromSP();

    String getPPSNetIP();

    String getVideoDownloadPath(String path);

    void setEnterDownloadToast(boolean isShow);

    void setMyMainReddotSp(boolean need);

    void setMyTabReddotList(boolean need);

    void setVipTipTime(long date);

    void updateReddotSp(boolean need);


}
