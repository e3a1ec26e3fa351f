/*
 * GeneralDialog and its generic Builder turn chained setter calls into a configured dialog. The
 * builder stores text, listeners, colors, drawables and flags. create() then asks a subclass for
 * the dialog instance, picks a layout resource from the alert, small, full-screen and bottom-sheet
 * flags, and inflates it. It fills that view tree, wires each click to call its listener and then
 * dismiss, applies colors and window settings, and installs the tree with setContentView. The
 * dialog looks up the same view ids again in onCreate, so its setTitle overrides can reach the
 * title view once it is showing. All setters have to be called before create() or show(), which
 * read the stored values once.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.qyui.screen.ScreenUtils2;
import theme.ThemeHelper;
import density.DensityUtils;
import app.logging.Logger2;
import style.StyleManager;
import app.theme.ThemeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder pattern usage:
 * new GeneralDialog.Builder(this)
 * .setTitle2("title")
 * .setMessage("message content")
 * .setPositiveButton("positive", listener)
 * .setNegativeButton("negative", listener)
 * .show();
 */
public class GeneralDialog extends Dialog {

    /**
     * View references filled by bindViews from the installed content view; each stays null until
     * onCreate runs, and any id missing from the chosen layout stays null afterwards, which is why
     * the setTitle overrides check titleView first.
     */
    protected ImageView iconView;
    protected ImageView closeView;
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView messageView;
    protected Button positiveButton;
    protected Button neutralButton;
    protected Button negativeButton;
    protected View customPanel;
    protected CheckBox checkBox;
    protected TextView checkBoxLabel;
    protected ImageView checkBoxIcon;
    protected View dividerTop;
    protected View dividerMiddle;
    protected View dividerBottom;
    protected TextView subtitleView;
    protected View dividerCheck;
    /**
     * Copied from the builder's blurBackground and dimBackground near the end of create(); the
     * dialog itself only stores them.
     */
    protected boolean blurred = false;
    protected boolean dimmed = false;
    /**
     * Kept from the constructor, separately from Dialog.getContext(), for subclasses to read.
     */
    protected Context context;

    /**
     * Sends the title both to the window and to the layout's title view; before onCreate has bound
     * the views only the window title changes.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }


    /**
     * Same as the resource variant above but with text, so both the window title and the visible
     * title view stay in step after the dialog is showing.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The style resource goes straight to Dialog; the builder passes its own style id through
     * createDialog.
     */
    public GeneralDialog(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
        this.context = context;
    }

