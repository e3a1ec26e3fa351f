/*
 * Shows a title and a body text in a PopupWindow placed at the top of the anchor view's window,
 * then stores the window in the view's tag under ViewIds.tipPopupTag. It returns null when the
 * view is null, when either text is empty, or when inflating or showing throws.
 */
package app.popup;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.context.QyContext;

import density.DensityUtils;
import app.screen.ScreenUtils2;
import resids2.LayoutIds;
import resids2.ViewIds;
import app.error.ErrorReporter;

public class TipPopup {
    public static PopupWindow showTip(View view, String title, String content) {
        // Both texts must be non-empty; if either is empty, nothing is inflated.
        if (view == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            View contentView = DensityUtils.inflateView(view.getContext(), LayoutIds.tipPopup, null);
            TextView titleView = (TextView) contentView.findViewById(ViewIds.tipTitle);
            TextView contentTextView = (TextView) contentView.findViewById(ViewIds.tipContent);
            titleView.setText(title);
            contentTextView.setText(content);
            // Width is screen width minus 40dp, so a 1080px screen at density 3 gives 960px.
            PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtils2.getScreenWidth(QyContext.getAppContext()) - DensityUtils.dipToPx(view.getContext(), 40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
            // Storing the window on the anchor lets it be fetched back from the same view later.
            view.setTag(ViewIds.tipPopupTag, popupWindow);
            return popupWindow;
        } catch (Exception e) {
            // Any failure, such as a layout missing one of the two text views, is reported and
            // ends in null rather than propagating.
            ErrorReporter.report(e);
            return null;
        }
    }
}
