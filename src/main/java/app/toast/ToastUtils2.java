/*
 * Shows a toast with an inflated custom layout, centred horizontally and lifted 100 dp from the
 * bottom.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.cashier.CommonUtils;
import app.theme3.ColorIds;
import app.theme3.IntegerIds;

public class ToastUtils2 {

    public static Toast createToast(Context context) {
        return new Toast(context);
    }

    public static void showToast(Context context, String text) {
        // Does nothing for a null context or empty text.
        if (context == null || CommonUtils.isEmptyStr(text)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(IntegerIds.integerThird, null);
        ((TextView) toastView.findViewById(ColorIds.colorFifth)).setText(text);

        int x = 0;
        // 100 dp is converted to pixels; with BOTTOM gravity this offset raises the toast above
        // the bottom edge.
        int y = CommonUtils.dpToPx(context, 100.0F);

        Toast toast = createToast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, x, y);
        toast.setView(toastView);
        toast.show();
    }
}
