/*
 * Turns an integer font-size code into a key, and FontUtils resolves that key to a float size.
 * Also reports whether the account allows changing or overriding the font size.
 */
package app.account3;

import app.logging.Logger2;
import app.user.UserDataManager;

import org.velreren.context.font.FontUtils;

import passport.sdk.PassportSdk;

public class FontSizeUtils {

    /**
     * For example, getFontSize(3) resolves the key "base_font_size_3" through FontUtils.
     */
    public static float getFontSize(int fontSize) {

        return getFontSizeByKey(getFontSizeKey(fontSize));
    }

    public static float getFontSizeByKey(String key) {

        return FontUtils.getFontSizeByKey(key);
    }

    public static String getFontSizeKey(int fontSize) {
        String fontSizeKey;
        // Codes 0–3 and 5–15 have their own keys. Code 4, negative codes and anything above 15
        // fall to the default "base_font_size_2-2". The suffixes do not follow the code order; for
        // example, 7 maps to "base_font_size_5" and 8 maps to "base_font_size_1".
        switch (fontSize) {
            case 0:
                fontSizeKey = "base_font_size_8";
                break;
            case 1:
                fontSizeKey = "base_font_size_4-2";
                break;
            case 2:
                fontSizeKey = "base_font_size_3-2";
                break;
            case 3:
                fontSizeKey = "base_font_size_3";
                break;
            case 5:
                fontSizeKey = "base_font_size_2";
                break;
            case 6:
                fontSizeKey = "base_font_size_1-1";
                break;
            case 7:
                fontSizeKey = "base_font_size_5";
                break;
            case 8:
                fontSizeKey = "base_font_size_1";
                break;
            case 9:
                fontSizeKey = "base_font_size_2-1";
                break;
            case 10:
                fontSizeKey = "base_font_size_3-1";
                break;
            case 11:
                fontSizeKey = "base_font_size_4";
                break;
            case 12:
                fontSizeKey = "base_font_size_6";
                break;
            case 13:
                fontSizeKey = "base_font_size_6-1";
                break;
            case 14:
                fontSizeKey = "base_font_size_6-2";
                break;
            case 15:
                fontSizeKey = "base_font_size_7-2";
                break;
            default:
                fontSizeKey = "base_font_size_2-2";
                break;
        }
        return fontSizeKey;
    }

    public static boolean canChangeFontSize() {
        // When debug logging is on and the user is logged out, this returns true without
        // consulting the account API.
        if (Logger2.isDebugEnabled() && UserDataManager.getInstance().isLogout()) {
            //debug环境开关
            return true;
        }
        return PassportSdk.getAccountApi().getAccountInfo().canChangeFontSize();
    }

    public static boolean isFontSizeOverride() {
        return PassportSdk.getAccountApi().getAccountInfo().isFontSizeOverride();
    }

}
