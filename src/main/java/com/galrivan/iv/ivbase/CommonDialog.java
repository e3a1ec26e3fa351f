/*
 * A configurable modal dialog with title, message, confirm, cancel and neutral buttons, set up
 * through the nested Builder. Builder.create or show copies the builder's settings into a dialog
 * with applyBuilder. onCreate inflates the layout, and updateContent binds each text, listener and
 * TextBinder hook to its view. When neutral text is set, showing or attaching starts a
 * SpeedManager session whose onTypeChanged callbacks show or hide the extra views, and cancel,
 * dismiss, hide and detach release that session. A builder keeps the dialog it made and
 * reconfigures it on later calls.
 */
package com.galrivan.iv.ivbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.speed.BitUtil;
import app.speed.SpeedManager;
import app.startup.ActivityUtils;
import app.startup.DeviceFeatures;

/**
 * Implements SpeedTypeCallback so the dispatch session can report type changes through
 * onTypeChanged.
 */
public class CommonDialog extends BaseDialog implements SpeedManager.SpeedTypeCallback {

    @Nullable
    private CharSequence title;
    @Nullable
    private View.OnClickListener confirmListener;
    /**
     * When true, onCreate stretches the window to match its parent in both directions, unless
     * DeviceFeatures.keepsDialogWindowed is true.
     */
    private boolean fullScreen;
    @Nullable
    private CharSequence cancelText;
    @Nullable
    private TextBinder<CharSequence> confirmBinder;
    @Nullable
    private TextBinder<CharSequence> titleBinder;
    @Nullable
    private TextBinder<CharSequence> cancelBinder;
    @Nullable
    private View.OnClickListener cancelListener;
    @Nullable
    private TextBinder<CharSequence> neutralBinder;
    /**
     * A hook that is given a BiasSetter for changing biasView's horizontal constraint bias.
     */
    @Nullable
    private TextBinder<BiasSetter> biasBinder;
    private boolean animated;
    @Nullable
    private TextBinder<CharSequence> messageBinder;
    @Nullable
    private CharSequence neutralText;
    /**
     * Set in updateContent to the neutral button view and hidden there. onTypeChanged shows it
     * only when flag 4 is reported.
     */
    @Nullable
    private View loadingView;
    /**
     * Set in updateContent to the secondary button view. onTypeChanged toggles its visibility
     * together with loadingView.
     */
    @Nullable
    private View secondaryView;
    @Nullable
    private CharSequence confirmText;
    private boolean cancelable;
    /**
     * The layout width given to the message view by applyTopOffset. It is used only when
     * hasTopOffset is true.
     */
    private int topOffset;
    /**
     * The running SpeedManager session. It is non-null from its start in show or
     * onAttachedToWindow until releaseDispatch, and that null check keeps a second start from
     * creating another session.
     */
    @Nullable
    private SpeedManager.SpeedSession dispatchTask;
    @Nullable
    private CharSequence message;
    private int messageGravity;
    private int titleGravity;
    private boolean hasTopOffset;
    /**
     * Read once at construction. On legacy devices onTypeChanged rebinds the whole content instead
     * of only toggling the extra views.
     */
    private final boolean isLegacy;

    /**
     * Private, so dialogs are made only through Builder and always with ThemeRes.dialogTheme.
     */
    private CommonDialog(Context context) {
        super(context, ThemeRes.dialogTheme);
        isLegacy = DeviceFeatures.isLegacyDevice();
    }

    /**
     * Sets the message view's layout width to topOffset. It does nothing unless setTopOffset was
     * called on the builder or if the view is absent.
     */
    private void applyTopOffset() {
        if (!hasTopOffset) return;

        View messageView = (TextView) findViewById(IdRes.messageView);
        if (messageView == null) return;

        ViewGroup.LayoutParams lp = messageView.getLayoutParams();
        lp.width = topOffset;
        messageView.setLayoutParams(lp);
    }

    /**
     * Wraps the listener so every click first cancels the dialog and then runs the caller's
     * listener with the clicked view. It must run after bindText, because it copies the current
     * label into the content description.
     */
    private void bindButton(int id, View.OnClickListener listener) {
        View btn = findViewById(id);
        btn.setOnClickListener(v -> onButtonClicked(listener, v));
        if (btn instanceof TextView) {
            CharSequence text;
            if (DeviceFeatures.wrapsContentDescription()) {
                CharSequence labelText = ((TextView) btn).getText();
                // A non-empty label gets & on both sides, e.g. 确认 becomes &确认&. An empty or null
                // label is used unchanged.
                text = TextUtils.isEmpty(labelText) ? labelText : "&" + labelText + "&";
            } else {
                text = ((TextView) btn).getText();
            }
            btn.setContentDescription(text);
        }
    }

