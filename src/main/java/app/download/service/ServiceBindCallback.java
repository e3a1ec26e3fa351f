package app.download.service;

/**
 * Told how binding the file download service ended.
 */
public interface ServiceBindCallback {

    void bindSuccess();

    /**
     * @param error why the bind failed
     */
    void bindFail(String error);
}
