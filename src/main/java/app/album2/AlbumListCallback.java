/*
 * Callback that receives a successful result of type T, with failures handled through the
 * inherited FailureCallback.
 */
package app.album2;

import app.locator.FailureCallback;

public interface AlbumListCallback<T> extends FailureCallback {
    void onSuccess(T result);
}
