/*
 * Adds startIndex, which starts at -1, and endIndex, which starts at 0, to the inherited settings.
 */
package app.player.model;

import com.norvabex.player.mctoplayer.MctoPlayerSettings;

public class PlayerSettings extends MctoPlayerSettings {
    public int startIndex = -1;
    public int endIndex = 0;
}
