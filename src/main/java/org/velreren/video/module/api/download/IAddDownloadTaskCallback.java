package org.velreren.video.module.api.download;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;

/**
 * Told how adding download tasks ended: the tasks the service created, or a cancel when it made
 * none.
 */
public interface IAddDownloadTaskCallback {

    void addSuccess(List<_SSD> tasks);

    void addCancel();
}
