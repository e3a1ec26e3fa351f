package org.velreren.video.module.api.download;

/**
 * Told how binding the download service ended.
 */
public interface BindCallback {

    void bindSuccess();

    /**
     * @param reason why the bind failed; may be empty
     */
    void bindFail(String reason);
}
