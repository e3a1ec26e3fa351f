package cloud;

/**
 * A CloudCallback under the names the verification center uses: onReady when the configuration
 * is there, onFail when it could not be loaded.
 */
public abstract class CloudReadyCallback implements CloudCallback {

    public abstract void onReady();

    public abstract void onFail();

    @Override
    public final void onSuccess() {
        onReady();
    }

    @Override
    public final void onFailure() {
        onFail();
    }
}
