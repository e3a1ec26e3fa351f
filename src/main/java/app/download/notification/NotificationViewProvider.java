package app.download.notification;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * A null return from any method makes DownloadNotificationManager build its own default
 * notification instead.
 */
public interface NotificationViewProvider {

    /**
     * build download space view
     */
    RemoteViews buildSpaceView(DownloadObject downloadObject);

    /**
     * build download start view
     */
    RemoteViews buildStartView(DownloadObject downloadObject);

    /**
     * build download progress view
     */
    RemoteViews buildProgressView(DownloadObject downloadObject);

    /**
     * build download finish view
     */
    RemoteViews buildFinishView(DownloadObject downloadObject);
}
