package app.core.compat;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.player.NotifyListenerHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Static field name map for {@link NotifyListenerHandler} constants.
 *
 * <p>Builds a {@code Map<Integer, String>} once from all public static int
 * fields of {@link NotifyListenerHandler} using reflection.
 * Useful for debugging notify events by listener ID.</p>
 */
public class NotifyListenerNames {

    private static final String TAG = "NotifyListenerHandlerPr";

    /** Map from listener ID to field name */
    public static final Map<Integer, String> fieldNameById = new HashMap<>();

    static {
        // getFields returns public fields only, including inherited ones.
        Field[] fields = NotifyListenerHandler.class.getFields();
        for (Field field : fields) {
            // Integer.TYPE is primitive int, so fields declared as Integer are skipped.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Integer.TYPE) {
                try {
                    // When two constants share a value, the later field's name wins, and getFields
                    // order is unspecified.
                    fieldNameById.put((Integer) field.get(null), field.getName());
                } catch (Throwable e) {
                    Log.e(TAG, "static initializer: ", e);
                }
            }
        }
    }
}
