/*
 * Reads subtitle preferences from the PLAYER_SUBTITLE store: whether a background is drawn (off
 * unless stored) and a size scale factor with defaults tied to elder mode and the system font
 * size.
 */
package player.adapter;

import config.ConfigManager;
import app.elder.ElderModeChecker;
import org.velreren.context.font.FontUtils;

public class SubtitleSettings {
    public static boolean isSubtitleBackgroundEnabled() {
        return ConfigManager.getPreferences("PLAYER_SUBTITLE").getBoolean("PLAYER_SUBTITLE_BACKGROUND", false);
    }
    



    public static float getSubtitleSize()
    {
        // A saved size always takes precedence over elder mode and font size. Because contains was
        // checked first, the 1.0 fallback of getFloat is not used here.
        if(ConfigManager.getPreferences("PLAYER_SUBTITLE").contains("PLAYER_SUBTITLE_SIZE"))
            return ConfigManager.getPreferences("PLAYER_SUBTITLE")
                .getFloat("PLAYER_SUBTITLE_SIZE", 1.0f);
        // 没有保存的字幕大小时，按长辈模式或系统字体大小取默认值
        if(ElderModeChecker.isElderModeEnabled())
            return 1.3f;
        // Elder mode is checked first, so it yields 1.3 even with a normal system font. For
        // example, EXTRALARGE without elder mode yields 1.2, and any type not listed yields 1.0.
        org.velreren.context.font.FontUtils.FontSizeType t=org.velreren.context.font.FontUtils.getFontSizeType();
        if(t==FontUtils.FontSizeType.SUPERLARGE)
            return 1.3f;
        else if(t==FontUtils.FontSizeType.EXTRALARGE)
            return 1.2f;
        else if(t==FontUtils.FontSizeType.LARGE)
            return 1.1f;
        else
            return 1.0f;
    }

}
