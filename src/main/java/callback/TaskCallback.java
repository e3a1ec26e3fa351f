package callback;

/**
 * Marks the callback object of one step of a video download: a lookup of the download address
 * (MixDownloadTask's iface and dash callbacks) or the file transfer (Mp4DownloadTask's runnable).
 * The task keeps it to tell, when an answer arrives, whether the step is still its current one.
 */
public interface TaskCallback {
}
