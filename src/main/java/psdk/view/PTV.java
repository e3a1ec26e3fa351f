/*
 * A text view built on FSTV whose text colour, and for the dialog-button levels also its
 * background, is chosen by an integer text level. The level comes from an XML attribute at
 * construction, defaulting to 1, and can be applied again later through setTextcolorLevel. Both
 * routes go through onTextcolorLevel. Levels 1 to 6 and 15 prefer a colour string from
 * PassportSdk's module API and fall back to a theme colour when that string is empty. Levels 10 to
 * 14 build rounded backgrounds with pressed and normal states from the theme. Colour strings are
 * parsed with PassportUtils.parseColor.
 */
package psdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import passport.sdk.PassportSdk;

import app.account.PassportUtils;

import r8.StyleableAttrs;

@Keep
public class PTV extends FSTV {



    public PTV(Context context) {
        this(context, null);
    }

    public PTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument constructor of the superclass chain exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PTV(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        TypedArray themeTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.textStyleable, defStyleAttr, defStyleRes);
        // The array is recycled straight after reading, because only the int level is used
        // afterwards.
        int textLevel = themeTypedArray.getInt(StyleableAttrs.textLevel, 1);
        themeTypedArray.recycle();
        onTextcolorLevel(textLevel);
    }



    /**
     * The mapping is: 0 keeps the current colour; 1 to 5 are text levels; 6 is the top bar; 10 to
     * 14 are the dialog buttons (left, right, middle, single bottom, single top); 15 is the dark
     * green; 16 is the fixed auditing colour. Any other value, such as 7 or 17, falls back to
     * level 1.
     */
    private void onTextcolorLevel(int level){
     switch (level){
         case 0:{
          useDefaultColor();
         }
         break;
         case 1:{
          setTextcolorOnLevel1();
         }
         break;
         case 2:{
          setTextcolorOnLevel2();
         }
         break;
         case 3:{
           setTextcolorOnLevel3();
         }
         break;
         case 4:{
           setTextcolorOnLevel4();
         }
         break;
         case 5:{
          setTextcolorOnLevel5();
         }
         break;
         case 6:{
             setTopBarTextColor();
         }
         break;
         case 15:{
           setTextColorGreen2();
         }
         break;
         case 10:{
            setDialogLeftText();
         }
         break;
         case 11:{
             setDialogRightText();
         }
         break;
         case 12:{
             setDialogMiddleText();
         }
         break;
         case 13:{
             setDialogOneBottomText();
         }
         break;
         case 14:{
             setDialogOneTopText();
         }
         break;
         case 16:{
             setAuditingInfoColor();
         }
         break;
         default:{
             setTextcolorOnLevel1();
         }
         break;
     }
    }
    /**
     * Chooses between two fixed colour strings based on PassportUtils.isLocalTaskRunner(). It does
     * not consult the module API or the theme.
     */
    private void setAuditingInfoColor() {
        //非跟随运营配置功能
        String defaultColor = PassportUtils.isLocalTaskRunner() ? "#F2191C21" : "#E6FFFFFF";
        setTextColor(PassportUtils.parseColor(defaultColor));
    }
    /**
     * setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left. Here only the last pair is set to radius, so only the bottom-left corner is
     * rounded. The pressed state uses surfaceLight, the normal state secondaryBackground, and the
     * text uses headerText.
     */
    private void setDialogLeftText(){
        StateListDrawable drawable = new StateListDrawable();
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(PassportUtils.parseColor(themeColor.secondaryBackground));
        int radius = PassportUtils.dpToPx(8);
        drawable1.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(PassportUtils.parseColor(themeColor.surfaceLight));
        drawable2.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        // StateListDrawable uses the first entry that matches. The empty set matches every state,
        // so it must come after the pressed entry, or the pressed colour would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        drawable.addState(new int[]{}, drawable1);
        setTextColor(PassportUtils.parseColor(themeColor.headerText));
        setBackground(drawable);
    }

    /**
     * No corner radii are set, so this background keeps all four corners square. The text uses
     * captionText instead of bodyText.
     */
    private void setDialogMiddleText(){
        StateListDrawable drawable = new StateListDrawable();
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(PassportUtils.parseColor(themeColor.secondaryBackground));
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(PassportUtils.parseColor(themeColor.surfaceLight));
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        drawable.addState(new int[]{}, drawable1);
        setTextColor(PassportUtils.parseColor(themeColor.captionText));
        setBackground(drawable);
    }

    /**
     * The third and fourth pairs are set, so both bottom corners are rounded by the radius from
     * dpToPx(8).
     */
    private void setDialogOneBottomText(){
        StateListDrawable drawable = new StateListDrawable();
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(PassportUtils.parseColor(themeColor.secondaryBackground));
        int radius = PassportUtils.dpToPx(8);
        drawable1.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(PassportUtils.parseColor(themeColor.surfaceLight));
        drawable2.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        drawable.addState(new int[]{}, drawable1);
        setTextColor(PassportUtils.parseColor(themeColor.bodyText));
        setBackground(drawable);
    }

    /**
     * Only the first two pairs are set, so the top-left and top-right corners are rounded and the
     * bottom stays square.
     */
    private void setDialogOneTopText(){
        StateListDrawable drawable = new StateListDrawable();
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(PassportUtils.parseColor(themeColor.secondaryBackground));
        int radius = PassportUtils.dpToPx(8);
        drawable1.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(PassportUtils.parseColor(themeColor.surfaceLight));
        drawable2.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        drawable.addState(new int[]{}, drawable1);
        setTextColor(PassportUtils.parseColor(themeColor.bodyText));
        setBackground(drawable);
    }

    /**
     * Only the third pair is set, so only the bottom-right corner is rounded.
     */
    private void setDialogRightText(){
        StateListDrawable drawable = new StateListDrawable();
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(PassportUtils.parseColor(themeColor.secondaryBackground));
        int radius = PassportUtils.dpToPx(8);
        drawable1.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(PassportUtils.parseColor(themeColor.surfaceLight));
        drawable2.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        drawable.addState(new int[]{}, drawable1);
        setTextColor(PassportUtils.parseColor(themeColor.bodyText));
        setBackground(drawable);
    }
    /**
     * Uses the module API's getLevel2Color when it is non-empty; otherwise it uses the theme's
     * accentGreenDark.
     */
    private void setTextColorGreen2() {
        String defaultColor = ThemeHolder.getInstance().getTheme().accentGreenDark;
        // The module API is asked twice. TextUtils.isEmpty treats both null and "" as empty and
        // selects the theme default.
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel2Color())?defaultColor:PassportSdk.getModuleApi().getLevel2Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }
    /**
     * Same override-or-default pattern for level 1, with textPrimary as the fallback. Levels 2 to
     * 5 and the top bar below follow this pattern, each with its own getter and theme key.
     */
    private void setTextcolorOnLevel1(){
        String defaultColor = ThemeHolder.getInstance().getTheme().textPrimary;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel1Color())?defaultColor:PassportSdk.getModuleApi().getLevel1Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }

    /**
     * For level 2 the fallback is textSecondary.
     */
    private void setTextcolorOnLevel2(){
        String defaultColor = ThemeHolder.getInstance().getTheme().textSecondary;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel2Color())?defaultColor:PassportSdk.getModuleApi().getLevel2Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }

    /**
     * For level 3 the fallback is textTertiary.
     */
    private void setTextcolorOnLevel3(){
        String defaultColor = ThemeHolder.getInstance().getTheme().textTertiary;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel3Color())?defaultColor:PassportSdk.getModuleApi().getLevel3Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }

    /**
     * For level 4 the fallback is accentGreen.
     */
    private void setTextcolorOnLevel4(){
        String defaultColor = ThemeHolder.getInstance().getTheme().accentGreen;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel4Color())?defaultColor:PassportSdk.getModuleApi().getLevel4Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }


    /**
     * For level 5 the fallback is accentRed.
     */
    private void setTextcolorOnLevel5(){
        String defaultColor = ThemeHolder.getInstance().getTheme().accentRed;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getLevel5Color())?defaultColor:PassportSdk.getModuleApi().getLevel5Color();
        setTextColor(PassportUtils.parseColor(resultColor));
    }

    /**
     * Level 6 uses getTopBarColor, falling back to onDarkText.
     */
    private void setTopBarTextColor(){
        String defaultColor = ThemeHolder.getInstance().getTheme().onDarkText;
        String resultColor = TextUtils.isEmpty(PassportSdk.getModuleApi().getTopBarColor())?defaultColor:PassportSdk.getModuleApi().getTopBarColor();
        setTextColor(PassportUtils.parseColor(resultColor));
    }

    /**
     * Level 0 leaves the colour set by XML or style unchanged. If another level was applied
     * earlier, its colour and any background it set are kept.
     */
    private void useDefaultColor(){

    }


    /**
     * Switching from a dialog level (10 to 14) to a plain colour level changes only the text
     * colour; the background built earlier stays in place.
     */
    public void setTextcolorLevel(int level){
        onTextcolorLevel(level);
    }


}
