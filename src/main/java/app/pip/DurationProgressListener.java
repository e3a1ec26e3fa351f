/*
 * Progress listener that can also report the total duration of the video.
 */
package app.pip;

import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;

public interface DurationProgressListener extends IVideoProgressListener {

    long getDuration();

}
