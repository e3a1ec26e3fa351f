/*
 * Callback that receives an integer error code and a message when an operation fails.
 */
package app.locator;

public interface FailureCallback {

    void onFailure(int errorCode, String msg);
}