    /**
     * With one label empty, only the divider hides. With both empty, the whole button row and the
     * second divider hide as well. Example: confirm "确认" and cancel null hides just the divider.
     */
    private void hideEmptyButtons(CharSequence confirm, CharSequence cancel) {
        if (TextUtils.isEmpty(confirm) || TextUtils.isEmpty(cancel)) {
            findViewById(IdRes.divider).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(confirm) && TextUtils.isEmpty(cancel)) {
            findViewById(IdRes.buttonsContainer).setVisibility(View.GONE);
            findViewById(IdRes.dividerAlt).setVisibility(View.GONE);
        }
    }

    private void setTextGravity(int id, int gravity) {
        ((TextView) findViewById(id)).setGravity(gravity);
    }

    /**
     * Empty or null text clears and hides the view; otherwise the text is shown and made
     * scrollable. The binder runs last, with "" in place of null, so it can restyle or override
     * what was just set.
     */
    private void bindText(int id, CharSequence text, @Nullable TextBinder<CharSequence> binder) {
        TextView textView = (TextView) findViewById(id);
        if (TextUtils.isEmpty(text)) {
            text = "";
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            // Lets text longer than the view scroll inside the TextView.
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
        if (binder != null) {
            binder.bind(textView, text);
        }
    }

    /**
     * The binder gets a setter that writes horizontalBias into biasView's ConstraintLayout params.
     * This requires biasView's params to be ConstraintLayout.LayoutParams, since they are cast.
     */
    private void applyBias() {
        if (biasBinder != null) {
            View biasView = findViewById(IdRes.biasView);
            final ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) biasView.getLayoutParams();
            BiasSetter setter = new BiasSetter() {
                @Override
                public void applyBias(float value) {
                    clp.horizontalBias = value;
                }
            };
            biasBinder.bind(biasView, setter);
            // Setting the same params object again requests a layout, so any bias written during
            // bind takes effect.
            biasView.setLayoutParams(clp);
        }
    }

