/*
 * Builds a centered, full-screen-flagged AlertDialog. Its dim level comes from a preset, and its
 * content is either a caller-supplied view or an inflated tip layout. show() first sets each text
 * view's visibility by whether its stored text is empty, then hides the dividers and button row to
 * match. It then shows the dialog and installs the content view, detaching it from any earlier
 * parent. With a custom view, the visibility steps do nothing because the layout views are never
 * bound.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pay.cashier.CommonUtils;
import app.theme3.AnimIds;
import app.theme3.ColorIds;
import app.theme3.IntegerIds;

public class TipDialog extends AlertDialog {

    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView footerView;
    private TextView noteView;
    private View divider;
    private LinearLayout buttonRow;
    private View bottomDivider;
    private ViewGroup rootView;
    private String titleText;
    private String subtitleText;
    private String footerText;
    private String noteText;
    private View customView;
    /**
     * True when the caller passed a view; it disables every step that touches the inflated
     * layout's child views.
     */
    private boolean hasCustomView;
    

    private TipDialog(Context context, View customView, int preset) {
        super(context);
        this.context = context;
        // Preset 1 gives dim 0.5, 2 gives 0.0, 3 gives 0.8, and any other value gives 0.3; create
        // always passes 0, so it gets 0.3.
        if (preset == 1) {
            applyMediumStyle();
        } else if (preset == 2) {
            applyNoDimStyle();
        } else if (preset == 3) {
            applyDarkStyle();
        } else {
            applyLightStyle();
        }
        // Only the inflated layout has its child views looked up; with a custom view they stay
        // null.
        if (customView != null) {
            this.hasCustomView = true;
            this.customView = customView;
        } else {
            this.hasCustomView = false;
            bindViews(context);
        }
    }

    private void bindViews(Context context) {
        // The inflated root becomes customView too, so show() installs it the same way it installs
        // a caller-supplied view.
        View view = View.inflate(context, IntegerIds.tipDialogLayout, null);
        this.customView = view;
        this.rootView = (ViewGroup) view.findViewById(ColorIds.dialogRoot);
        this.titleView = (TextView) this.customView.findViewById(ColorIds.dialogTitle);
        this.subtitleView = (TextView) this.customView.findViewById(ColorIds.dialogSubtitle);
        this.footerView = (TextView) this.customView.findViewById(ColorIds.dialogFooter);
        this.noteView = (TextView) this.customView.findViewById(ColorIds.dialogNote);
        this.divider = this.customView.findViewById(ColorIds.noteDivider);
        this.bottomDivider = this.customView.findViewById(ColorIds.bottomDivider);
        this.buttonRow = (LinearLayout) this.customView.findViewById(ColorIds.buttonRow);
    }

    public static TipDialog create(Activity activity, View view) {
        // Preset 0 selects the light style; a null view makes the dialog inflate its own tip
        // layout.
        return new TipDialog(activity, view, 0);
    }

    private void updateButtonVisibility() {
        if (this.hasCustomView) {
            return;
        }
        // With a footer but no note, the bottom divider and button row are left as they are.
        if (!CommonUtils.isEmptyStr(this.footerText) && CommonUtils.isEmptyStr(this.noteText)) {
            return;
        }
        // With neither footer nor note, the bottom divider and button row are hidden. When a note
        // is present, nothing here changes them.
        if (CommonUtils.isEmptyStr(this.footerText) && CommonUtils.isEmptyStr(this.noteText)) {
            this.bottomDivider.setVisibility(View.GONE);
            this.buttonRow.setVisibility(View.GONE);
            return;
        }
    }

    private void applyLightStyle() {
        // All four styles share this setup: not cancelable by outside touches, the shared
        // background, centered gravity and the fullscreen flag. They differ only in dim amount,
        // and a missing window skips everything but the outside-touch setting.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(AnimIds.dialogBackground);
        window.setDimAmount(0.3f);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void applyMediumStyle() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(AnimIds.dialogBackground);
        window.setDimAmount(0.5f);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void applyNoDimStyle() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(AnimIds.dialogBackground);
        window.setDimAmount(0.0f);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void applyDarkStyle() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(AnimIds.dialogBackground);
        window.setDimAmount(0.8f);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sizes the window to the full screen width and height, taken from CommonUtils, and reapplies
     * the background.
     */
    public void fitToScreen() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(AnimIds.dialogBackground);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = CommonUtils.getScreenWidth(getContext());
        params.height = CommonUtils.getScreenHeight(getContext());
        window.setAttributes(params);
    }

    /**
     * Only visibility changes here: a view is hidden when its text is empty according to
     * CommonUtils.isEmptyStr, and the text itself is not set.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (this.hasCustomView) {
            return;
        }
        textView.setVisibility(CommonUtils.isEmptyStr(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        setTextOrHide(this.titleView, this.titleText);
        setTextOrHide(this.subtitleView, this.subtitleText);
        setTextOrHide(this.footerView, this.footerText);
        setTextOrHide(this.noteView, this.noteText);
        // The note divider follows the note's visibility, so a hidden note never leaves a stray
        // divider.
        if (this.noteView != null && this.divider != null) {
            this.divider.setVisibility(this.noteView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }
        updateButtonVisibility();
        // The content is set after super.show(); it is first detached from any parent, since a
        // view attached to another parent would make setContentView throw.
        super.show();
        if (this.customView != null) {
            if (this.customView.getParent() != null && (this.customView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) this.customView.getParent()).removeView(this.customView);
            }
            setContentView(this.customView);
        }
    }
}
