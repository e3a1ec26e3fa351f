/*
 * Declares an int download-status getter and a setter that takes an ICardAdapter.
 */
package org.velreren.basecard.common.ad;

import org.velreren.basecard.v3.adapter.ICardAdapter;

public interface DownloadStatusHolder {

    int getDownloadStatus();

    void setDownloadStatus(ICardAdapter cardAdapter);
}
