package app.startup;

import android.content.Context;

import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.CoreApplication;

import org.velreren.speaker.SpeakerPreferences;

/**
 * Switches the stored theme between light and dark; the application applies the stored mode
 * when it starts again. Modes as stored: 1 light, 2 dark.
 */
public class ThemeModeUtil {
    private ThemeModeUtil() {
    }

    public static void toggleDarkMode() {
        Context context = CoreApplication.getApplication();
        boolean dark = UiModeUtils.isNightModeOn(context);
        SpeakerPreferences.setNightMode2(context, dark ? 1 : 2);
    }
}
