/*
 * Declares success and failure callbacks, each receiving a result code and message.
 */
package app.speaker.ui;

public interface ResultCallback {

    void onSuccess(String resultCode, String resultMsg);

    void onFailure(String resultCode, String resultMsg);
}
