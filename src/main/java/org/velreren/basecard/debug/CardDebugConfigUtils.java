/*
 * Keeps card debug flags in shared preferences under each constant's name as an int. A value of -1
 * means unset, so the default applies; 1 means on, and any other value means off.
 */
package org.velreren.basecard.debug;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CardDebugConfigUtils {

    public enum CardDebugEnum {
        CARD_FONT_SCALE(true);

        private boolean mDefaultValue;

        CardDebugEnum(boolean value) {
            mDefaultValue = value;
        }

        public boolean getDefaultValue() {
            return mDefaultValue;
        }
    }

    public static boolean isEnabled(CardDebugEnum debug) {
        // Outside debug mode every flag reads false.
        if (!CardLogger.isDebug()) {
            return false;
        }
        if (debug == null) {
            return CardDebugEnum.CARD_FONT_SCALE.getDefaultValue();
        }
        int isFontScaled = SharedPreferencesFactory.get(QyContext.getAppContext(), debug.name(), -1);
        if (isFontScaled == -1) {
            return debug.getDefaultValue();
        }
        return isFontScaled == 1;
    }

    public static void toggle(CardDebugEnum debug) {
        if (debug != null) {
            boolean onOff = isEnabled(debug);
            // For example, an unset CARD_FONT_SCALE reads true and so writes 0; outside debug mode
            // isEnabled is false, so it writes 1.
            SharedPreferencesFactory.set(QyContext.getAppContext(), debug.name(), onOff ? 0 : 1, true);
        }
    }

}
