/*
 * Keeps one lazily created player per integer type in a static map, and plays audio from a path on
 * a background job. getInstance creates an entry on first request and reuses it afterwards. play
 * swaps in a fresh MediaPlayer on each call, and release stops and frees the current player, then
 * empties the whole map.
 */
package app.audio2;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import app.logging.Logger2;

public class AudioPlayer {

    /**
     * Registry keyed by type. Calling release() on any instance clears every entry, so the next
     * getInstance for any type builds a new object.
     */
    private static Map<Integer, AudioPlayer> instances = new HashMap<>();

    private MediaPlayer player;

    private AudioPlayer() {
    }


    public static AudioPlayer getInstance(int type) {
        AudioPlayer instance = instances.get(type);
        if (instance == null) {
            instance = new AudioPlayer();
            instances.put(type, instance);
        }
        return instance;
    }

    public static boolean hasInstance(int type) {
        return instances.get(type) != null;
    }

    /**
     * Null or empty paths are ignored. The work runs in a posted job named playerAudio, where
     * prepare() blocks until the source is ready. IO, state and all other exceptions are swallowed
     * and printed only in debug.
     */
    public void play(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call frees the previous MediaPlayer before creating a new one, so
                    // release() only has the most recent one left to free.
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    if (Logger2.isDebug()) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e2) {
                    if (Logger2.isDebug()) {
                        e2.printStackTrace();
                    }
                } catch (Exception e3) {
                    if (Logger2.isDebug()) {
                        e3.printStackTrace();
                    }
                }
            }
        }, "playerAudio");
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        instances.clear();
    }

}