    /**
     * The dialog is cancelled before the listener runs, so the listener sees it closed and the
     * dispatch session already released.
     */
    private void onButtonClicked(@Nullable View.OnClickListener listener, View view) {
        cancelDialog();
        if (listener != null) listener.onClick(view);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Clears the field after release, so repeated cancel, dismiss, hide or detach calls release
     * the session only once.
     */
    private void releaseDispatch() {
        if (dispatchTask != null) {
            dispatchTask.release();
            dispatchTask = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        releaseDispatch();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        releaseDispatch();
    }

    void cancelDialog() {
        cancel();
    }

    @Override
    public void hide() {
        super.hide();
        releaseDispatch();
    }

    /**
     * Copies the builder's display settings into fields without touching any view. An
     * already-built dialog therefore needs updateContent afterward, which Builder.show does when
     * the dialog is showing.
     */
    protected final void applyBuilder(Builder builder) {
        title = builder.title;
        titleGravity = builder.titleGravity;
        titleBinder = builder.titleBinder;
        message = builder.message;
        messageGravity = builder.messageGravity;
        fullScreen = builder.fullScreen;
        messageBinder = builder.messageBinder;
        confirmText = builder.confirmText;
        confirmBinder = builder.confirmBinder;
        confirmListener = builder.confirmListener;
        cancelText = builder.cancelText;
        cancelBinder = builder.cancelBinder;
        cancelListener = builder.cancelListener;
        neutralText = builder.neutralText;
        neutralBinder = builder.neutralBinder;
        cancelable = builder.cancelable;
        animated = builder.animated;
        biasBinder = builder.biasBinder;
        hasTopOffset = builder.hasTopOffset;
        topOffset = builder.topOffset;
    }

    /**
     * Rebinds every dialog view from the fields, but takes the button labels as arguments so
     * onTypeChanged can pass other labels without changing the stored ones. Each bindText precedes
     * its bindButton so the content description reads the new label. It needs the content view
     * set, so it may run only after onCreate.
     */
    protected void updateContent(@Nullable CharSequence cancelText, @Nullable CharSequence confirmText) {
        bindText(IdRes.cancelButton, cancelText, cancelBinder);
        bindButton(IdRes.cancelButton, cancelListener);
        bindText(IdRes.confirmButton, confirmText, confirmBinder);
        bindButton(IdRes.confirmButton, confirmListener);
        bindText(IdRes.titleView, title, titleBinder);
        setTextGravity(IdRes.titleView, titleGravity);

        bindText(IdRes.messageView, message, messageBinder);
        // Either DeviceFeatures flag sets the message to 26dip, overriding any size from the
        // layout or from messageBinder, which already ran.
        if (DeviceFeatures.usesLargeDialogText() || DeviceFeatures.prefersLargeDialogText()) {
            ((TextView) findViewById(IdRes.messageView)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        }
        setTextGravity(IdRes.messageView, messageGravity);

        applyTopOffset();
        // Decided from the arguments, not the fields, so the legacy path that passes a null
        // confirm label hides the divider.
        hideEmptyButtons(confirmText, cancelText);
        bindText(IdRes.neutralButton, neutralText, neutralBinder);
        // The neutral button serves as loadingView. It is hidden here even if bindText just showed
        // it, and only onTypeChanged makes it visible.
        loadingView = findViewById(IdRes.neutralButton);
        loadingView.setVisibility(View.GONE);
        loadingView.setClickable(true);
        secondaryView = findViewById(IdRes.secondaryButton);
        setCancelable(cancelable);
        applyBias();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a session only when neutral text is set and none is running; null neutral text
        // skips it. show repeats the same check, so whichever runs first creates the session and
        // the other finds it non-null.
        if (!(TextUtils.isEmpty(neutralText) || dispatchTask != null)) {
            dispatchTask = SpeedManager.getInstance().createSession(this);
            dispatchTask.resume();
            dispatchTask.startDispatch();
        }
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable. The cancel listener runs only if the
        // dialog actually closed, and it receives the cancel button view.
        super.onBackPressed();
        if (!isShowing()) {
            if (cancelListener != null) {
                cancelListener.onClick(findViewById(IdRes.cancelButton));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede updateContent, whose findViewById lookups need the inflated layout.
        setContentView(LayoutRes.dialogLayout);
        Log.i("IVCommonDialog", "onCreate() isFullScreen: " + fullScreen);
        // getWindow can return null, so it is checked before the layout change.
        if (getWindow() != null && fullScreen && !DeviceFeatures.keepsDialogWindowed()) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        updateContent(cancelText, confirmText);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseDispatch();
    }

    /**
     * Called by the dispatch session. When BitUtil.hasFlag reports flag 4, loadingView and
     * secondaryView are shown; otherwise they are hidden. On legacy devices it also rebinds: with
     * the flag, the confirm button gets a null label and hides along with its divider, and cancel
     * falls back to 取消 when empty. Without the flag the stored labels come back.
     */
    @Override
    public void onTypeChanged(int type) {
        if (BitUtil.hasFlag(type, 4)) {
            if (isLegacy) {
                // Rebinding comes before the visibility change because updateContent itself hides
                // loadingView.
                updateContent(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, null);
            }
            loadingView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.GONE);
            // Rebinding after the hide hides loadingView again, so both steps agree.
            if (isLegacy) {
                updateContent(cancelText, confirmText);
            }
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views are bound before the session
        // can call onTypeChanged.
        super.show();
        if (!(TextUtils.isEmpty(neutralText) || dispatchTask != null)) {
            dispatchTask = SpeedManager.getInstance().createSession(this);
            dispatchTask.resume();
            dispatchTask.startDispatch();
        }
    }

    /**
     * Passed to biasBinder. The float given is written as ConstraintLayout's horizontalBias for
     * biasView.
     */
    public interface BiasSetter {
        void applyBias(float bias);
    }

    /**
     * A caller hook run after a view is set up, receiving the view and the value that was applied.
     */
    public interface TextBinder<T> {
        void bind(View view, T value);
    }

    /**
     * Holds dialog settings with defaults. create and show reuse the same dialog after the first
     * call, so later changes reconfigure that instance.
     */
    public final static class Builder {
        CharSequence title;
        int titleGravity = Gravity.CENTER;
        TextBinder<CharSequence> titleBinder;
        CharSequence message;
        int messageGravity = Gravity.CENTER;
        TextBinder<CharSequence> messageBinder;
        boolean fullScreen = false;
        CharSequence confirmText;
        TextBinder<CharSequence> confirmBinder;
        CharSequence cancelText;
        TextBinder<CharSequence> cancelBinder;
        View.OnClickListener confirmListener;
        View.OnClickListener cancelListener;
        /**
         * The dialog made on the first create or show. It is kept so later calls apply settings to
         * it rather than build another.
         */
        CommonDialog dialog;
        /**
         * This default and animated's default are read from DeviceFeatures once, when the builder
         * is constructed.
         */
        boolean cancelable = !DeviceFeatures.disallowsDialogCancel();
        TextBinder<CharSequence> neutralBinder;
        CharSequence neutralText;
        boolean animated = DeviceFeatures.isDialogAnimationEnabled();
        TextBinder<BiasSetter> biasBinder;
        int topOffset;
        boolean hasTopOffset;
        boolean vertical;

        /**
         * Returns null without making a dialog for a null, finishing or destroyed activity. It
         * only applies settings, so the caller must still show the dialog.
         */
        public CommonDialog create(@Nullable Activity activity) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            if (null == dialog) {
                dialog = new CommonDialog(activity);
            }
            dialog.applyBuilder(this);
            return dialog;
        }

        /**
         * Delegates with whatever ActivityUtils.fromContext returns. A null result makes this
         * return null.
         */
        public CommonDialog create(@Nullable Context context) {
            return create(ActivityUtils.fromContext(context));
        }

        public Builder setCancelText(@Nullable CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelText(@Nullable CharSequence cancelText, @Nullable View.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * A 取消 label with no listener, so a click only cancels the dialog.
         */
        public Builder setDefaultCancelText() {
            this.cancelText = "取消";
            this.cancelListener = null;
            return this;
        }

        /**
         * Also forces the label to 取消, replacing a label set earlier by setCancelText(text).
         * Calling setCancelText(text) afterward keeps this listener with the custom label.
         */
        public Builder setCancelListener(@Nullable View.OnClickListener cancelListener) {
            this.cancelText = "取消";
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Same as setCancelListener: the label is "取消".
         */
        public Builder setCancelButton(@Nullable View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        /**
         * Same as setCancelText with a listener.
         */
        public Builder setCancelButton(@Nullable CharSequence cancelText, @Nullable View.OnClickListener listener) {
            return setCancelText(cancelText, listener);
        }

        /**
         * Same as setConfirmListener: the label is "确认".
         */
        public Builder setConfirmButton(@Nullable View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        /**
         * Same as setConfirmText with a listener.
         */
        public Builder setConfirmButton(@Nullable CharSequence confirmText, @Nullable View.OnClickListener listener) {
            return setConfirmText(confirmText, listener);
        }

        /**
         * Records that the caller is laid out for a vertical screen. The dialog uses one layout
         * for both orientations, so this changes nothing in how it is shown.
         */
        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Builder setCancelBinder(@Nullable TextBinder<CharSequence> cancelBinder) {
            this.cancelBinder = cancelBinder;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmText(@Nullable CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmText(@Nullable CharSequence confirmText, @Nullable View.OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Also forces the label to 确认, replacing an earlier custom confirm label. A later
         * setConfirmText(text) keeps the listener.
         */
        public Builder setConfirmListener(@Nullable View.OnClickListener confirmListener) {
            this.confirmText = "确认";
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmBinder(@Nullable TextBinder<CharSequence> confirmBinder) {
            this.confirmBinder = confirmBinder;
            return this;
        }

        public Builder setMessage(@Nullable CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setMessageBinder(@Nullable TextBinder<CharSequence> messageBinder) {
            this.messageBinder = messageBinder;
            return this;
        }

        /**
         * Setting an offset also sets the flag. From then on, every rebind through updateContent
         * applies it.
         */
        public Builder setTopOffset(int topOffset) {
            this.hasTopOffset = true;
            this.topOffset = topOffset;
            return this;
        }

        public Builder setBiasBinder(@Nullable TextBinder<BiasSetter> biasBinder) {
            this.biasBinder = biasBinder;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Non-empty text shows the neutral label and also makes show or attach start a
         * SpeedManager session.
         */
        public Builder setNeutralText(@Nullable CharSequence neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Same as setTitle; this and the short names below are the builder's Kotlin-style form.
         */
        public Builder title(@Nullable CharSequence title) {
            return setTitle(title);
        }

        public Builder messageGravity(int messageGravity) {
            return setMessageGravity(messageGravity);
        }

        /**
         * The confirm button's click listener.
         */
        public Builder confirm(@Nullable View.OnClickListener confirmListener) {
            return setConfirmListener(confirmListener);
        }

        /**
         * The binder run when the cancel button gets its text.
         */
        public Builder cancel(@Nullable TextBinder<CharSequence> cancelBinder) {
            return setCancelBinder(cancelBinder);
        }

        /**
         * The default "取消" cancel button, which only closes the dialog.
         */
        public Builder cancelDialog() {
            return setDefaultCancelText();
        }

        /**
         * The binder run when the neutral button gets its text.
         */
        public Builder neutral(@Nullable TextBinder<CharSequence> neutralBinder) {
            this.neutralBinder = neutralBinder;
            return this;
        }

        public CommonDialog show(@Nullable Activity activity) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            if (null == dialog) {
                dialog = new CommonDialog(activity);
            }
            dialog.applyBuilder(this);
            // onCreate won't run again on a showing dialog, so the new settings are bound here
            // directly. Otherwise show triggers onCreate, which binds them.
            if (dialog.isShowing()) {
                dialog.updateContent(cancelText, confirmText);
            } else {
                dialog.show();
            }
            return dialog;
        }

        public CommonDialog show(@Nullable Context context) {
            return show(ActivityUtils.fromContext(context));
        }

        /**
         * Delegates with the activity that ActivityUtils.fromView returns. A null result makes
         * this return null.
         */
        public CommonDialog show(@Nullable View targetView) {
            return show(ActivityUtils.fromView(targetView));
        }
    }


}
