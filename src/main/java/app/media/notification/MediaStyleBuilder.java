/*
 * Supplies a NotificationCompat.Style that, when the compat builder applies it, installs a
 * platform Notification.MediaStyle on the underlying builder. applyTo copies the compact-view
 * action indices and the session token onto that style, each only when it is non-null. Both view
 * factory methods return null, so no custom RemoteViews are supplied.
 */
package app.media.notification;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

public class MediaStyleBuilder extends NotificationCompat.Style {
    int[] compactActionIndices = null;
    MediaSessionCompat.Token sessionToken;

    /**
     * Changes the style it is given and returns that same instance, so the result can be passed
     * straight to setStyle.
     */
    Notification.MediaStyle applyTo(Notification.MediaStyle style) {
        int[] indices = this.compactActionIndices;
        if (indices != null) {
            style.setShowActionsInCompactView(indices);
        }
        MediaSessionCompat.Token token = this.sessionToken;
        if (token != null) {
            // The compat token wraps a platform token object, and getToken returns it. It is cast
            // here because the platform style takes only MediaSession.Token.
            style.setMediaSession((MediaSession.Token) token.getToken());
        }
        return style;
    }

    public MediaStyleBuilder setSessionToken(MediaSessionCompat.Token token) {
        this.sessionToken = token;
        return this;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        builder.getBuilder().setStyle(applyTo(new Notification.MediaStyle()));
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
        return null;
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
        return null;
    }
}
