package toast;

import android.content.Context;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;

/**
 * Short toasts of the web container (file chooser and bridge results).
 */
public class ToastHelper {

    public static void show(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ToastUtils.defaultToast(context, text, Toast.LENGTH_SHORT);
    }
}
