/*
 * Process-wide NotificationViewProvider that forwards each build call to a delegate and returns
 * null while that delegate is null, which makes DownloadNotificationManager fall back to its
 * default layouts.
 */
package app.download.notification;

import android.widget.RemoteViews;

import org.velreren.video.module.download.exbean.DownloadObject;

public class NotificationViewFactory implements NotificationViewProvider {

    private NotificationViewProvider delegate;

    private NotificationViewFactory() {
    }

    public static NotificationViewFactory getInstance() {
        return ViewFactoryHolder.INSTANCE;
    }

    @Override
    public RemoteViews buildSpaceView(DownloadObject downloadObject) {
        return delegate == null ? null : delegate.buildSpaceView(downloadObject);
    }

    @Override
    public RemoteViews buildStartView(DownloadObject downloadObject) {
        return delegate == null ? null : delegate.buildStartView(downloadObject);
    }

    @Override
    public RemoteViews buildProgressView(DownloadObject downloadObject) {
        return delegate == null ? null : delegate.buildProgressView(downloadObject);
    }

    @Override
    public RemoteViews buildFinishView(DownloadObject downloadObject) {
        return delegate == null ? null : delegate.buildFinishView(downloadObject);
    }

    private static class ViewFactoryHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes that creation happen once even across threads.
         */
        private static NotificationViewFactory INSTANCE = new NotificationViewFactory();
    }
}
