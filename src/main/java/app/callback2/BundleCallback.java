/*
 * Callback interface that delivers either a Bundle result on success or a failure signal.
 */
package app.callback2;

import android.os.Bundle;

public interface BundleCallback {
    void onSuccess(Bundle content);

    void onFail();
}
