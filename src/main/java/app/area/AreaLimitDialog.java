package app.area;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * Tells the user that the video cannot be watched in the area the app runs in, naming the areas
 * where it can. Shown instead of any buy offer when the buy info's area list does not hold the
 * current area.
 */
public class AreaLimitDialog {

    private final Activity activity;
    private AlertDialog dialog;

    public AreaLimitDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the notice for the buy info; nothing is shown once the activity is finishing. A
     * notice already showing is replaced.
     */
    public void show(BuyInfo buyInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        String areas = buyInfo != null ? buyInfo.getAreasStr() : "";
        String message = TextUtils.isEmpty(areas)
                ? "当前地区无法观看该视频"
                : "该视频仅限" + areas + "地区观看";
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("知道了", (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
