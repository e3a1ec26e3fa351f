package veyron;

/**
 * The answer of an asynchronous playlist-count check of the status service: the count, or -1 when
 * the lookup library is missing.
 */
public interface PlaylistCountCallback {
    void onPlaylistCount(int count);
}
