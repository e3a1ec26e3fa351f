package common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.context.AppContext;

/**
 * Device feedback and device facts of the interactive ads: the short vibration when a shake or
 * twist is recognised, the maker family whose app store and browser the download strategies
 * pick, and whether an activity can still show a view.
 */
public final class ShakeFeedback {

    /** Maker families of getOsType. */
    public static final int OS_OTHER = 0;
    public static final int OS_HUAWEI = 1;
    public static final int OS_VIVO = 2;
    public static final int OS_OPPO = 3;
    public static final int OS_XIAOMI = 4;

    private static final long VIBRATE_MS = 100L;

    private ShakeFeedback() {
    }

    /** One short vibration; nothing when the device has no vibrator. */
    @SuppressWarnings("deprecation")
    public static void vibrate() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_MS);
            }
        } catch (SecurityException e) {
            // No VIBRATE permission: the gesture still counts.
        }
    }

    /** Same as vibrate (the shake view's name). */
    public static void trigger() {
        vibrate();
    }

    /** Same as vibrate (the twist view's name). */
    public static void play() {
        vibrate();
    }

    /**
     * The device maker's family from Build.MANUFACTURER and Build.BRAND: 1 Huawei/Honor, 2 vivo,
     * 3 OPPO/realme/OnePlus, 4 Xiaomi/Redmi, 0 any other.
     */
    public static int getOsType() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(java.util.Locale.US);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return OS_HUAWEI;
        }
        if (maker.contains("vivo")) {
            return OS_VIVO;
        }
        if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return OS_OPPO;
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return OS_XIAOMI;
        }
        return OS_OTHER;
    }

    /** Whether the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
