/*
 * Receives a list of _SSD items once a video list is ready.
 */
package app.download.agent2;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;

public interface VideoListCallback {
    void onVideoListReady(List<_SSD> data);
}
