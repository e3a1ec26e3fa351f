/*
 * Shows toasts through a service looked up in ServiceManager. showToast prefers the top activity
 * as context and uses a plain system toast on devices whose DeviceFeatures flags ask for one.
 * Otherwise it inflates a custom layout with larger text and padding. The first matching device
 * flag, checked in a fixed order, then picks the gravity and x offset, and the caller's duration
 * is applied.
 */
package mivoro;

import app.locator.ServiceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivan.iv.ivcore.screen.ScaleManager;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;

import java.lang.reflect.Method;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

import app.util5.DisplayUtils;
import app.util5.MultiScreenUtil;


import iv.resourceIdsExtra.LayoutIds;
import iv.resourceIdsExtra.ViewIds;

@ServiceRegistration("iv/speaker/toast")
public class MivoRo {

    public MivoRo() {
    }

    //单例
    public static MivoRo getInstance() {
        // Returns whatever ServiceManager holds for this class; MivoRoProvider uses the public
        // constructor to create it.
        return ServiceManager.getService(MivoRo.class);
    }

    public static void show(Context context, String text, int duration) {
        MivoRo.getInstance().showToast(context, text, duration);
    }

    /**
     * Looks up getTaskDisplayAreaId by reflection. Returns -1 when the method is absent, throws,
     * or returns null.
     */
    public int getTaskDisplayAreaId(Activity activity) {
        int displayAreaId = -1;
        try {
            Method method = activity.getClass().getMethod("getTaskDisplayAreaId");
            Integer object = (Integer) method.invoke(activity);
            if (object != null) {
                displayAreaId = object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayAreaId;
    }

    @SuppressLint("ShowToast")
    public void showToast(Context context, String text, int duration) {
        // A null context returns here, before the top activity is looked at, even if one exists.
        if (context == null) {
            return;
        }

        Activity topActivity = ActivityStackManager.getInstance().getTopAllActivity();
        // A finishing activity is skipped, so the toast is not attached to a window that is
        // closing.
        if (topActivity != null && !topActivity.isFinishing()) {
            context = topActivity;
        }

        if (DeviceFeatures.usesSystemToast() || DeviceFeatures.prefersSystemToast() || DeviceFeatures.needsSystemToast()) {
            // This path ignores the duration argument and always uses LENGTH_LONG.
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            return;
        }

        if (DeviceFeatures.needsDisplayContext()) {
            context = MultiScreenUtil.getDisplayContext(context);
        }

        Toast mToast = ToastUtils.newToast(context);

        View layout = LayoutInflater.from(context).inflate(LayoutIds.layoutD, null);
        TextView txt = (TextView) layout.findViewById(ViewIds.viewIdI);
        txt.setText(text);
        // 28 is in the TextView default unit of scaled pixels; the padding is converted from dp.
        txt.setTextSize(28);
        int horLeftPadding = com.galrivan.iv.ivbase.util.DisplayUtils.dpToPx(context, 34);
        int horRightTop = com.galrivan.iv.ivbase.util.DisplayUtils.dpToPx(context, 24);
        txt.setPadding(horLeftPadding, horRightTop, horLeftPadding, horRightTop);

        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();
        int displayWidth = display.getWidth();

        mToast.setView(layout);


        // The int cast binds before the division: with scale 0.75 and displayWidth 1920, offsetY
        // is 480.0 and the x offset is 480 / 2 = 240.
        if (DeviceFeatures.hasScaledScreen() || DeviceFeatures.hasScaledDisplay()) {
            float scale = ScaleManager.getInstance().getScale();
            float offsetY = (1-scale) * displayWidth;
            int androidHorizonXYOffset = (int) offsetY/2;
            mToast.setGravity(Gravity.CENTER, androidHorizonXYOffset, 0);
        } else if (DeviceFeatures.hasLandscapeToastOffset() && DisplayUtils.isLandscape) {
            mToast.setGravity(Gravity.CENTER, 0, 0);

            int width = DisplayUtils.getScreenWidth(QyContext.getAppContext());
            // A screen width of 1648 gives offsetD 1.0 and offsetLevel 912 / 2 = 456. The
            // setGravity call below replaces the one above.
            float offsetD = (float)width / 1648;
            int offsetLevel = (int) (912 * offsetD) / 2;
            mToast.setGravity(Gravity.CENTER, offsetLevel, 0);

        } else if (DeviceFeatures.hasSplitDisplayAreas()) {
            if (context instanceof Activity) {
                int taskDisplayAreaId = getTaskDisplayAreaId((Activity) context);
                // Only display area ids 2 and 3 shift the toast. Any other id, including -1 from a
                // failed lookup, or a context that is not an activity, leaves the toast's own
                // gravity.
                if (taskDisplayAreaId == 2) {
                    //left
                    mToast.setGravity(Gravity.CENTER, -958, 0);
                } else if (taskDisplayAreaId == 3) {
                    //right
                    mToast.setGravity(Gravity.CENTER, 958, 0);
                }
            }

        } else if (DeviceFeatures.showsToastAtTop()) {
            mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setDuration(duration);
        mToast.show();
    }
}
