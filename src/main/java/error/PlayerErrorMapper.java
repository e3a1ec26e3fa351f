package error;

import com.norvabex.player.mctoplayer.MctoPlayerError;

/**
 * Turns an error of the player core into the code of the legacy PlayerError.
 */
public final class PlayerErrorMapper {

    private PlayerErrorMapper() {
    }

    /**
     * The legacy code is the core's error type; a missing error gives 0.
     */
    public static int map(MctoPlayerError error) {
        return error == null ? 0 : error.type;
    }
}
