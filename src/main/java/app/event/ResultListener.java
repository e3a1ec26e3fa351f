/*
 * Callback interface through which EventDispatcher delivers a result flag together with the
 * download URL it concerns.
 */
package app.event;

public interface ResultListener {

    void onResult(boolean result, String downloadUrl);
}