    /**
     * Each color helper resolves one color resource against the given context. The builder
     * compares its stored colors with these values to choose drawable levels or to skip overriding
     * a button color. colorPrimary and colorPrimaryAlt read the same resource.
     */
    private static @ColorInt int colorPrimary(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_global_third);
    }

    private static @ColorInt int colorSecondary(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_t_emphasis);
    }

    private static @ColorInt int colorTertiary(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_global_fourth);
    }

    private static @ColorInt int colorDefault(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_global_second);
    }

    private static @ColorInt int colorPrimaryAlt(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_global_third);
    }

    private static @ColorInt int colorDisabled(Context context) {
        return ContextCompat.getColor(context, DialogColors.clr_global_fifth);
    }

    /**
     * findViewById on a Dialog searches the content view, so this only finds views after create()
     * has called setContentView with the inflated layout; ids that the chosen layout lacks give
     * null.
     */
    protected void bindViews() {
        iconView = findViewById(DialogIds.iv_dialog_icon);
        closeView = findViewById(DialogIds.iv_dialog_close);
        titleView = findViewById(DialogIds.tv_dialog_title);
        messageView = findViewById(DialogIds.tv_dialog_message);
        positiveButton = findViewById(DialogIds.btn_dialog_positive);
        neutralButton = findViewById(DialogIds.btn_dialog_neutral);
        negativeButton = findViewById(DialogIds.btn_dialog_negative);
        dividerTop = findViewById(DialogIds.dialog_divider_top);
        dividerMiddle = findViewById(DialogIds.dialog_divider_middle);
        dividerBottom = findViewById(DialogIds.dialog_divider_bottom);
        imageView = findViewById(DialogIds.iv_dialog_image);
        checkBox = findViewById(DialogIds.cb_dialog_check);
        checkBoxLabel = findViewById(DialogIds.tv_dialog_check_label);
        checkBoxIcon = findViewById(DialogIds.iv_dialog_check_icon);
        customPanel = findViewById(DialogIds.ll_dialog_panel_c);
        dividerCheck = findViewById(DialogIds.dialog_divider_split);
        subtitleView = findViewById(DialogIds.tv_dialog_subtitle);
    }

    /**
     * Binding happens here rather than in the constructor because the content view installed by
     * create() exists by the time the dialog is created for showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    /**
     * T is the dialog type that create() and show() return, and V is the concrete builder type, so
     * each setter can return (V) this and chains keep subclass methods. The cast is unchecked and
     * holds only when a subclass declares itself as V.
     */
    public static class Builder<T extends GeneralDialog, V extends Builder<T, V>> {

        /**
         * Set by create() and read again by applyGrayscale, which runs at the end of the same
         * create() call.
         */
        private View rootView;

        private Activity activity;
        private CharSequence titleText;
        private CharSequence messageText;
        private CharSequence subtitleText;
        private CharSequence positiveText;
        private CharSequence neutralText;
        private CharSequence negativeText;
        private CharSequence checkBoxText;

        private DialogInterface.OnClickListener neutralListener;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * All four colors start as clr_global_third in the constructor. applyButtonColors leaves a
         * button's layout color alone whenever its value still equals that resource.
         */
        private int positiveColor;
        private int neutralColor;
        private int negativeColor;
        private int labelColor;

        private Drawable imageDrawable;
        private Drawable iconDrawable;
        private Drawable checkBoxDrawable;
        private View customView;

        /**
         * Keys passed to StyleManager.getColor in applyThemeColors to read, in turn, the title
         * color, the message color and the divider color from the temporarily selected dark style.
         */
        private String level1ColorKey = "$base_level1_CLR";
        private String level2ColorKey = "$base_level2_CLR";
        private String lineColorKey = "$base_line_CLR";
        /**
         * Applied only when showContentPanel is true, after applyThemeColors, so these values win
         * over the theme-derived ones.
         */
        private int titleColor;
        private int messageColor;
        private int dividerColor;

        private boolean checkBoxChecked = false;
        private boolean showContentPanel;

        /**
         * When still null at the moment a custom view is added, this is filled with WRAP_CONTENT
         * in both directions. Because the field keeps that object, a second create() on the same
         * builder reuses it.
         */
        private ViewGroup.LayoutParams customLayoutParams = null;

        /**
         * Gravity applied to the message text only; a custom view ignores it.
         */
        private int contentGravity = Gravity.CENTER;

        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        private View.OnClickListener closeListener;
        private boolean fullScreen = false;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        /**
         * Gates every dismissal that the positive, negative, neutral and close clicks trigger
         * through dismissSafely; the listeners still run when it is false.
         */
        private boolean dismissOnButton = true;
        private boolean showCheckIcon = true;
        private boolean checkBoxVisible = true;
        /**
         * Returned by isDialogMode; it selects the layout family, keeps the image view visible and
         * applies topMarginPx and the 9dp message margin.
         */
        private boolean alertStyle;
        /**
         * 25dp converted once at construction; at density 2.0 that is 25 * 2.0 + 0.5 = 50.5,
         * truncated to 50 px.
         */
        private int topMarginPx;

        /**
         * Chosen in create(); compared against dialog_layout_5 and dialog_layout_6 to decide
         * whether the panel root gets rounded clipping.
         */
        private int layoutRes;
        /**
         * Only the value 1 counts, through isSmallStyle; every other value selects the regular
         * layouts.
         */
        private int styleType;

        /**
         * Delegates with type 0 and alert mode off, which selects dialog_layout_5 or
         * dialog_layout_1 in create().
         */
        public Builder(Activity context) {
            this(context, 0);
        }

        public Builder(Activity context, int type) {
            this(context, type, false);
        }

        /**
         * All constructors end here; the activity is used for string, drawable and color lookups,
         * for the layout inflater and for the style switches, so it must stay valid until
         * create().
         */
        public Builder(Activity context, int type, boolean isDialog) {
            this.activity = context;
            this.styleType = type;
            this.alertStyle = isDialog;
            this.topMarginPx = dpToPx(context, 25.0F);

            labelColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            positiveColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            negativeColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            neutralColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            titleColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            messageColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
            dividerColor = ContextCompat.getColor(context, DialogColors.clr_global_third);
        }

        /**
         * The resource is resolved to text immediately through the activity, so only the resolved
         * text is stored.
         */
        public V setMessage(@StringRes int text) {
            this.messageText = activity.getText(text);
            return (V) this;
        }

        public V setMessage(CharSequence message) {
            this.messageText = message;
            return (V) this;
        }

        /**
         * Applied to the check-box label in bindCheckBox when not null.
         */
        private Typeface labelTypeface = null;

        /**
         * Stores the text only; create() hides the title view and gives the content panel the free
         * weight when this stays empty.
         */
        public V setTitle2(CharSequence title) {
            this.titleText = title;
            return (V) this;
        }

        public V setTitle3(@StringRes int title) {
            this.titleText = activity.getText(title);
            return (V) this;
        }

        /** Same as setTitle2. */
        public V setTitle(CharSequence title) {
            return setTitle2(title);
        }

        /** Same as setTitle3. */
        public V setTitle(@StringRes int title) {
            return setTitle3(title);
        }

        /** Same as setTitle3. */
        public V setTitleRes(@StringRes int title) {
            return setTitle3(title);
        }

        /** Same as setMessage(int). */
        public V setMessageRes(@StringRes int message) {
            return setMessage(message);
        }

        /** Same as setPositiveButton(int, listener). */
        public V setPositiveButtonRes(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        /** Same as setNegativeButton(int, listener). */
        public V setNegativeButtonRes(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        /**
         * The icon above the title; null (the default) leaves the icon view hidden.
         */
        public V setIcon(Drawable icon) {
            this.iconDrawable = icon;
            return (V) this;
        }

        /**
         * The icon from a drawable resource, loaded at once from the activity.
         */
        public V setIcon(@DrawableRes int iconRes) {
            this.iconDrawable = activity.getDrawable(iconRes);
            return (V) this;
        }

        /**
         * A view shown in the content panel when there is no message; null shows none.
         */
        public V setExtra(View view) {
            this.customView = view;
            return (V) this;
        }

        /** Same as setPositiveColor. */
        public V setPositiveTextColor(@ColorInt int color) {
            return setPositiveColor(color);
        }

        /**
         * Shows the check-box panel only when checkBoxText is non-empty and hides the whole panel
         * otherwise. A supplied checkBoxDrawable is always shown, tinted with labelColor. Without
         * one, the layout's own icon drawable gets a level chosen by comparing labelColor with the
         * palette. clr_global_second gives 1, clr_t_emphasis gives 2, and clr_global_fourth or
         * clr_global_third gives 0. Any other color gives level 1 plus a tint. With the default
         * labelColor (clr_global_third) the icon gets level 0 and no tint.
         */
        private void bindCheckBox(View panelView) {
            CheckBox checkBoxView = panelView.findViewById(DialogIds.cb_dialog_check);
            TextView labelView = panelView.findViewById(DialogIds.tv_dialog_check_label);
            ImageView iconView = panelView.findViewById(DialogIds.iv_dialog_check_icon);

            if (!TextUtils.isEmpty(checkBoxText)) {
                panelView.setVisibility(View.VISIBLE);

                labelView.setText(checkBoxText);
                // A click anywhere on the panel goes to checkBoxListener, not to the check box's
                // own checked-change listener.
                panelView.setOnClickListener(checkBoxListener);
                labelView.setTextColor(labelColor);

                if (labelTypeface != null) {
                    labelView.setTypeface(labelTypeface);
                }

                if (checkBoxDrawable != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(tintDrawable(checkBoxDrawable));
                } else {
                    // Without a custom drawable the icon's visibility follows showCheckIcon, yet
                    // its level is still set below.
                    iconView.setVisibility(showCheckIcon ? View.VISIBLE : View.GONE);
                    Drawable iconDrawable = iconView.getDrawable();

                    if (labelColor == colorDefault(activity)) {
                        iconDrawable.setLevel(1);
                    } else if (labelColor == colorSecondary(activity)) {
                        iconDrawable.setLevel(2);
                    } else if (labelColor == colorTertiary(activity) || labelColor == colorPrimary(activity)) {
                        iconDrawable.setLevel(0);
                    } else {
                        iconDrawable.setLevel(1);
                        iconView.setImageDrawable(tintDrawable(iconDrawable));
                    }
                }


                if (checkedListener != null) {
                    checkBoxView.setOnCheckedChangeListener(checkedListener);
                }

                checkBoxView.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);

                // The check box's button drawable uses a different mapping from the icon.
                // clr_global_second, clr_global_fourth or clr_global_fifth give level 1, and
                // clr_t_emphasis gives 2. Everything else gives level 0 plus a tint with
                // labelColor. The default clr_global_third therefore lands in the tinted branch
                // here, unlike the icon above.
                @Nullable Drawable buttonDrawable = getCheckDrawable(checkBoxView);
                if (buttonDrawable != null) {
                    if (labelColor == colorDefault(activity)
                            || labelColor == colorTertiary(activity)
                            || labelColor == colorDisabled(activity)) {
                        buttonDrawable.setLevel(1);
                    } else if (labelColor == colorSecondary(activity)) {
                        buttonDrawable.setLevel(2);
                    } else {
                        buttonDrawable.setLevel(0);
                        checkBoxView.setButtonDrawable(tintDrawable(buttonDrawable));
                    }
                }
            } else {
                panelView.setVisibility(View.GONE);
            }
        }


        /**
         * Dismisses only when dismissOnButton is set. A BadTokenException thrown because the
         * window is already gone is swallowed, so a late click does not crash.
         */
        private void dismissSafely(Dialog dialog) {
            if (dismissOnButton) {
                try {
                    dialog.dismiss();
                } catch (WindowManager.BadTokenException e) {
                    // Window already gone — safe to ignore
                }
            }
        }

        /**
         * A button whose text is empty is hidden, and so is dividerBottom, so the divider stays
         * only when both positive and negative buttons show. Each click calls the listener first,
         * while the dialog is still showing, and then dismisses. Listeners are attached only when
         * a dialog is passed.
         */
        private void bindButtons(GeneralDialog dialog, Button positiveButton, Button negativeButton, View dividerBottom) {
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                if (dialog != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            dismissSafely(dialog);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                dividerBottom.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                if (dialog != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dismissSafely(dialog);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                dividerBottom.setVisibility(View.GONE);
            }
        }

        /**
         * A color equal to clr_global_third leaves the layout's own text color in place, so
         * explicitly setting that color has no visible effect.
         */
        private void applyButtonColors(Button positiveButton, Button negativeButton, Button neutralButton) {
            if (positiveColor != colorPrimaryAlt(activity)) {
                positiveButton.setTextColor(positiveColor);
            }
            if (negativeColor != colorPrimaryAlt(activity)) {
                negativeButton.setTextColor(negativeColor);
            }
            if (neutralColor != colorPrimaryAlt(activity)) {
                neutralButton.setTextColor(neutralColor);
            }
        }

        /**
         * Only when the title is null or empty, the message view's top margin becomes 9dp. The
         * params object is changed in place before setContentView, so the first layout picks it
         * up. The messageText and contentPanel arguments are not read.
         */
        private void adjustTopMargin(CharSequence titleText, TextView messageView, CharSequence messageText, LinearLayout contentPanel) {
            if (messageView != null && (titleText == null || TextUtils.isEmpty(titleText))) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                lp.topMargin = DensityUtils.dpToPixels(messageView.getContext(), 9.0F);
            }
        }

        /**
         * Adds 0.5 before truncating to round to the nearest pixel; for example 340dp at density
         * 2.75 gives 935 + 0.5 = 935.5, truncated to 935.
         */
        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5);
        }


        /**
         * Runs only for a blurred background on a light theme. It swaps the panel background, then
         * switches StyleManager to the dark style so the three color keys resolve to dark values.
         * It sets the switched style back afterwards. When getStyleName returned null, no restore
         * happens and the dark style remains selected.
         */
        private void applyThemeColors(TextView titleView, TextView messageView, View contentPanel, View dividerTop, View dividerMiddle, View dividerBottom) {
            if (blurBackground && !ThemeHelper.isDarkTheme(activity)) {
                if (contentPanel != null) {
                    // The bottom-sheet layout gets drawable_d04 and the others drawable_d01.
                    contentPanel.setBackgroundResource(bottomSheet ? DialogDrawables.drawable_d04 : DialogDrawables.drawable_d01);
                }
                // Temporarily switch to the dark style to read its colors, then restore
                String originalTheme = StyleManager.getStyleName(activity);
                StyleManager.setStyleName(activity, ThemeRegistry.DARK_THEME);
                if (titleView != null) {
                    titleView.setTextColor(StyleManager.getColor(activity, level1ColorKey));
                }
                if (messageView != null) {
                    messageView.setTextColor(StyleManager.getColor(activity, level2ColorKey));
                }
                if (dividerTop != null) {
                    dividerTop.setBackgroundColor(StyleManager.getColor(activity, lineColorKey));
                }
                if (dividerMiddle != null) {
                    dividerMiddle.setBackgroundColor(StyleManager.getColor(activity, lineColorKey));
                }
                if (dividerBottom != null) {
                    dividerBottom.setBackgroundColor(StyleManager.getColor(activity, lineColorKey));
                }
                if (originalTheme != null) {
                    StyleManager.setStyleName(activity, originalTheme);
                }
            }
        }

        /**
         * May return null when the button has no drawable, so callers must check before setting a
         * level.
         */
        private @Nullable Drawable getCheckDrawable(CompoundButton compoundButton) {
            Drawable drawable = compoundButton.getButtonDrawable();
            return drawable;
        }

        /**
         * Wraps the drawable so the tint also works on older platform versions; the tint is always
         * labelColor, whatever the caller's context.
         */
        private Drawable tintDrawable(Drawable drawable) {
            Drawable tintedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintedDrawable, labelColor);
            return tintedDrawable;
        }

        /**
         * The neutral button appears only when all three texts are set; for example, positive and
         * neutral text without negative text leaves the neutral button hidden.
         */
        private boolean hasAllButtons() {
            return !TextUtils.isEmpty(positiveText)
                    && !TextUtils.isEmpty(negativeText)
                    && !TextUtils.isEmpty(neutralText);
        }

        /**
         * Resolves the resource through the activity and delegates to the text variant.
         */
        public V setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            CharSequence positiveText = this.activity.getText(resId);
            return setNegativeButton(positiveText, listener);
        }

        /**
         * An empty or null text makes bindButtons hide the negative button; a null listener still
         * lets the click dismiss.
         */
        public V setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;

            return (V) this;
        }

        /**
         * Installed on the dialog only if non-null, so it does not replace a listener a subclass
         * set earlier.
         */
        public V setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;

            return (V) this;
        }

        /**
         * Resolves the resource through the activity and delegates to the text variant.
         */
        public V setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            CharSequence positiveText = this.activity.getText(resId);
            return setPositiveButton(positiveText, listener);
        }

        public V setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;

            return (V) this;
        }

        public V setPositiveColor(@ColorInt int color) {
            this.positiveColor = color;

            return (V) this;
        }

        /**
         * A BadTokenException from show() is logged instead of thrown, and the dialog is still
         * returned even though it never appeared.
         */
        public T show() {
            T dialog = this.create();
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException ignored) {
                Logger2.logError("GeneralAlertDialog", ignored);
            }
            return dialog;
        }

        /**
         * Builds the whole dialog in a fixed order. It creates the dialog and inflates the layout,
         * then sets up the window. It fills the views and wires the listeners before choosing the
         * content, and applies the backgrounds before any overrides. It copies the flags, calls
         * setContentView and finishes with the bottom-sheet background and grayscale. Later steps
         * overwrite earlier colors and backgrounds, so reordering changes the result.
         */
        public T create() {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The subclass supplies the concrete dialog here; the base createDialog throws.
            GeneralDialog dialog = createDialog(activity, DialogStyles.dialog_with_title_AlertDialog);
            // Examples: alert mode with styleType 1 and fullScreen false selects dialog_layout_3;
            // non-alert mode with bottomSheet false and styleType 0 selects dialog_layout_5;
            // bottomSheet in non-alert mode always selects dialog_layout_1.
            if (this.isDialogMode()) {
                layoutRes = this.isSmallStyle() ? (fullScreen ? DialogLayouts.dialog_layout_4 : DialogLayouts.dialog_layout_3) : DialogLayouts.dialog_layout_2;
            } else {
                layoutRes = bottomSheet ? DialogLayouts.dialog_layout_1 : (this.isSmallStyle() ? DialogLayouts.dialog_layout_6 : DialogLayouts.dialog_layout_5);
            }
            // Inflated without a parent; it is attached only by setContentView near the end.
            rootView = inflater.inflate(layoutRes, null);

            // The dim amount always applies; the bottom sheet forces bottom gravity and ignores
            // windowGravity.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(dimAmount);
                window.setGravity(bottomSheet ? Gravity.BOTTOM : windowGravity);
            }

            ImageView imageView = rootView.findViewById(DialogIds.iv_dialog_image);
            ImageView iconView = rootView.findViewById(DialogIds.iv_dialog_icon);
            TextView titleView = rootView.findViewById(DialogIds.tv_dialog_title);
            TextView messageView = rootView.findViewById(DialogIds.tv_dialog_message);
            LinearLayout customPanel = rootView.findViewById(DialogIds.ll_dialog_panel_c);
            TextView subtitleView = rootView.findViewById(DialogIds.tv_dialog_subtitle);
            Button positiveButton = rootView.findViewById(DialogIds.btn_dialog_positive);
            Button neutralButton = rootView.findViewById(DialogIds.btn_dialog_neutral);
            Button negativeButton = rootView.findViewById(DialogIds.btn_dialog_negative);
            LinearLayout contentPanel = rootView.findViewById(DialogIds.ll_dialog_panel_a);
            ImageView closeView = rootView.findViewById(DialogIds.iv_dialog_close);
            View dividerTop = rootView.findViewById(DialogIds.dialog_divider_top);
            View dividerMiddle = rootView.findViewById(DialogIds.dialog_divider_middle);
            View dividerBottom = rootView.findViewById(DialogIds.dialog_divider_bottom);
            View contentPanelRoot = rootView.findViewById(DialogIds.ll_dialog_panel_d);

            // These casts require the title and content panel to sit directly inside a
            // LinearLayout in every layout that can be chosen.
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();

            // In bottom-sheet mode the panel root stretches to full width.
            if (contentPanelRoot != null) {
                if (bottomSheet) {
                    ViewGroup.LayoutParams layoutParams = contentPanelRoot.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            }

            // The icon becomes visible only when a drawable was given; otherwise the layout's own
            // visibility stays.
            if (iconView != null) {
                if (iconDrawable != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(iconDrawable);
                }
            }

            // Only layouts 5 and 6 get their panel root clipped to a rounded rectangle with a 12dp
            // radius.
            if (contentPanelRoot != null) {
                if (layoutRes == DialogLayouts.dialog_layout_5 || layoutRes == DialogLayouts.dialog_layout_6) {
                    contentPanelRoot.setClipToOutline(true);
                    contentPanelRoot.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils2.dipIntToPixels(12));
                        }
                    });
                }
            }


            // In alert mode the image view stays visible even without a drawable; otherwise it
            // shows only when an image was set.
            if (isDialogMode() || imageDrawable != null) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (imageDrawable != null) {
                imageView.setImageDrawable(imageDrawable);
                // In alert mode a bitmap image gets a height matching its aspect ratio, computed
                // in integers from the layout-params width; for example width 300 px with a
                // 600x400 bitmap gives 300 * 400 / 600 = 200 px.
                if (isDialogMode() && ((imageDrawable instanceof BitmapDrawable) && (((BitmapDrawable) imageDrawable).getBitmap() != null))) {
                    Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
                    imageView.setLayoutParams(layoutParams);
                }
            }

            // Only alert mode applies the 25dp top margin, and only when the root's params support
            // margins.
            if (isDialogMode()) {
                if (contentPanelRoot != null) {
                    ViewGroup.LayoutParams layoutParams = contentPanelRoot.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        mLayoutParams.topMargin = topMarginPx;
                        contentPanelRoot.setLayoutParams(mLayoutParams);
                    }
                }
            }
            // Without a title the title view is hidden and the content panel takes the spare
            // weight with no top margin, keeping the message centered in the space.
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setVisibility(View.GONE);
                contentLayoutParams.weight = 1.0f;
                contentLayoutParams.topMargin = 0;
            }

            if (subtitleView != null) {
                if (!TextUtils.isEmpty(subtitleText)) {
                    subtitleView.setText(subtitleText);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            }

            // Each typeface applies only when set, so the layout's default stays otherwise.
            if (positiveTypeface != null) {
                positiveButton.setTypeface(positiveTypeface);
            }
            if (negativeTypeface != null) {
                negativeButton.setTypeface(negativeTypeface);
            }
            if (neutralTypeface != null) {
                neutralButton.setTypeface(neutralTypeface);
            }

            // Runs before bindButtons hides any button, so hidden buttons still receive their
            // colors.
            applyButtonColors(positiveButton, negativeButton, neutralButton);

            // The close view runs closeListener and then dismisses, under the same dismissOnButton
            // rule as the buttons.
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClick(v);
                        }
                        dismissSafely(dialog);
                    }
                });
            }

            if (customPanel != null) {
                bindCheckBox(customPanel);
            }

            // The neutral click calls its listener with BUTTON_NEUTRAL and then dismisses; a
            // hidden neutral button also hides dividerMiddle.
            if (hasAllButtons()) {
                neutralButton.setText(neutralText);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        dismissSafely(dialog);
                    }
                });
            } else {
                neutralButton.setVisibility(View.GONE);
                dividerMiddle.setVisibility(View.GONE);
            }

            bindButtons(dialog, positiveButton, negativeButton, dividerBottom);

            // Exactly one content path applies. A non-empty message wins, then a custom view, and
            // with neither the content panel is hidden and the title takes its weight.
            if (messageText != null && !TextUtils.isEmpty(messageText)) {
                messageView.setText(messageText);
                messageView.setGravity(contentGravity);
                // Starting at stage 2 skips the text-size step, so after layout a multi-line
                // message only gets 1.2x line spacing.
                LineSpacingFixer fixer = new LineSpacingFixer(messageView);
                fixer.stage = 2;
                messageView.post(fixer);
            } else if (customView != null) {
                // Clearing the panel also removes the message view, so the custom view replaces
                // the message area entirely.
                contentPanel.removeAllViews();
                if (customLayoutParams == null) {
                    customLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                contentPanel.addView(customView, customLayoutParams);
            } else {
                contentPanel.setVisibility(View.GONE);
                titleLayoutParams.weight = 1.0f;
            }

            // Default panel background by theme; applyThemeColors and showContentPanel may replace
            // it just after, so this must come first.
            if (contentPanelRoot != null) {
                contentPanelRoot.setBackgroundResource(ThemeHelper.isDarkTheme(activity) ? DialogDrawables.drawable_d01 : DialogDrawables.drawable_d02_0);
            }

            applyThemeColors(titleView, messageView, contentPanelRoot, dividerTop, dividerMiddle, dividerBottom);
            // Runs after applyThemeColors so these explicit colors and drawable_d03 override the
            // theme-derived ones.
            if (showContentPanel) {
                titleView.setTextColor(titleColor);
                messageView.setTextColor(messageColor);
                contentPanelRoot.setBackgroundResource(DialogDrawables.drawable_d03);
                dividerTop.setBackgroundColor(dividerColor);
                dividerMiddle.setBackgroundColor(dividerColor);
                dividerBottom.setBackgroundColor(dividerColor);
            }

            // Posted so the check runs after layout, when the content height is known; the cap is
            // 340dp.
            if (limitContentHeight) {
                contentPanel.post(new HeightLimiter(contentPanel, dpToPx(activity, 340.0F)));
            }

            // The dialog only stores these flags; the grayscale effect itself comes from
            // applyGrayscale below.
            dialog.blurred = blurBackground;
            dialog.dimmed = dimBackground;

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // Each listener is installed only if set.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // The 9dp message margin adjustment is limited to alert mode and applies only when
            // there is no title.
            if (isDialogMode()) {
                adjustTopMargin(titleText, messageView, messageText, contentPanel);
            }

            // Installs the fully configured tree; the dialog's bindViews finds these same views
            // later in onCreate.
            dialog.setContentView(rootView);

            // The bottom sheet gets a transparent window at full width. Its background stacks two
            // layers: a clr_global_first color strip with a 50dp intrinsic height, pinned to the
            // bottom, under drawable_global_primary. The stack goes on view_rect_bg, or on the
            // root view when the layout has none.
            if (window != null) {
                if (bottomSheet) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    List<Drawable> drawableList = new ArrayList<>();
                    Context context = rootView.getContext();
                    drawableList.add(createBackgroundDrawable(context, true));
                    drawableList.add(ContextCompat.getDrawable(context, DialogDrawables.drawable_global_primary));

                    Drawable combinedDrawable = new LayerDrawable(drawableList.toArray(new Drawable[0]));

                    LayerDrawable layerDrawable = (LayerDrawable) combinedDrawable;
                    layerDrawable.setLayerGravity(0, Gravity.BOTTOM);

                    View bgView = rootView.findViewById(DialogIds.view_rect_bg);
                    if (bgView == null) {
                        bgView = rootView;
                    }
                    bgView.setBackground(combinedDrawable);
                }
            }

            // Runs last so the filter covers the finished view tree.
            applyGrayscale();
            return (T) dialog;
        }

        // Subclasses must override this to supply the dialog instance.
        GeneralDialog createDialog(Activity context, int styleRes) {
            throw null;
        }

        /**
         * Subclasses may override this to force or deny alert-mode layout and behavior.
         */
        protected boolean isDialogMode() {
            return alertStyle;
        }

        /**
         * Only styleType 1 counts as small; it selects dialog_layout_3, dialog_layout_4 or
         * dialog_layout_6 depending on the other flags.
         */
        protected boolean isSmallStyle() {
            return styleType == 1;
        }

        public V setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (V) this;
        }

        /**
         * The drawable is loaded at once from the activity; create() shows it and, in alert mode,
         * sizes bitmaps by aspect ratio.
         */
        public V setImageResource(@DrawableRes int drawableRes) {
            this.imageDrawable = activity.getDrawable(drawableRes);
            return (V) this;
        }

        public V setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (V) this;
        }

        /**
         * 0.6 is passed to Window.setDimAmount in create(); windowGravity applies only when
         * bottomSheet is false.
         */
        private float dimAmount = 0.6f;
        private int windowGravity = Gravity.CENTER;
        protected boolean blurBackground = false;
        protected boolean dimBackground = false;
        protected boolean bottomSheet = false;
        /**
         * On by default, so content taller than 340dp is capped unless this is turned off.
         */
        private boolean limitContentHeight = true;

        private Typeface positiveTypeface = null;
        private Typeface negativeTypeface = null;
        private Typeface neutralTypeface = null;

        /**
         * Caps the view's height once after layout; it only ever shrinks. For example, content
         * measured at 1200 px with a cap of 935 px is set to 935, while 800 px content is left
         * alone.
         */
        private static class HeightLimiter implements Runnable {
            private View view;
            private int maxHeight;

            public HeightLimiter(View view, int maxHeight) {
                this.view = view;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                if (view.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = maxHeight;
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * A small state machine run through View.post. Stage 1 sets the text to 15dip and reposts
         * itself at stage 2. Stage 2 sets 1.2x line spacing and ends at stage 0, where nothing
         * happens. Single-line text is never changed.
         */
        private static class LineSpacingFixer implements Runnable {
            TextView textView;
            int stage = 0;

            LineSpacingFixer(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                int lineCount = textView.getLineCount();
                // The line count is read after posting because a TextView has no layout, and
                // reports zero lines, before it has been measured.
                if (lineCount <= 1) return;

                if (stage == 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    stage = 2;
                    textView.post(this);
                } else if (stage == 2) {
                    textView.setLineSpacing(0, 1.2f);
                    stage = 0;
                }
            }
        }

        /**
         * When dimBackground is set, a color matrix with zero saturation is applied through a
         * hardware layer paint, so the whole dialog renders in grayscale.
         */
        private void applyGrayscale() {
            if (dimBackground && rootView != null) {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0f);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }

        /**
         * Attached to the check-box panel in bindCheckBox.
         */
        private View.OnClickListener checkBoxListener;

        /**
         * Builds a solid clr_global_first drawable with zero insets. The top variant overrides its
         * intrinsic height to 50dp so that, in the layered bottom-sheet background, it forms a
         * fixed-height strip instead of filling the layer.
         */
        private Drawable createBackgroundDrawable(Context context, boolean isTop) {
            Drawable drawable = new ColorDrawable(ContextCompat.getColor(context, DialogColors.clr_global_first));
            if (isTop) {
                drawable = new InsetDrawable(drawable, 0, 0, 0, 0) {
                    @Override
                    public int getIntrinsicHeight() {
                        return DensityUtils.dpToPixels(context, 50.0F);
                    }
                };
            } else {
                drawable = new InsetDrawable(drawable, 0, 0, 0, 0);
            }
            return drawable;
        }
    }
}
