package app.phone;

/**
 * The outcome of a calendar subscription: 10 when the event was added, 12 when it was not
 * (already there, refused or failed), with the message shown to the user or the reason.
 */
public interface CalendarResultCallback {

    void onResult(int code, String message);
}
