/*
 * A TextView that paints itself as a button: init reads an integer type from the layout
 * attributes, and buildBgAndTextColor turns it into a background drawable and text colors built
 * from the current theme. Most styles share one pattern, a StateListDrawable with a masked pressed
 * layer, enabled and disabled shapes, plus a ColorStateList for the text. The solid and
 * gradient-border styles set a single drawable and color instead. buildBgAndTextColor is public,
 * so a caller can switch the style after construction.
 */
package psdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import app.account.PassportUtils;

import resids2.ColorIds;

import app.attrs.StyleableAttrs;

@Keep
public class PB extends TextView {

    public PB(Context context) {
        this(context, null);
    }

    public PB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.buttonAttrs, defStyleAttr, defStyleRes);
        // Type 0, the default when the attribute is absent, falls through to the green style.
        int type = a.getInt(StyleableAttrs.buttonTypeAttr, 0);
        a.recycle();
        buildBgAndTextColor(type);
    }

    public void buildBgAndTextColor(int buttonType) {
        // Unlisted types, including 0, 2 and 6, get the green style; for example type 11 gives the
        // white style with 25dp corners and translucent colors, and type 4 the same colors with
        // 2dp corners.
        switch (buttonType) {
            case 1:
                buildWhiteBtn();
                break;

            case 3:
                buildLiteGreenBtn();
                break;

            case 4:
                buildLiteWhiteBtn();
                break;

            case 5:
                buildWhiteGradientBtn(2);
                break;

            case 7:
                buildBlueGreenBtn(4, false);
                break;

            case 8:
                buildBindBtn();
                break;

            case 9:
                buildUnBindBtn(3);
                break;

            case 10:
                buildUnBindBtn(4);
                break;

            case 11:
                buildWhiteBtn(25, true);
                break;

            case 12:
                buildBlueGreenBtn(4, true);
                break;

            case 13:
                buildBlueGreenBtn(8, false);
                break;

            default:
                buildGreenBtn();
                break;
        }

    }


    /**
     * Type 1: 25dp corners with the plain theme colors.
     */
    private void buildWhiteBtn() {
        buildWhiteBtn(25, false);
    }

    /**
     * Type 4: 2dp corners with the translucent theme colors.
     */
    private void buildLiteWhiteBtn() {
        buildWhiteBtn(2, true);
    }

    /**
     * isTranslucent swaps each theme color for its alternative; the corner radius and the 1dp
     * stroke are shared by both variants.
     */
    private void buildWhiteBtn(int bgCornerRadiusDp, boolean isTranslucent) {

        int strokeWidth = PassportUtils.dpToPx(1);
        int bgCornerRadius = PassportUtils.dpToPx(bgCornerRadiusDp);

        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();

        // Background for enabled but not active states
        GradientDrawable enabledWhiteDrawable = new GradientDrawable();
        enabledWhiteDrawable.setCornerRadius(bgCornerRadius);
        enabledWhiteDrawable.setColor(PassportUtils.parseColor(isTranslucent ? baseThemeColors.toastBackground : baseThemeColors.inputBackground));
        enabledWhiteDrawable.setStroke(strokeWidth, PassportUtils.parseColor(isTranslucent ? baseThemeColors.switchAccent : baseThemeColors.badgeAccent));

        // Background for disabled state
        GradientDrawable pressedWhiteDrawable = new GradientDrawable();
        pressedWhiteDrawable.setColor(PassportUtils.parseColor(isTranslucent ? baseThemeColors.toastText : baseThemeColors.inputText));
        pressedWhiteDrawable.setCornerRadius(bgCornerRadius);
        pressedWhiteDrawable.setStroke(strokeWidth, PassportUtils.parseColor(isTranslucent ? baseThemeColors.switchTint : baseThemeColors.badgeTint));

        // Mask over the enabled background for the pressed state
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(PassportUtils.parseColor(baseThemeColors.rippleShadow));
        mask.setCornerRadius(bgCornerRadius);
        // The pressed look is the enabled shape with the mask color laid on top, so no separate
        // pressed shape is needed.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{enabledWhiteDrawable, mask});

        // Background for the button - for disabled / enabled / enabled in active state
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so pressed must come
        // before enabled or a pressed, enabled button would show the plain enabled shape; the
        // empty set last is the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledWhiteDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressedWhiteDrawable);
        stateListDrawable.addState(new int[]{}, enabledWhiteDrawable);
        setBackground(stateListDrawable);

        // Text for the button - for disabled / enabled / enabled in active state
        final int enabledTextColor = PassportUtils.parseColor(isTranslucent ? baseThemeColors.sliderAccent : baseThemeColors.chipAccent);
        final int disabledTextColor = PassportUtils.parseColor(isTranslucent ? baseThemeColors.sliderTint : baseThemeColors.chipTint);
        // ColorStateList also picks the first matching entry: enabled and disabled cover the usual
        // cases, and the empty set catches the rest.
        int[] textColors = new int[]{enabledTextColor, disabledTextColor, enabledTextColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
        setTextColor(new ColorStateList(states, textColors));
    }

    /**
     * Style for type 0 and any unlisted type: 25dp corners and a solid fill.
     */
    private void buildGreenBtn() {
        buildGreenBtn(25, false);
    }

    /**
     * Type 3: 2dp corners and the gradient fill.
     */
    private void buildLiteGreenBtn() {
        buildGreenBtn(2, true);
    }

    /**
     * The translucent variant fills with a bottom-left to top-right gradient of two theme colors,
     * the plain one with a single solid color; both get the same corners and state layout.
     */
    private void buildGreenBtn(int bgCornerRadiusDp, boolean isTranslucent) {
        int bgCornerRadius = PassportUtils.dpToPx(bgCornerRadiusDp);

        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();

        // Background for enabled but not active state
        GradientDrawable enabledDrawable;
        if (isTranslucent){
            int[] colors = new int[]{PassportUtils.parseColor(baseThemeColors.successLight),
                    PassportUtils.parseColor(baseThemeColors.successAlt)};
            enabledDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
            enabledDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        } else {
            enabledDrawable = new GradientDrawable();
            enabledDrawable.setColor(PassportUtils.parseColor(baseThemeColors.progressAccent));
        }
        enabledDrawable.setCornerRadius(bgCornerRadius);

        // Background for disabled state
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(PassportUtils.parseColor(baseThemeColors.accentTint));
        pressedDrawable.setCornerRadius(bgCornerRadius);

        // Mask over the enabled background for the pressed state
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(PassportUtils.parseColor(baseThemeColors.shadowLight));
        mask.setCornerRadius(bgCornerRadius);
        // Same layout as the white style: the pressed state shows the enabled fill under the mask.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{enabledDrawable, mask});

        // Background for the button - for disabled / enabled / enabled in active state
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, enabledDrawable);
        setBackground(stateListDrawable);

        // Text for the button - for disabled / enabled / enabled in active state
        int[] textColors = new int[]{PassportUtils.parseColor(baseThemeColors.iconOnDark),
                PassportUtils.parseColor(baseThemeColors.iconOnLight),
                PassportUtils.parseColor(baseThemeColors.cardBackground),
                PassportUtils.parseColor(baseThemeColors.iconOnDark)};
        // These four state sets pair index by index with the four text colors above.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed}, new int[]{}};
        setTextColor(new ColorStateList(states, textColors));
    }

    /**
     * Unlike the stateful styles there is no state list, so this background and text color stay
     * the same when pressed or disabled.
     */
    private void buildWhiteGradientBtn(int bgCornerRadiusDp) {
        int bgCornerRadius = PassportUtils.dpToPx(bgCornerRadiusDp);

        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();

        // Gradient border
        int[] colors = new int[]{PassportUtils.parseColor(baseThemeColors.successLight),
                PassportUtils.parseColor(baseThemeColors.successAlt)};

        GradientDrawable enabledDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        enabledDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        enabledDrawable.setCornerRadius(bgCornerRadius);

        // Inner fill, inset over the gradient border
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(PassportUtils.parseColor(baseThemeColors.inputBackground));
        // The inner fill gets a fixed radius of 1px, since setCornerRadius takes pixels; the
        // rounded outline comes from the outer gradient layer.
        pressedDrawable.setCornerRadius(1.0f);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{enabledDrawable, pressedDrawable});
        int inset = PassportUtils.dpToPx(1.5f);
        // Insets layer 1, the inner fill, by 1.5dp on every side, leaving the gradient beneath
        // visible only as a thin border around it.
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);
        setBackground(layerDrawable);

        // A single text color for all states.
        setTextColor(PassportUtils.parseColor(baseThemeColors.chipAccent));
    }

    /**
     * Shared by the bind and unbind styles: one flat rounded shape and one text color, with no
     * pressed or disabled variants.
     */
    private void buildSolidBtn(int bgCornerRadiusDp, int bgColor, int textColor) {
        int bgCornerRadius = PassportUtils.dpToPx(bgCornerRadiusDp);

        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setCornerRadius(bgCornerRadius);

        setBackground(d);
        setTextColor(textColor);
    }

    /**
     * The background comes from a color resource and the text from the theme; corners are 3dp for
     * type 9 and 4dp for type 10.
     */
    private void buildUnBindBtn(int bgCornerRadiusDp) {
        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();
        buildSolidBtn(bgCornerRadiusDp,
                getResources().getColor(ColorIds.iconLarge),
                PassportUtils.parseColor(baseThemeColors.textPrimary));
    }

    /**
     * Type 8: fixed 3dp corners, with a resource background color and a theme text color as in
     * buildUnBindBtn.
     */
    private void buildBindBtn() {
        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();
        buildSolidBtn(3,
                getResources().getColor(ColorIds.colorAccent),
                PassportUtils.parseColor(baseThemeColors.accentGreenDark));
    }


    /**
     * The enabled and disabled backgrounds are three-stop bottom-left to top-right gradients whose
     * last two stops share a color, so the second half of the button is flat; isTranslucent
     * changes only the disabled text color.
     */
    private void buildBlueGreenBtn(int bgCornerRadiusDp, boolean isTranslucent) {
        int bgCornerRadius = PassportUtils.dpToPx(bgCornerRadiusDp);

        final BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();

        int enabledLeftColor = PassportUtils.parseColor(baseThemeColors.promoCyan);
        int enabledCenterColor = PassportUtils.parseColor(baseThemeColors.promoGreen);
        int enabledRightColor = PassportUtils.parseColor(baseThemeColors.promoGreen);
        int pressedLeftColor = PassportUtils.parseColor(baseThemeColors.promoBlueTint);
        int pressedCenterColor = PassportUtils.parseColor(baseThemeColors.promoGreenTint);
        int pressedRightColor = PassportUtils.parseColor(baseThemeColors.promoGreenTint);

        // Background for enabled but not active state
        int[] colors = new int[]{enabledLeftColor, enabledCenterColor, enabledRightColor};
        GradientDrawable enableDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        enableDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        enableDrawable.setCornerRadius(bgCornerRadius);

        // Background for disabled state
        colors = new int[]{pressedLeftColor, pressedCenterColor, pressedRightColor};
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        pressedDrawable.setCornerRadius(bgCornerRadius);

        // Mask over the enabled background for the pressed state
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(PassportUtils.parseColor(baseThemeColors.shadowLight));
        mask.setCornerRadius(bgCornerRadius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{enableDrawable, mask});

        // Background for the button - for disabled / enabled / enabled in active state
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Pressed is added first so it takes precedence over enabled, as in the other stateful
        // styles.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);

        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, enableDrawable);

        setBackground(stateListDrawable);

        // Text for the button - for disabled / enabled / enabled in active state
        int selectorTextColor = PassportUtils.parseColor(baseThemeColors.iconOnDark);
        // Index 1 pairs with the disabled state below; translucent buttons use a fixed color
        // string there instead of a theme color.
        int[] textColors = new int[]{selectorTextColor,
                isTranslucent ? PassportUtils.parseColor("#66FFFFFF") : PassportUtils.parseColor(baseThemeColors.iconOnLight),
                PassportUtils.parseColor(baseThemeColors.cardBackground),
                selectorTextColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed}, new int[]{}};
        setTextColor(new ColorStateList(states, textColors));
    }
}
