/*
 * Receives the outcome of a download request, success or failure.
 */
package download2;

public interface DownloadListener2 {

     void onDownloadSuccess(DownloadRequest task);

     void onDownloadFailed(DownloadRequest task);
}
