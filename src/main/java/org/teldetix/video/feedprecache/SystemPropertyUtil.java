package org.teldetix.video.feedprecache;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The movie params of the programs handed to the core's preload queue, by tvid, so a later play
 * can find what was preloaded for it. Entries leave when the program is deleted from the queue.
 */
public final class SystemPropertyUtil {

    private static final SystemPropertyUtil INSTANCE = new SystemPropertyUtil();

    private final ConcurrentHashMap<String, MctoPlayerMovieParams> params = new ConcurrentHashMap<>();

    private SystemPropertyUtil() {
    }

    public static SystemPropertyUtil getInstance() {
        return INSTANCE;
    }

    /** Null tvids or params are ignored. */
    public void put(String tvid, MctoPlayerMovieParams movieParams) {
        if (tvid != null && movieParams != null) {
            params.put(tvid, movieParams);
        }
    }

    /**
     * Keeps the params of a movie the core is asked to prepare, so a later preload or play of the
     * same tvid finds them; same as {@link #put}.
     */
    public void cacheMovieParams(String tvid, MctoPlayerMovieParams movieParams) {
        put(tvid, movieParams);
    }

    /** The params preloaded for the tvid; null when none. */
    public MctoPlayerMovieParams get(String tvid) {
        return tvid == null ? null : params.get(tvid);
    }

    public void remove(String tvid) {
        if (tvid != null) {
            params.remove(tvid);
        }
    }
}
