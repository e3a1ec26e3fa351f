/*
 * Implements DownloadHelper as a lazily created singleton for the whole process. Each toast method
 * shows one fixed string resource, and the two factory methods return a new object on every call.
 * buildQueryString assembles a stream query from DashParamHelper feature values, the download's
 * own fields, the skip-opening setting, and DRM parameters from the download service API.
 */
package app.download.factory;

import android.content.Context;

import app.download.notification.DownloadNotificationManager;
import app.download3.DownloadSettingsImpl;
import app.res3.StringRes;

import app.storage3.DownloadPlayerHelper;

import com.iqiyi.video.download.http.DashUrlRequest;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DownloadModuleApis;

import dash.coderate.CodeRateInfo;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadHelperImpl implements DownloadHelper {

    private static DownloadHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelperImpl();
        }
        return instance;
    }

    @Override
    public DownloadNotificationManager createTaskManager(Context context) {
        return new DownloadNotificationManager(context);
    }

    @Override
    public void showErrorToast(Context context) {
        ToastUtils.defaultToast(context, StringRes.errorText);
    }

    @Override
    public DashUrlRequest createHttpClient() {
        return new DashUrlRequest();
    }

    @Override
    public void showNoticeToast(Context context) {
        ToastUtils.defaultToast(context, StringRes.noticeText);
    }

    @Override
    public void showHintToast(Context context) {
        ToastUtils.defaultToast(context, StringRes.hintText);
    }

    @Override
    public void showPromptToast(Context context) {
        ToastUtils.defaultToast(context, StringRes.promptText);
    }

    @Override
    public String buildQueryString(DownloadObject downloadObject) {
        String jhtParam = "";
        // Maps the skip setting to a jht parameter: "new_a" gives "&jht=1", "new_b" gives
        // "&jht=2", and any other value, including null, adds nothing. Calling equals on the
        // literal is what keeps null from throwing.
        String skipOpeningEnding = DownloadSettingsImpl.getInstance().getSkipOpeningEnding();
        if ("new_a".equals(skipOpeningEnding)) {
            jhtParam = "&jht=1";
        } else if ("new_b".equals(skipOpeningEnding)) {
            jhtParam = "&jht=2";
        }

        IDownloadServiceApi downloadServiceApi = DownloadModuleApis.getDownloadServiceApi();
        StringBuilder builder = new StringBuilder();
        // Parameters come out in a fixed order, and nothing here URL-encodes them. The fr-bid
        // part, jhtParam and the DRM part are appended as they are, so each needs its own leading
        // "&" when non-empty. For example, with "new_b" the tail reads "&dcv=4&cpt=1", then the
        // fr-bid part, then "&jht=2", then the DRM part.
        builder.append("k_ft1=").append(DashParamHelper.getDashFeatureBits())
                .append("&k_ft4=").append(DashParamHelper.getFrameRateBid())
                .append("&k_ft5=").append(DashParamHelper.getDeviceFeatureMask())
                .append("&k_ft7=").append(DashParamHelper.getDynamicFeature7())
                .append("&k_ft8=").append(DownloadPlayerHelper.getVideoCodecAbility("k_ft8"))
                .append("&bop=").append(DashParamHelper.getBop())
                .append("&lid=").append(downloadObject.lid)
                .append("&ct=").append(downloadObject.ct)
                .append("&cf=").append(downloadObject.cf)
                .append("&dcv=4&cpt=1")
                .append(DashParamHelper.getFrBidQueryString())
                .append(jhtParam)
                .append(downloadServiceApi.getDrmV5QueryString());
        return builder.toString();
    }

    @Override
    public boolean checkValid(CodeRateInfo codeRateInfo) {
        // True only when the info exists and its danmuCtrl equals 1; null gives false instead of
        // throwing.
        return codeRateInfo != null && codeRateInfo.danmuCtrl == 1;
    }
}
