/*
 * Lists five named download status values; the enum carries no fields or behavior beyond its
 * constants.
 */
package org.velreren.android.corejar.constants;

public enum DownloadConstants$DownloadStats {
    PHONE_DOWNLOAD_UNDER_INIT_SERVICE,
    PHONE_DOWNLOAD_NO_STORAGE,
    PHONE_DOWNLOAD_ADDTASK_SUCESS,
    PHONE_DOWNLOAD_SCARD_SPACE_NO,
    PHONE_DOWNLOAD_ERROR_NOSDCARD
}
