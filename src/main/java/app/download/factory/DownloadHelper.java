/*
 * Collects the helpers the download code needs: toasts for four message kinds, a notification
 * manager, a dash URL request, the query string for a download's stream request, and a check on
 * rate info.
 */
package app.download.factory;

import android.content.Context;

import app.download.notification.DownloadNotificationManager;

import com.iqiyi.video.download.http.DashUrlRequest;

import dash.coderate.CodeRateInfo;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadHelper {
    DownloadNotificationManager createTaskManager(Context context);

    void showErrorToast(Context context);

    DashUrlRequest createHttpClient();

    void showNoticeToast(Context context);

    void showHintToast(Context context);

    void showPromptToast(Context context);

    String buildQueryString(DownloadObject object);
    
    boolean checkValid(CodeRateInfo codeRateInfo);

}
