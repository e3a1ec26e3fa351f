package cloud;

/**
 * Told whether a cloud configuration could be loaded.
 */
public interface CloudCallback {
    void onSuccess();

    void onFailure();
}
