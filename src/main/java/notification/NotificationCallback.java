package notification;

/**
 * Told about the notification of a download started from a web page (the app downloads of the
 * JS bridge). The bridge starts its downloads without one.
 */
public interface NotificationCallback {
}
