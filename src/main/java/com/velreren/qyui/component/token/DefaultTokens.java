/*
 * Serves design-token values by overriding each getter of DefaultTokenTheme. Each getter first
 * looks up a fixed string key in one shared concurrent map and falls back to the inherited value
 * when that lookup yields null. Six typed finders (findFloat, findInteger, findColor, findFont,
 * findGradient, findShadow) read the map. They return null when the key is absent or the stored
 * object has the wrong type, and findColor and findFont also widen an Integer or a String into a
 * UIColor or UISize. putInteger is the only method in the class that writes to the map, storing
 * under the key returned by TokenResolver.sanitizeKey. Nothing is cached, so an override takes
 * effect on the next getter call.
 */
package com.velreren.qyui.component.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callers typed to DefaultTokenTheme get the map overrides without knowing about them. Every
 * getter here delegates to super when its finder returns null, so with an empty map this class
 * answers exactly like its superclass.
 */
public class DefaultTokens extends DefaultTokenTheme {
    /**
     * Keyed by the sanitized token name and holding values of mixed type: putInteger stores
     * Integers, and the finders also recognise Float, UIColor, UISize, String, UIGradient and
     * ShadowToken. ConcurrentHashMap lets getters read while another thread calls putInteger
     * without extra locking. It rejects null keys and null values with NullPointerException.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Looks up qy_ali_color_golden_1 through findColor, which accepts a stored UIColor as is or
     * widens a stored Integer; for example an Integer 128 becomes new UIColor(128, 128, 128). A
     * missing key or a value of any other type gives null, and the inherited color is returned
     * instead.
     */
    @Override
    public UIColor getAliColorGolden1() {
        UIColor v = findColor("qy_ali_color_golden_1");
        // The null test has to come before returning v, because every finder uses null to mean
        // both an absent key and a type mismatch, and the superclass value is the only fallback.
        return v != null ? v : super.getAliColorGolden1();
    }

    /**
     * findFloat only matches a boxed Float under qy_ali_space_compmargin_vertical_c. If an Integer
     * such as 8 sits under that key, the instanceof Float test fails, null comes back, and the
     * superclass margin is returned.
     */
    @Override
    public float getAliSpaceCompmarginVerticalC() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_c");
        // v is a Float and the superclass returns float, so the conditional is typed float and
        // unboxes v. The null check before it keeps that unboxing from throwing
        // NullPointerException.
        return v != null ? v : super.getAliSpaceCompmarginVerticalC();
    }

    /**
     * Each call repeats the map lookup for qy_ali_width_icon_xs, so a value that another thread
     * stores later is seen on the next call, with no cache to clear.
     */
    @Override
    public float getAliWidthIconXs() {
        Float v = findFloat("qy_ali_width_icon_xs");
        return v != null ? v : super.getAliWidthIconXs();
    }

    /**
     * findFont accepts a stored UISize directly, or a String that it copies into all five UISize
     * constructor arguments. Storing "10" under qy_custom_font_size_caption1_scale01 would make
     * this return new UISize("10", "10", "10", "10", "10").
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale01() {
        UISize v = findFont("qy_custom_font_size_caption1_scale01");
        return v != null ? v : super.getCustomFontSizeCaption1Scale01();
    }

    /**
     * Uses the same font path for qy_custom_font_size_h5_scale01: a UISize or String hit wins. An
     * Integer stored there is neither, so the superclass size is returned.
     */
    @Override
    public UISize getCustomFontSizeH5Scale01() {
        UISize v = findFont("qy_custom_font_size_h5_scale01");
        return v != null ? v : super.getCustomFontSizeH5Scale01();
    }

    /**
     * findInteger returns the Integer under qy_glo_color_dark_cyan_70, or null. After putInteger
     * stores 42 under a raw key that sanitizes to exactly this string, the call returns 42;
     * otherwise it returns the superclass int.
     */
    @Override
    public int getGloColorDarkCyan70() {
        Integer v = findInteger("qy_glo_color_dark_cyan_70");
        // The conditional is typed int, so v is unboxed only on the non-null branch; on the other
        // branch the superclass int is returned unchanged.
        return v != null ? v : super.getGloColorDarkCyan70();
    }

    /**
     * ConcurrentHashMap compares keys with String equality, so only an entry whose sanitized key
     * is exactly qy_glo_color_dark_light_blue_90 replaces the inherited value.
     */
    @Override
    public int getGloColorDarkLightBlue90() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_90");
        return v != null ? v : super.getGloColorDarkLightBlue90();
    }

    /**
     * A UIColor stored under qy_glo_color_light_blue_100 is ignored here, because this getter goes
     * through findInteger, which matches Integer only; the int fallback then comes from the
     * superclass.
     */
    @Override
    public int getGloColorLightBlue100() {
        Integer v = findInteger("qy_glo_color_light_blue_100");
        return v != null ? v : super.getGloColorLightBlue100();
    }

    /**
     * Returns the Integer override for qy_glo_color_light_green_20 when one is present. A second
     * putInteger under the same sanitized key replaces the first, so the latest value wins.
     */
    @Override
    public int getGloColorLightGreen20() {
        Integer v = findInteger("qy_glo_color_light_green_20");
        return v != null ? v : super.getGloColorLightGreen20();
    }

    /**
     * Reads qy_glo_color_light_red_40 without ever writing back to the map, so calling it leaves
     * the override table unchanged.
     */
    @Override
    public int getGloColorLightRed40() {
        Integer v = findInteger("qy_glo_color_light_red_40");
        return v != null ? v : super.getGloColorLightRed40();
    }

    /**
     * Resolves qy_glo_color_white_75 with findInteger. With 0 stored the result is 0, because only
     * null, not zero, triggers the superclass fallback.
     */
    @Override
    public int getGloColorWhite75() {
        Integer v = findInteger("qy_glo_color_white_75");
        return v != null ? v : super.getGloColorWhite75();
    }

    /**
     * Float lookup under qy_glo_space_7x: a Float 14f stored there is unboxed and returned as
     * 14.0, and any other stored type falls back to super.
     */
    @Override
    public float getGloSpace7x() {
        Float v = findFloat("qy_glo_space_7x");
        return v != null ? v : super.getGloSpace7x();
    }

    /**
     * Follows the same color path as golden 1, but under qy_ali_color_golden_2. Both a UIColor and
     * an Integer count as a hit, so an Integer stored by putInteger overrides this color.
     */
    @Override
    public UIColor getAliColorGolden2() {
        UIColor v = findColor("qy_ali_color_golden_2");
        return v != null ? v : super.getAliColorGolden2();
    }

    /**
     * Float-only lookup of qy_ali_space_compmargin_vertical_d. A stored Double or Integer is not a
     * Float instance, so the superclass margin stays in place.
     */
    @Override
    public float getAliSpaceCompmarginVerticalD() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_d");
        return v != null ? v : super.getAliSpaceCompmarginVerticalD();
    }

    /**
     * Returns the icon width stored as a Float under qy_ali_width_icon_xxl with no range check, so
     * negative or NaN floats pass through exactly as stored.
     */
    @Override
    public float getAliWidthIconXxl() {
        Float v = findFloat("qy_ali_width_icon_xxl");
        return v != null ? v : super.getAliWidthIconXxl();
    }

    /**
     * The _number key is distinct from qy_custom_font_size_caption1_scale01, so overriding one of
     * the two sizes leaves the other at its own lookup result.
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale01Number() {
        UISize v = findFont("qy_custom_font_size_caption1_scale01_number");
        return v != null ? v : super.getCustomFontSizeCaption1Scale01Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h5_scale01_number: a String value is expanded into five
     * equal UISize arguments, and a UISize is returned as is.
     */
    @Override
    public UISize getCustomFontSizeH5Scale01Number() {
        UISize v = findFont("qy_custom_font_size_h5_scale01_number");
        return v != null ? v : super.getCustomFontSizeH5Scale01Number();
    }

    /**
     * Reads qy_glo_color_dark_cyan_80 as an Integer. Negative ints are returned unchanged, since
     * nothing between the map and the caller checks the range.
     */
    @Override
    public int getGloColorDarkCyan80() {
        Integer v = findInteger("qy_glo_color_dark_cyan_80");
        return v != null ? v : super.getGloColorDarkCyan80();
    }

    /**
     * findInteger on qy_glo_color_dark_orange_10: a hit from putInteger is returned as the int
     * itself, and a miss defers to DefaultTokenTheme.
     */
    @Override
    public int getGloColorDarkOrange10() {
        Integer v = findInteger("qy_glo_color_dark_orange_10");
        return v != null ? v : super.getGloColorDarkOrange10();
    }

    @Override
    public int getGloColorLightBlue20() {
        Integer v = findInteger("qy_glo_color_light_blue_20");
        return v != null ? v : super.getGloColorLightBlue20();
    }

    /**
     * Only an Integer under qy_glo_color_light_green_30 overrides this getter; any other stored
     * type returns the inherited int.
     */
    @Override
    public int getGloColorLightGreen30() {
        Integer v = findInteger("qy_glo_color_light_green_30");
        return v != null ? v : super.getGloColorLightGreen30();
    }

    /**
     * Integer lookup on qy_glo_color_light_red_50. This key differs from qy_glo_color_light_red_40
     * only in its digits, and each is matched independently.
     */
    @Override
    public int getGloColorLightRed50() {
        Integer v = findInteger("qy_glo_color_light_red_50");
        return v != null ? v : super.getGloColorLightRed50();
    }

    /**
     * Calling putInteger(raw, 200) with a raw key that sanitizes to qy_glo_color_white_80 makes
     * this return 200 on the next call; before that, it returns the superclass value.
     */
    @Override
    public int getGloColorWhite80() {
        Integer v = findInteger("qy_glo_color_white_80");
        return v != null ? v : super.getGloColorWhite80();
    }

    /**
     * Float override for qy_glo_space_8x. With nothing stored under that key, the superclass
     * spacing is returned.
     */
    @Override
    public float getGloSpace8x() {
        Float v = findFloat("qy_glo_space_8x");
        return v != null ? v : super.getGloSpace8x();
    }

    /**
     * findColor for qy_ali_color_golden_3 hands back a stored UIColor as the same object, so the
     * caller and the map share one instance.
     */
    @Override
    public UIColor getAliColorGolden3() {
        UIColor v = findColor("qy_ali_color_golden_3");
        return v != null ? v : super.getAliColorGolden3();
    }

    /**
     * Reads qy_ali_space_compmargin_vertical_e with findFloat. A String stored there is not
     * parsed, so it is ignored.
     */
    @Override
    public float getAliSpaceCompmarginVerticalE() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_e");
        return v != null ? v : super.getAliSpaceCompmarginVerticalE();
    }

    /**
     * This body-1 size is a float read through findFloat, unlike the scaled variants that use
     * findFont. A String stored under qy_custom_font_size_body1 is therefore ignored rather than
     * expanded into a UISize.
     */
    @Override
    public float getCustomFontSizeBody1() {
        Float v = findFloat("qy_custom_font_size_body1");
        return v != null ? v : super.getCustomFontSizeBody1();
    }

    /**
     * Resolves through findFont under qy_custom_font_size_caption1_scale02, accepting a UISize or
     * a String and otherwise deferring to super.
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale02() {
        UISize v = findFont("qy_custom_font_size_caption1_scale02");
        return v != null ? v : super.getCustomFontSizeCaption1Scale02();
    }

    /**
     * Reads qy_custom_font_size_h5_scale02. An Integer stored by putInteger under this key is not
     * a UISize or a String, so the inherited size is kept.
     */
    @Override
    public UISize getCustomFontSizeH5Scale02() {
        UISize v = findFont("qy_custom_font_size_h5_scale02");
        return v != null ? v : super.getCustomFontSizeH5Scale02();
    }

    /**
     * Returns the stored Integer for qy_glo_color_dark_cyan_90. A Float stored there does not
     * count, so the superclass int is used.
     */
    @Override
    public int getGloColorDarkCyan90() {
        Integer v = findInteger("qy_glo_color_dark_cyan_90");
        return v != null ? v : super.getGloColorDarkCyan90();
    }

    /**
     * dark_orange_100 is a separate key from dark_orange_10. The map needs an exact match, so the
     * two shades are overridden independently even though one key is a prefix of the other.
     */
    @Override
    public int getGloColorDarkOrange100() {
        Integer v = findInteger("qy_glo_color_dark_orange_100");
        return v != null ? v : super.getGloColorDarkOrange100();
    }

    /**
     * Integer lookup on qy_glo_color_light_blue_30, falling back to the superclass on a miss.
     */
    @Override
    public int getGloColorLightBlue30() {
        Integer v = findInteger("qy_glo_color_light_blue_30");
        return v != null ? v : super.getGloColorLightBlue30();
    }

    /**
     * Reads qy_glo_color_light_green_40 as Integer. The same key stored twice keeps only the later
     * value.
     */
    @Override
    public int getGloColorLightGreen40() {
        Integer v = findInteger("qy_glo_color_light_green_40");
        return v != null ? v : super.getGloColorLightGreen40();
    }

    /**
     * findInteger on qy_glo_color_light_red_60: only an Integer hit overrides, and the null from
     * an absent key defers to the superclass int.
     */
    @Override
    public int getGloColorLightRed60() {
        Integer v = findInteger("qy_glo_color_light_red_60");
        return v != null ? v : super.getGloColorLightRed60();
    }

    /**
     * Each call on qy_glo_color_white_85 does one map get, so the result reflects the latest
     * completed put for that key.
     */
    @Override
    public int getGloColorWhite85() {
        Integer v = findInteger("qy_glo_color_white_85");
        return v != null ? v : super.getGloColorWhite85();
    }

    /**
     * qy_glo_space_9 and qy_glo_space_9x (read by getGloSpace9x) are different keys, so storing
     * one leaves the other at its inherited value.
     */
    @Override
    public float getGloSpace9() {
        Float v = findFloat("qy_glo_space_9");
        return v != null ? v : super.getGloSpace9();
    }

    /**
     * Goes through findColor. An Integer stored under qy_ali_color_golden_4, say 64, becomes a
     * fresh new UIColor(64, 64, 64) on every call rather than a shared instance.
     */
    @Override
    public UIColor getAliColorGolden4() {
        UIColor v = findColor("qy_ali_color_golden_4");
        return v != null ? v : super.getAliColorGolden4();
    }

    /**
     * Reads the vertical margin F as a Float from qy_ali_space_compmargin_vertical_f, and the
     * superclass margin otherwise.
     */
    @Override
    public float getAliSpaceCompmarginVerticalF() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_f");
        return v != null ? v : super.getAliSpaceCompmarginVerticalF();
    }

    /**
     * Returns a float, not a UISize: qy_custom_font_size_body1_number goes through findFloat, so a
     * UISize stored under it is ignored.
     */
    @Override
    public float getCustomFontSizeBody1Number() {
        Float v = findFloat("qy_custom_font_size_body1_number");
        return v != null ? v : super.getCustomFontSizeBody1Number();
    }

    /**
     * Font lookup for qy_custom_font_size_caption1_scale02_number; a stored UISize is returned by
     * reference.
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale02Number() {
        UISize v = findFont("qy_custom_font_size_caption1_scale02_number");
        return v != null ? v : super.getCustomFontSizeCaption1Scale02Number();
    }

    /**
     * Either branch of findFont, UISize or String, makes this call return without consulting the
     * superclass.
     */
    @Override
    public UISize getCustomFontSizeH5Scale02Number() {
        UISize v = findFont("qy_custom_font_size_h5_scale02_number");
        return v != null ? v : super.getCustomFontSizeH5Scale02Number();
    }

    /**
     * Integer override for qy_glo_color_dark_deep_orange_10. The deep_orange and orange keys are
     * distinct strings, so overriding one palette leaves the other alone.
     */
    @Override
    public int getGloColorDarkDeepOrange10() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_10");
        return v != null ? v : super.getGloColorDarkDeepOrange10();
    }

    /**
     * Reads qy_glo_color_dark_orange_20 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange20() {
        Integer v = findInteger("qy_glo_color_dark_orange_20");
        return v != null ? v : super.getGloColorDarkOrange20();
    }

    /**
     * A hit on qy_glo_color_light_blue_40 returns the stored int. Zero and negative values count
     * as hits, because only null falls back.
     */
    @Override
    public int getGloColorLightBlue40() {
        Integer v = findInteger("qy_glo_color_light_blue_40");
        return v != null ? v : super.getGloColorLightBlue40();
    }

    /**
     * Integer lookup on qy_glo_color_light_green_50, with the superclass value on a miss.
     */
    @Override
    public int getGloColorLightGreen50() {
        Integer v = findInteger("qy_glo_color_light_green_50");
        return v != null ? v : super.getGloColorLightGreen50();
    }

    /**
     * Reads qy_glo_color_light_red_70 through findInteger; a stored Float or UIColor is ignored.
     */
    @Override
    public int getGloColorLightRed70() {
        Integer v = findInteger("qy_glo_color_light_red_70");
        return v != null ? v : super.getGloColorLightRed70();
    }

    /**
     * Reads qy_glo_color_white_90 through findInteger. A stored UIColor is skipped here, even
     * though findColor accepts one for the color getters.
     */
    @Override
    public int getGloColorWhite90() {
        Integer v = findInteger("qy_glo_color_white_90");
        return v != null ? v : super.getGloColorWhite90();
    }

    /**
     * Float lookup of qy_glo_space_9x; it pairs with getGloSpace9, which reads the key without the
     * x suffix.
     */
    @Override
    public float getGloSpace9x() {
        Float v = findFloat("qy_glo_space_9x");
        return v != null ? v : super.getGloSpace9x();
    }

    /**
     * findGradient returns only a stored UIGradient and converts no other type. putInteger stores
     * Integer values, which findGradient does not accept, so under this key only a UIGradient
     * object replaces the superclass gradient.
     */
    @Override
    public UIGradient getAliColorGradientBrand() {
        UIGradient v = findGradient("qy_ali_color_gradient_brand");
        return v != null ? v : super.getAliColorGradientBrand();
    }

    @Override
    public float getAliSpaceCompmarginVerticalI() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_i");
        return v != null ? v : super.getAliSpaceCompmarginVerticalI();
    }

    /**
     * Reads qy_custom_font_size_body1_scale01 through findFont, so unlike getCustomFontSizeBody1,
     * a String stored here does produce a value.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale01() {
        UISize v = findFont("qy_custom_font_size_body1_scale01");
        return v != null ? v : super.getCustomFontSizeBody1Scale01();
    }

    /**
     * Font lookup for qy_custom_font_size_caption1_scale03, falling back to the inherited UISize.
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale03() {
        UISize v = findFont("qy_custom_font_size_caption1_scale03");
        return v != null ? v : super.getCustomFontSizeCaption1Scale03();
    }

    /**
     * findFont does not parse the String under qy_custom_font_size_h5_scale03; it only copies the
     * reference into all five UISize arguments.
     */
    @Override
    public UISize getCustomFontSizeH5Scale03() {
        UISize v = findFont("qy_custom_font_size_h5_scale03");
        return v != null ? v : super.getCustomFontSizeH5Scale03();
    }

    /**
     * Override via findInteger on qy_glo_color_dark_deep_orange_100, a key distinct from the _10
     * key read by getGloColorDarkDeepOrange10.
     */
    @Override
    public int getGloColorDarkDeepOrange100() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_100");
        return v != null ? v : super.getGloColorDarkDeepOrange100();
    }

    /**
     * Reads qy_glo_color_dark_orange_30 as Integer or returns the superclass value.
     */
    @Override
    public int getGloColorDarkOrange30() {
        Integer v = findInteger("qy_glo_color_dark_orange_30");
        return v != null ? v : super.getGloColorDarkOrange30();
    }

    /**
     * Resolves qy_glo_color_light_blue_50 to the stored Integer or to the superclass value. The
     * key is a non-null literal, so ConcurrentHashMap.get does not throw here.
     */
    @Override
    public int getGloColorLightBlue50() {
        Integer v = findInteger("qy_glo_color_light_blue_50");
        return v != null ? v : super.getGloColorLightBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_60.
     */
    @Override
    public int getGloColorLightGreen60() {
        Integer v = findInteger("qy_glo_color_light_green_60");
        return v != null ? v : super.getGloColorLightGreen60();
    }

    /**
     * Reads qy_glo_color_light_red_80; an absent entry and a non-Integer entry both lead to super.
     */
    @Override
    public int getGloColorLightRed80() {
        Integer v = findInteger("qy_glo_color_light_red_80");
        return v != null ? v : super.getGloColorLightRed80();
    }

    /**
     * Integer override for qy_glo_color_white_95, which is a different key from
     * qy_glo_color_white_90.
     */
    @Override
    public int getGloColorWhite95() {
        Integer v = findInteger("qy_glo_color_white_95");
        return v != null ? v : super.getGloColorWhite95();
    }

    /**
     * findFloat under qy_glo_width_10x. An Integer 10 stored there is not converted to 10f, so the
     * superclass width is returned.
     */
    @Override
    public float getGloWidth10x() {
        Float v = findFloat("qy_glo_width_10x");
        return v != null ? v : super.getGloWidth10x();
    }

    /**
     * Overriding the white gradient needs a UIGradient object under qy_ali_color_gradient_white;
     * for any other value the superclass gradient is returned.
     */
    @Override
    public UIGradient getAliColorGradientWhite() {
        UIGradient v = findGradient("qy_ali_color_gradient_white");
        return v != null ? v : super.getAliColorGradientWhite();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_j.
     */
    @Override
    public float getAliSpaceCompmarginVerticalJ() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_j");
        return v != null ? v : super.getAliSpaceCompmarginVerticalJ();
    }

    /**
     * Through findFont, the String branch builds a new UISize on each call, so two calls return
     * equal-content but separate objects.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale01Number() {
        UISize v = findFont("qy_custom_font_size_body1_scale01_number");
        return v != null ? v : super.getCustomFontSizeBody1Scale01Number();
    }

    /**
     * Font lookup for qy_custom_font_size_caption1_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeCaption1Scale03Number() {
        UISize v = findFont("qy_custom_font_size_caption1_scale03_number");
        return v != null ? v : super.getCustomFontSizeCaption1Scale03Number();
    }

    /**
     * Reads qy_custom_font_size_h5_scale03_number through findFont, with UISize checked before
     * String.
     */
    @Override
    public UISize getCustomFontSizeH5Scale03Number() {
        UISize v = findFont("qy_custom_font_size_h5_scale03_number");
        return v != null ? v : super.getCustomFontSizeH5Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_20.
     */
    @Override
    public int getGloColorDarkDeepOrange20() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_20");
        return v != null ? v : super.getGloColorDarkDeepOrange20();
    }

    /**
     * Reads qy_glo_color_dark_orange_40 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange40() {
        Integer v = findInteger("qy_glo_color_dark_orange_40");
        return v != null ? v : super.getGloColorDarkOrange40();
    }

    /**
     * Returns the Integer under qy_glo_color_light_blue_60 or the inherited value.
     */
    @Override
    public int getGloColorLightBlue60() {
        Integer v = findInteger("qy_glo_color_light_blue_60");
        return v != null ? v : super.getGloColorLightBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_70.
     */
    @Override
    public int getGloColorLightGreen70() {
        Integer v = findInteger("qy_glo_color_light_green_70");
        return v != null ? v : super.getGloColorLightGreen70();
    }

    /**
     * findInteger on qy_glo_color_light_red_90, falling back to the inherited int on a miss.
     */
    @Override
    public int getGloColorLightRed90() {
        Integer v = findInteger("qy_glo_color_light_red_90");
        return v != null ? v : super.getGloColorLightRed90();
    }

    /**
     * Reads this font family token as a Float. The key keeps upper-case letters,
     * qy_glo_font_family_IQYHT_Black, and map lookup is case-sensitive, so a stored key must match
     * that casing exactly.
     */
    @Override
    public float getGloFontFamilyIqyhtBlack() {
        Float v = findFloat("qy_glo_font_family_IQYHT_Black");
        return v != null ? v : super.getGloFontFamilyIqyhtBlack();
    }

    /**
     * Float override for qy_glo_width_11x, or the superclass value otherwise.
     */
    @Override
    public float getGloWidth11x() {
        Float v = findFloat("qy_glo_width_11x");
        return v != null ? v : super.getGloWidth11x();
    }

    /**
     * Only a UIGradient under qy_ali_color_gradient_white_elevated overrides this getter; the
     * plain white gradient key is a separate entry.
     */
    @Override
    public UIGradient getAliColorGradientWhiteElevated() {
        UIGradient v = findGradient("qy_ali_color_gradient_white_elevated");
        return v != null ? v : super.getAliColorGradientWhiteElevated();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_l.
     */
    @Override
    public float getAliSpaceCompmarginVerticalL() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_l");
        return v != null ? v : super.getAliSpaceCompmarginVerticalL();
    }

    /**
     * Font lookup for qy_custom_font_size_body1_scale02.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale02() {
        UISize v = findFont("qy_custom_font_size_body1_scale02");
        return v != null ? v : super.getCustomFontSizeBody1Scale02();
    }

    /**
     * The caption 2 base size is a float read with findFloat from qy_custom_font_size_caption2,
     * while its scaled variants use findFont.
     */
    @Override
    public float getCustomFontSizeCaption2() {
        Float v = findFloat("qy_custom_font_size_caption2");
        return v != null ? v : super.getCustomFontSizeCaption2();
    }

    /**
     * Reads the full border radius as a Float from qy_glo_border_radius_full; with no Float
     * stored, the superclass radius is returned.
     */
    @Override
    public float getGloBorderRadiusFull() {
        Float v = findFloat("qy_glo_border_radius_full");
        return v != null ? v : super.getGloBorderRadiusFull();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_30.
     */
    @Override
    public int getGloColorDarkDeepOrange30() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_30");
        return v != null ? v : super.getGloColorDarkDeepOrange30();
    }

    /**
     * Reads qy_glo_color_dark_orange_50 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange50() {
        Integer v = findInteger("qy_glo_color_dark_orange_50");
        return v != null ? v : super.getGloColorDarkOrange50();
    }

    /**
     * Integer lookup for qy_glo_color_light_blue_70.
     */
    @Override
    public int getGloColorLightBlue70() {
        Integer v = findInteger("qy_glo_color_light_blue_70");
        return v != null ? v : super.getGloColorLightBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_80.
     */
    @Override
    public int getGloColorLightGreen80() {
        Integer v = findInteger("qy_glo_color_light_green_80");
        return v != null ? v : super.getGloColorLightGreen80();
    }

    /**
     * Uses findInteger on qy_glo_color_light_yellow_10. The yellow_100 key is separate and is read
     * by getGloColorLightYellow100.
     */
    @Override
    public int getGloColorLightYellow10() {
        Integer v = findInteger("qy_glo_color_light_yellow_10");
        return v != null ? v : super.getGloColorLightYellow10();
    }

    /**
     * Reads the font family as a Float. The mixed-case key qy_glo_font_family_IQYHT_Bold must be
     * matched exactly by the stored key.
     */
    @Override
    public float getGloFontFamilyIqyhtBold() {
        Float v = findFloat("qy_glo_font_family_IQYHT_Bold");
        return v != null ? v : super.getGloFontFamilyIqyhtBold();
    }

    /**
     * Float lookup on qy_glo_width_12x.
     */
    @Override
    public float getGloWidth12x() {
        Float v = findFloat("qy_glo_width_12x");
        return v != null ? v : super.getGloWidth12x();
    }

    /**
     * findColor on qy_ali_color_group_bg_primary turns a stored Integer into a UIColor with that
     * int in all three constructor slots.
     */
    @Override
    public UIColor getAliColorGroupBgPrimary() {
        UIColor v = findColor("qy_ali_color_group_bg_primary");
        return v != null ? v : super.getAliColorGroupBgPrimary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_m.
     */
    @Override
    public float getAliSpaceCompmarginVerticalM() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_m");
        return v != null ? v : super.getAliSpaceCompmarginVerticalM();
    }

    /**
     * Font lookup for qy_custom_font_size_body1_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale02Number() {
        UISize v = findFont("qy_custom_font_size_body1_scale02_number");
        return v != null ? v : super.getCustomFontSizeBody1Scale02Number();
    }

    /**
     * Returns a float through findFloat. A String stored under qy_custom_font_size_caption2_number
     * is not parsed.
     */
    @Override
    public float getCustomFontSizeCaption2Number() {
        Float v = findFloat("qy_custom_font_size_caption2_number");
        return v != null ? v : super.getCustomFontSizeCaption2Number();
    }

    /**
     * Reads a Float override from qy_glo_border_radius_l.
     */
    @Override
    public float getGloBorderRadiusL() {
        Float v = findFloat("qy_glo_border_radius_l");
        return v != null ? v : super.getGloBorderRadiusL();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_40.
     */
    @Override
    public int getGloColorDarkDeepOrange40() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_40");
        return v != null ? v : super.getGloColorDarkDeepOrange40();
    }

    /**
     * Reads qy_glo_color_dark_orange_60 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange60() {
        Integer v = findInteger("qy_glo_color_dark_orange_60");
        return v != null ? v : super.getGloColorDarkOrange60();
    }

    /**
     * Integer lookup for qy_glo_color_light_blue_80.
     */
    @Override
    public int getGloColorLightBlue80() {
        Integer v = findInteger("qy_glo_color_light_blue_80");
        return v != null ? v : super.getGloColorLightBlue80();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_90.
     */
    @Override
    public int getGloColorLightGreen90() {
        Integer v = findInteger("qy_glo_color_light_green_90");
        return v != null ? v : super.getGloColorLightGreen90();
    }

    /**
     * An Integer under qy_glo_color_light_yellow_100 is returned unboxed; any other stored type is
     * ignored.
     */
    @Override
    public int getGloColorLightYellow100() {
        Integer v = findInteger("qy_glo_color_light_yellow_100");
        return v != null ? v : super.getGloColorLightYellow100();
    }

    /**
     * Float lookup on the mixed-case key qy_glo_font_family_IQYHT_Medium; a miss returns the
     * superclass value.
     */
    @Override
    public float getGloFontFamilyIqyhtMedium() {
        Float v = findFloat("qy_glo_font_family_IQYHT_Medium");
        return v != null ? v : super.getGloFontFamilyIqyhtMedium();
    }

    /**
     * Float lookup on qy_glo_width_13x.
     */
    @Override
    public float getGloWidth13x() {
        Float v = findFloat("qy_glo_width_13x");
        return v != null ? v : super.getGloWidth13x();
    }

    /**
     * findColor on qy_ali_color_group_bg_primary_elevated, a different key from the one read by
     * getAliColorGroupBgPrimary.
     */
    @Override
    public UIColor getAliColorGroupBgPrimaryElevated() {
        UIColor v = findColor("qy_ali_color_group_bg_primary_elevated");
        return v != null ? v : super.getAliColorGroupBgPrimaryElevated();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_n.
     */
    @Override
    public float getAliSpaceCompmarginVerticalN() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_n");
        return v != null ? v : super.getAliSpaceCompmarginVerticalN();
    }

    /**
     * Font lookup for qy_custom_font_size_body1_scale03.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale03() {
        UISize v = findFont("qy_custom_font_size_body1_scale03");
        return v != null ? v : super.getCustomFontSizeBody1Scale03();
    }

    /**
     * Uses findFont, so a String or a UISize stored under qy_custom_font_size_caption2_scale01
     * overrides it.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale01() {
        UISize v = findFont("qy_custom_font_size_caption2_scale01");
        return v != null ? v : super.getCustomFontSizeCaption2Scale01();
    }

    /**
     * Reads qy_glo_border_radius_m; only a Float hit overrides.
     */
    @Override
    public float getGloBorderRadiusM() {
        Float v = findFloat("qy_glo_border_radius_m");
        return v != null ? v : super.getGloBorderRadiusM();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_50.
     */
    @Override
    public int getGloColorDarkDeepOrange50() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_50");
        return v != null ? v : super.getGloColorDarkDeepOrange50();
    }

    /**
     * Reads qy_glo_color_dark_orange_70 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange70() {
        Integer v = findInteger("qy_glo_color_dark_orange_70");
        return v != null ? v : super.getGloColorDarkOrange70();
    }

    /**
     * Integer lookup for qy_glo_color_light_blue_90.
     */
    @Override
    public int getGloColorLightBlue90() {
        Integer v = findInteger("qy_glo_color_light_blue_90");
        return v != null ? v : super.getGloColorLightBlue90();
    }

    /**
     * Reads qy_glo_color_light_light_blue_10, a key distinct from qy_glo_color_light_blue_10,
     * which getGloColorLightBlue10 uses.
     */
    @Override
    public int getGloColorLightLightBlue10() {
        Integer v = findInteger("qy_glo_color_light_light_blue_10");
        return v != null ? v : super.getGloColorLightLightBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_20.
     */
    @Override
    public int getGloColorLightYellow20() {
        Integer v = findInteger("qy_glo_color_light_yellow_20");
        return v != null ? v : super.getGloColorLightYellow20();
    }

    /**
     * Float lookup on qy_glo_font_family_IQYHT_Regular, with its case kept exactly.
     */
    @Override
    public float getGloFontFamilyIqyhtRegular() {
        Float v = findFloat("qy_glo_font_family_IQYHT_Regular");
        return v != null ? v : super.getGloFontFamilyIqyhtRegular();
    }

    /**
     * Float lookup on qy_glo_width_14x.
     */
    @Override
    public float getGloWidth14x() {
        Float v = findFloat("qy_glo_width_14x");
        return v != null ? v : super.getGloWidth14x();
    }

    /**
     * Through findColor, an existing UIColor is returned by reference and an Integer is wrapped
     * into a new UIColor.
     */
    @Override
    public UIColor getAliColorGroupBgSecondary() {
        UIColor v = findColor("qy_ali_color_group_bg_secondary");
        return v != null ? v : super.getAliColorGroupBgSecondary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_o.
     */
    @Override
    public float getAliSpaceCompmarginVerticalO() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_o");
        return v != null ? v : super.getAliSpaceCompmarginVerticalO();
    }

    /**
     * Font lookup for qy_custom_font_size_body1_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeBody1Scale03Number() {
        UISize v = findFont("qy_custom_font_size_body1_scale03_number");
        return v != null ? v : super.getCustomFontSizeBody1Scale03Number();
    }

    /**
     * Font lookup for qy_custom_font_size_caption2_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale01Number() {
        UISize v = findFont("qy_custom_font_size_caption2_scale01_number");
        return v != null ? v : super.getCustomFontSizeCaption2Scale01Number();
    }

    /**
     * Float override from qy_glo_border_radius_s, or the inherited value.
     */
    @Override
    public float getGloBorderRadiusS() {
        Float v = findFloat("qy_glo_border_radius_s");
        return v != null ? v : super.getGloBorderRadiusS();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_60.
     */
    @Override
    public int getGloColorDarkDeepOrange60() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_60");
        return v != null ? v : super.getGloColorDarkDeepOrange60();
    }

    /**
     * Reads qy_glo_color_dark_orange_80 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange80() {
        Integer v = findInteger("qy_glo_color_dark_orange_80");
        return v != null ? v : super.getGloColorDarkOrange80();
    }

    /**
     * Uses findInteger. The cyan_100 key read further down is separate, so the two are overridden
     * independently.
     */
    @Override
    public int getGloColorLightCyan10() {
        Integer v = findInteger("qy_glo_color_light_cyan_10");
        return v != null ? v : super.getGloColorLightCyan10();
    }

    /**
     * Integer override keyed by qy_glo_color_light_light_blue_100.
     */
    @Override
    public int getGloColorLightLightBlue100() {
        Integer v = findInteger("qy_glo_color_light_light_blue_100");
        return v != null ? v : super.getGloColorLightLightBlue100();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_30.
     */
    @Override
    public int getGloColorLightYellow30() {
        Integer v = findInteger("qy_glo_color_light_yellow_30");
        return v != null ? v : super.getGloColorLightYellow30();
    }

    /**
     * Resolves through findFont under qy_glo_font_size_btn_1: the UISize branch is tried first,
     * then the String branch, then the superclass.
     */
    @Override
    public UISize getGloFontSizeBtn1() {
        UISize v = findFont("qy_glo_font_size_btn_1");
        return v != null ? v : super.getGloFontSizeBtn1();
    }

    /**
     * Float lookup on qy_glo_width_15x.
     */
    @Override
    public float getGloWidth15x() {
        Float v = findFloat("qy_glo_width_15x");
        return v != null ? v : super.getGloWidth15x();
    }

    /**
     * findColor on qy_ali_color_group_bg_secondary_elevated.
     */
    @Override
    public UIColor getAliColorGroupBgSecondaryElevated() {
        UIColor v = findColor("qy_ali_color_group_bg_secondary_elevated");
        return v != null ? v : super.getAliColorGroupBgSecondaryElevated();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_p.
     */
    @Override
    public float getAliSpaceCompmarginVerticalP() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_p");
        return v != null ? v : super.getAliSpaceCompmarginVerticalP();
    }

    /**
     * The body 2 base size is a float read through findFloat from qy_custom_font_size_body2.
     */
    @Override
    public float getCustomFontSizeBody2() {
        Float v = findFloat("qy_custom_font_size_body2");
        return v != null ? v : super.getCustomFontSizeBody2();
    }

    /**
     * Font lookup for qy_custom_font_size_caption2_scale02.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale02() {
        UISize v = findFont("qy_custom_font_size_caption2_scale02");
        return v != null ? v : super.getCustomFontSizeCaption2Scale02();
    }

    /**
     * Reads a Float from qy_glo_border_radius_xl.
     */
    @Override
    public float getGloBorderRadiusXl() {
        Float v = findFloat("qy_glo_border_radius_xl");
        return v != null ? v : super.getGloBorderRadiusXl();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_70.
     */
    @Override
    public int getGloColorDarkDeepOrange70() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_70");
        return v != null ? v : super.getGloColorDarkDeepOrange70();
    }

    /**
     * Reads qy_glo_color_dark_orange_90 through findInteger.
     */
    @Override
    public int getGloColorDarkOrange90() {
        Integer v = findInteger("qy_glo_color_dark_orange_90");
        return v != null ? v : super.getGloColorDarkOrange90();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_100.
     */
    @Override
    public int getGloColorLightCyan100() {
        Integer v = findInteger("qy_glo_color_light_cyan_100");
        return v != null ? v : super.getGloColorLightCyan100();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_20.
     */
    @Override
    public int getGloColorLightLightBlue20() {
        Integer v = findInteger("qy_glo_color_light_light_blue_20");
        return v != null ? v : super.getGloColorLightLightBlue20();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_40.
     */
    @Override
    public int getGloColorLightYellow40() {
        Integer v = findInteger("qy_glo_color_light_yellow_40");
        return v != null ? v : super.getGloColorLightYellow40();
    }

    /**
     * findFont on qy_glo_font_size_btn_2, a separate entry from btn_1.
     */
    @Override
    public UISize getGloFontSizeBtn2() {
        UISize v = findFont("qy_glo_font_size_btn_2");
        return v != null ? v : super.getGloFontSizeBtn2();
    }

    /**
     * Float lookup on qy_glo_width_16x.
     */
    @Override
    public float getGloWidth16x() {
        Float v = findFloat("qy_glo_width_16x");
        return v != null ? v : super.getGloWidth16x();
    }

    /**
     * findColor on qy_ali_color_icon_anti; an Integer override is widened into a three-argument
     * UIColor.
     */
    @Override
    public UIColor getAliColorIconAnti() {
        UIColor v = findColor("qy_ali_color_icon_anti");
        return v != null ? v : super.getAliColorIconAnti();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_q.
     */
    @Override
    public float getAliSpaceCompmarginVerticalQ() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_q");
        return v != null ? v : super.getAliSpaceCompmarginVerticalQ();
    }

    /**
     * Float lookup on qy_custom_font_size_body2_number.
     */
    @Override
    public float getCustomFontSizeBody2Number() {
        Float v = findFloat("qy_custom_font_size_body2_number");
        return v != null ? v : super.getCustomFontSizeBody2Number();
    }

    /**
     * Font lookup for qy_custom_font_size_caption2_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale02Number() {
        UISize v = findFont("qy_custom_font_size_caption2_scale02_number");
        return v != null ? v : super.getCustomFontSizeCaption2Scale02Number();
    }

    /**
     * Float lookup on qy_glo_border_radius_xs; the xxs getter further down reads its own key.
     */
    @Override
    public float getGloBorderRadiusXs() {
        Float v = findFloat("qy_glo_border_radius_xs");
        return v != null ? v : super.getGloBorderRadiusXs();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_80.
     */
    @Override
    public int getGloColorDarkDeepOrange80() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_80");
        return v != null ? v : super.getGloColorDarkDeepOrange80();
    }

    /**
     * findInteger on qy_glo_color_dark_pink_10.
     */
    @Override
    public int getGloColorDarkPink10() {
        Integer v = findInteger("qy_glo_color_dark_pink_10");
        return v != null ? v : super.getGloColorDarkPink10();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_20.
     */
    @Override
    public int getGloColorLightCyan20() {
        Integer v = findInteger("qy_glo_color_light_cyan_20");
        return v != null ? v : super.getGloColorLightCyan20();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_30.
     */
    @Override
    public int getGloColorLightLightBlue30() {
        Integer v = findInteger("qy_glo_color_light_light_blue_30");
        return v != null ? v : super.getGloColorLightLightBlue30();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_50.
     */
    @Override
    public int getGloColorLightYellow50() {
        Integer v = findInteger("qy_glo_color_light_yellow_50");
        return v != null ? v : super.getGloColorLightYellow50();
    }

    /**
     * findFont on qy_glo_font_size_cn_1. Keys with an extra numeric segment, such as cn_2_1, are
     * separate entries with their own getters.
     */
    @Override
    public UISize getGloFontSizeCn1() {
        UISize v = findFont("qy_glo_font_size_cn_1");
        return v != null ? v : super.getGloFontSizeCn1();
    }

    /**
     * Float lookup on qy_glo_width_17x.
     */
    @Override
    public float getGloWidth17x() {
        Float v = findFloat("qy_glo_width_17x");
        return v != null ? v : super.getGloWidth17x();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_r.
     */
    @Override
    public float getAliSpaceCompmarginVerticalR() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_r");
        return v != null ? v : super.getAliSpaceCompmarginVerticalR();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale01.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale01() {
        UISize v = findFont("qy_custom_font_size_body2_scale01");
        return v != null ? v : super.getCustomFontSizeBody2Scale01();
    }

    /**
     * Font lookup for qy_custom_font_size_caption2_scale03.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale03() {
        UISize v = findFont("qy_custom_font_size_caption2_scale03");
        return v != null ? v : super.getCustomFontSizeCaption2Scale03();
    }

    /**
     * Float lookup on qy_glo_border_radius_xxs, or the inherited value.
     */
    @Override
    public float getGloBorderRadiusXxs() {
        Float v = findFloat("qy_glo_border_radius_xxs");
        return v != null ? v : super.getGloBorderRadiusXxs();
    }

    /**
     * Integer lookup for qy_glo_color_dark_deep_orange_90.
     */
    @Override
    public int getGloColorDarkDeepOrange90() {
        Integer v = findInteger("qy_glo_color_dark_deep_orange_90");
        return v != null ? v : super.getGloColorDarkDeepOrange90();
    }

    /**
     * Reads qy_glo_color_dark_pink_100, a key distinct from dark_pink_10 despite the shared
     * prefix.
     */
    @Override
    public int getGloColorDarkPink100() {
        Integer v = findInteger("qy_glo_color_dark_pink_100");
        return v != null ? v : super.getGloColorDarkPink100();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_30.
     */
    @Override
    public int getGloColorLightCyan30() {
        Integer v = findInteger("qy_glo_color_light_cyan_30");
        return v != null ? v : super.getGloColorLightCyan30();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_40.
     */
    @Override
    public int getGloColorLightLightBlue40() {
        Integer v = findInteger("qy_glo_color_light_light_blue_40");
        return v != null ? v : super.getGloColorLightLightBlue40();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_60.
     */
    @Override
    public int getGloColorLightYellow60() {
        Integer v = findInteger("qy_glo_color_light_yellow_60");
        return v != null ? v : super.getGloColorLightYellow60();
    }

    /**
     * findFont on qy_glo_font_size_cn_2. getGloFontSizeCn21 reads qy_glo_font_size_cn_2_1, which
     * is a separate key, not derived from this one.
     */
    @Override
    public UISize getGloFontSizeCn2() {
        UISize v = findFont("qy_glo_font_size_cn_2");
        return v != null ? v : super.getGloFontSizeCn2();
    }

    /**
     * Float lookup on qy_glo_width_18x.
     */
    @Override
    public float getGloWidth18x() {
        Float v = findFloat("qy_glo_width_18x");
        return v != null ? v : super.getGloWidth18x();
    }

    /**
     * findColor on qy_ali_color_icon_primary.
     */
    @Override
    public UIColor getAliColorIconPrimary() {
        UIColor v = findColor("qy_ali_color_icon_primary");
        return v != null ? v : super.getAliColorIconPrimary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_s.
     */
    @Override
    public float getAliSpaceCompmarginVerticalS() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_s");
        return v != null ? v : super.getAliSpaceCompmarginVerticalS();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale01Number() {
        UISize v = findFont("qy_custom_font_size_body2_scale01_number");
        return v != null ? v : super.getCustomFontSizeBody2Scale01Number();
    }

    /**
     * Font lookup for qy_custom_font_size_caption2_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeCaption2Scale03Number() {
        UISize v = findFont("qy_custom_font_size_caption2_scale03_number");
        return v != null ? v : super.getCustomFontSizeCaption2Scale03Number();
    }

    /**
     * Reads a Float from qy_glo_border_width_m.
     */
    @Override
    public float getGloBorderWidthM() {
        Float v = findFloat("qy_glo_border_width_m");
        return v != null ? v : super.getGloBorderWidthM();
    }

    /**
     * Integer override on qy_glo_color_dark_golden_10. The ali golden getters use findColor on
     * keys of their own and are not affected by it.
     */
    @Override
    public int getGloColorDarkGolden10() {
        Integer v = findInteger("qy_glo_color_dark_golden_10");
        return v != null ? v : super.getGloColorDarkGolden10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_20.
     */
    @Override
    public int getGloColorDarkPink20() {
        Integer v = findInteger("qy_glo_color_dark_pink_20");
        return v != null ? v : super.getGloColorDarkPink20();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_40.
     */
    @Override
    public int getGloColorLightCyan40() {
        Integer v = findInteger("qy_glo_color_light_cyan_40");
        return v != null ? v : super.getGloColorLightCyan40();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_50.
     */
    @Override
    public int getGloColorLightLightBlue50() {
        Integer v = findInteger("qy_glo_color_light_light_blue_50");
        return v != null ? v : super.getGloColorLightLightBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_70.
     */
    @Override
    public int getGloColorLightYellow70() {
        Integer v = findInteger("qy_glo_color_light_yellow_70");
        return v != null ? v : super.getGloColorLightYellow70();
    }

    /**
     * The key is qy_glo_font_size_cn_2_1, with an underscore between 2 and 1 that the method name
     * leaves out. A caller storing an override must use the key form.
     */
    @Override
    public UISize getGloFontSizeCn21() {
        UISize v = findFont("qy_glo_font_size_cn_2_1");
        return v != null ? v : super.getGloFontSizeCn21();
    }

    /**
     * Reads qy_glo_width_1x. An Integer 1 stored there fails findFloat's Float test and leaves the
     * superclass width in place.
     */
    @Override
    public float getGloWidth1x() {
        Float v = findFloat("qy_glo_width_1x");
        return v != null ? v : super.getGloWidth1x();
    }

    /**
     * findColor on qy_ali_color_icon_quaternary.
     */
    @Override
    public UIColor getAliColorIconQuaternary() {
        UIColor v = findColor("qy_ali_color_icon_quaternary");
        return v != null ? v : super.getAliColorIconQuaternary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_t.
     */
    @Override
    public float getAliSpaceCompmarginVerticalT() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_t");
        return v != null ? v : super.getAliSpaceCompmarginVerticalT();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale02.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale02() {
        UISize v = findFont("qy_custom_font_size_body2_scale02");
        return v != null ? v : super.getCustomFontSizeBody2Scale02();
    }

    /**
     * Reads a Float from qy_glo_border_width_s.
     */
    @Override
    public float getGloBorderWidthS() {
        Float v = findFloat("qy_glo_border_width_s");
        return v != null ? v : super.getGloBorderWidthS();
    }

    /**
     * Integer override keyed qy_glo_color_dark_golden_100.
     */
    @Override
    public int getGloColorDarkGolden100() {
        Integer v = findInteger("qy_glo_color_dark_golden_100");
        return v != null ? v : super.getGloColorDarkGolden100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_30.
     */
    @Override
    public int getGloColorDarkPink30() {
        Integer v = findInteger("qy_glo_color_dark_pink_30");
        return v != null ? v : super.getGloColorDarkPink30();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_50.
     */
    @Override
    public int getGloColorLightCyan50() {
        Integer v = findInteger("qy_glo_color_light_cyan_50");
        return v != null ? v : super.getGloColorLightCyan50();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_60.
     */
    @Override
    public int getGloColorLightLightBlue60() {
        Integer v = findInteger("qy_glo_color_light_light_blue_60");
        return v != null ? v : super.getGloColorLightLightBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_80.
     */
    @Override
    public int getGloColorLightYellow80() {
        Integer v = findInteger("qy_glo_color_light_yellow_80");
        return v != null ? v : super.getGloColorLightYellow80();
    }

    /**
     * findFont on qy_glo_font_size_cn_3. The cn_3_1 and cn_3_2 sizes have their own getters and
     * keys.
     */
    @Override
    public UISize getGloFontSizeCn3() {
        UISize v = findFont("qy_glo_font_size_cn_3");
        return v != null ? v : super.getGloFontSizeCn3();
    }

    /**
     * Float lookup on qy_glo_width_2x.
     */
    @Override
    public float getGloWidth2x() {
        Float v = findFloat("qy_glo_width_2x");
        return v != null ? v : super.getGloWidth2x();
    }

    /**
     * findColor on qy_ali_color_icon_secondary.
     */
    @Override
    public UIColor getAliColorIconSecondary() {
        UIColor v = findColor("qy_ali_color_icon_secondary");
        return v != null ? v : super.getAliColorIconSecondary();
    }

    /**
     * Reads a Float from qy_ali_space_compmargin_vertical_text01.
     */
    @Override
    public float getAliSpaceCompmarginVerticalText01() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_text01");
        return v != null ? v : super.getAliSpaceCompmarginVerticalText01();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale02Number() {
        UISize v = findFont("qy_custom_font_size_body2_scale02_number");
        return v != null ? v : super.getCustomFontSizeBody2Scale02Number();
    }

    /**
     * Integer override for qy_glo_color_black_10. As with every findInteger getter, a stored 0 is
     * returned as 0 and does not fall back.
     */
    @Override
    public int getGloColorBlack10() {
        Integer v = findInteger("qy_glo_color_black_10");
        return v != null ? v : super.getGloColorBlack10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_20.
     */
    @Override
    public int getGloColorDarkGolden20() {
        Integer v = findInteger("qy_glo_color_dark_golden_20");
        return v != null ? v : super.getGloColorDarkGolden20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_40.
     */
    @Override
    public int getGloColorDarkPink40() {
        Integer v = findInteger("qy_glo_color_dark_pink_40");
        return v != null ? v : super.getGloColorDarkPink40();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_60.
     */
    @Override
    public int getGloColorLightCyan60() {
        Integer v = findInteger("qy_glo_color_light_cyan_60");
        return v != null ? v : super.getGloColorLightCyan60();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_70.
     */
    @Override
    public int getGloColorLightLightBlue70() {
        Integer v = findInteger("qy_glo_color_light_light_blue_70");
        return v != null ? v : super.getGloColorLightLightBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_light_yellow_90.
     */
    @Override
    public int getGloColorLightYellow90() {
        Integer v = findInteger("qy_glo_color_light_yellow_90");
        return v != null ? v : super.getGloColorLightYellow90();
    }

    /**
     * The key qy_glo_font_size_cn_3_1 again splits the digits with an underscore that the method
     * name drops.
     */
    @Override
    public UISize getGloFontSizeCn31() {
        UISize v = findFont("qy_glo_font_size_cn_3_1");
        return v != null ? v : super.getGloFontSizeCn31();
    }

    /**
     * Float lookup on qy_glo_width_3x.
     */
    @Override
    public float getGloWidth3x() {
        Float v = findFloat("qy_glo_width_3x");
        return v != null ? v : super.getGloWidth3x();
    }

    /**
     * findColor on qy_ali_color_icon_tertiary.
     */
    @Override
    public UIColor getAliColorIconTertiary() {
        UIColor v = findColor("qy_ali_color_icon_tertiary");
        return v != null ? v : super.getAliColorIconTertiary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_text02.
     */
    @Override
    public float getAliSpaceCompmarginVerticalText02() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_text02");
        return v != null ? v : super.getAliSpaceCompmarginVerticalText02();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale03.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale03() {
        UISize v = findFont("qy_custom_font_size_body2_scale03");
        return v != null ? v : super.getCustomFontSizeBody2Scale03();
    }

    /**
     * Uses the key qy_glo_color_black_100, which is distinct from black_10.
     */
    @Override
    public int getGloColorBlack100() {
        Integer v = findInteger("qy_glo_color_black_100");
        return v != null ? v : super.getGloColorBlack100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_30.
     */
    @Override
    public int getGloColorDarkGolden30() {
        Integer v = findInteger("qy_glo_color_dark_golden_30");
        return v != null ? v : super.getGloColorDarkGolden30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_50.
     */
    @Override
    public int getGloColorDarkPink50() {
        Integer v = findInteger("qy_glo_color_dark_pink_50");
        return v != null ? v : super.getGloColorDarkPink50();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_70.
     */
    @Override
    public int getGloColorLightCyan70() {
        Integer v = findInteger("qy_glo_color_light_cyan_70");
        return v != null ? v : super.getGloColorLightCyan70();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_80.
     */
    @Override
    public int getGloColorLightLightBlue80() {
        Integer v = findInteger("qy_glo_color_light_light_blue_80");
        return v != null ? v : super.getGloColorLightLightBlue80();
    }

    /**
     * Integer override whose key contains static_, separate from the dark_ and light_ deep_orange
     * keys.
     */
    @Override
    public int getGloColorStaticDeepOrange10() {
        Integer v = findInteger("qy_glo_color_static_deep_orange_10");
        return v != null ? v : super.getGloColorStaticDeepOrange10();
    }

    /**
     * findFont on qy_glo_font_size_cn_3_2, with the same underscore split as cn_3_1.
     */
    @Override
    public UISize getGloFontSizeCn32() {
        UISize v = findFont("qy_glo_font_size_cn_3_2");
        return v != null ? v : super.getGloFontSizeCn32();
    }

    /**
     * Float lookup on qy_glo_width_4x.
     */
    @Override
    public float getGloWidth4x() {
        Float v = findFloat("qy_glo_width_4x");
        return v != null ? v : super.getGloWidth4x();
    }

    /**
     * findColor on qy_ali_color_line_primary.
     */
    @Override
    public UIColor getAliColorLinePrimary() {
        UIColor v = findColor("qy_ali_color_line_primary");
        return v != null ? v : super.getAliColorLinePrimary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_text03.
     */
    @Override
    public float getAliSpaceCompmarginVerticalText03() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_text03");
        return v != null ? v : super.getAliSpaceCompmarginVerticalText03();
    }

    /**
     * Font lookup for qy_custom_font_size_body2_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeBody2Scale03Number() {
        UISize v = findFont("qy_custom_font_size_body2_scale03_number");
        return v != null ? v : super.getCustomFontSizeBody2Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_15.
     */
    @Override
    public int getGloColorBlack15() {
        Integer v = findInteger("qy_glo_color_black_15");
        return v != null ? v : super.getGloColorBlack15();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_40.
     */
    @Override
    public int getGloColorDarkGolden40() {
        Integer v = findInteger("qy_glo_color_dark_golden_40");
        return v != null ? v : super.getGloColorDarkGolden40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_60.
     */
    @Override
    public int getGloColorDarkPink60() {
        Integer v = findInteger("qy_glo_color_dark_pink_60");
        return v != null ? v : super.getGloColorDarkPink60();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_80.
     */
    @Override
    public int getGloColorLightCyan80() {
        Integer v = findInteger("qy_glo_color_light_cyan_80");
        return v != null ? v : super.getGloColorLightCyan80();
    }

    /**
     * Integer lookup for qy_glo_color_light_light_blue_90.
     */
    @Override
    public int getGloColorLightLightBlue90() {
        Integer v = findInteger("qy_glo_color_light_light_blue_90");
        return v != null ? v : super.getGloColorLightLightBlue90();
    }

    /**
     * Integer override for qy_glo_color_static_deep_orange_60.
     */
    @Override
    public int getGloColorStaticDeepOrange60() {
        Integer v = findInteger("qy_glo_color_static_deep_orange_60");
        return v != null ? v : super.getGloColorStaticDeepOrange60();
    }

    /**
     * findFont on qy_glo_font_size_cn_4.
     */
    @Override
    public UISize getGloFontSizeCn4() {
        UISize v = findFont("qy_glo_font_size_cn_4");
        return v != null ? v : super.getGloFontSizeCn4();
    }

    /**
     * Float lookup on qy_glo_width_5x.
     */
    @Override
    public float getGloWidth5x() {
        Float v = findFloat("qy_glo_width_5x");
        return v != null ? v : super.getGloWidth5x();
    }

    /**
     * This ali color token returns an int and goes through findInteger, so a UIColor stored under
     * qy_ali_color_mask_1 is ignored and only an Integer overrides it.
     */
    @Override
    public int getAliColorMask1() {
        Integer v = findInteger("qy_ali_color_mask_1");
        return v != null ? v : super.getAliColorMask1();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_text04.
     */
    @Override
    public float getAliSpaceCompmarginVerticalText04() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_text04");
        return v != null ? v : super.getAliSpaceCompmarginVerticalText04();
    }

    /**
     * The body 3 base size is a float read through findFloat from qy_custom_font_size_body3.
     */
    @Override
    public float getCustomFontSizeBody3() {
        Float v = findFloat("qy_custom_font_size_body3");
        return v != null ? v : super.getCustomFontSizeBody3();
    }

    /**
     * Integer lookup for qy_glo_color_black_20.
     */
    @Override
    public int getGloColorBlack20() {
        Integer v = findInteger("qy_glo_color_black_20");
        return v != null ? v : super.getGloColorBlack20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_50.
     */
    @Override
    public int getGloColorDarkGolden50() {
        Integer v = findInteger("qy_glo_color_dark_golden_50");
        return v != null ? v : super.getGloColorDarkGolden50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_70.
     */
    @Override
    public int getGloColorDarkPink70() {
        Integer v = findInteger("qy_glo_color_dark_pink_70");
        return v != null ? v : super.getGloColorDarkPink70();
    }

    /**
     * Integer lookup for qy_glo_color_light_cyan_90.
     */
    @Override
    public int getGloColorLightCyan90() {
        Integer v = findInteger("qy_glo_color_light_cyan_90");
        return v != null ? v : super.getGloColorLightCyan90();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_10.
     */
    @Override
    public int getGloColorLightOrange10() {
        Integer v = findInteger("qy_glo_color_light_orange_10");
        return v != null ? v : super.getGloColorLightOrange10();
    }

    /**
     * findInteger on qy_glo_color_static_gray_blue_30.
     */
    @Override
    public int getGloColorStaticGrayBlue30() {
        Integer v = findInteger("qy_glo_color_static_gray_blue_30");
        return v != null ? v : super.getGloColorStaticGrayBlue30();
    }

    /**
     * findFont on qy_glo_font_size_cn_4_1; a String value becomes a UISize with five equal
     * arguments.
     */
    @Override
    public UISize getGloFontSizeCn41() {
        UISize v = findFont("qy_glo_font_size_cn_4_1");
        return v != null ? v : super.getGloFontSizeCn41();
    }

    /**
     * Float lookup on qy_glo_width_6x.
     */
    @Override
    public float getGloWidth6x() {
        Float v = findFloat("qy_glo_width_6x");
        return v != null ? v : super.getGloWidth6x();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_middle.
     */
    @Override
    public UIColor getAliColorOpaqueFillMiddle() {
        UIColor v = findColor("qy_ali_color_opaque_fill_middle");
        return v != null ? v : super.getAliColorOpaqueFillMiddle();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_u.
     */
    @Override
    public float getAliSpaceCompmarginVerticalU() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_u");
        return v != null ? v : super.getAliSpaceCompmarginVerticalU();
    }

    /**
     * Float lookup on qy_custom_font_size_body3_number.
     */
    @Override
    public float getCustomFontSizeBody3Number() {
        Float v = findFloat("qy_custom_font_size_body3_number");
        return v != null ? v : super.getCustomFontSizeBody3Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_25.
     */
    @Override
    public int getGloColorBlack25() {
        Integer v = findInteger("qy_glo_color_black_25");
        return v != null ? v : super.getGloColorBlack25();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_60.
     */
    @Override
    public int getGloColorDarkGolden60() {
        Integer v = findInteger("qy_glo_color_dark_golden_60");
        return v != null ? v : super.getGloColorDarkGolden60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_80.
     */
    @Override
    public int getGloColorDarkPink80() {
        Integer v = findInteger("qy_glo_color_dark_pink_80");
        return v != null ? v : super.getGloColorDarkPink80();
    }

    /**
     * Integer override for qy_glo_color_light_deep_orange_10.
     */
    @Override
    public int getGloColorLightDeepOrange10() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_10");
        return v != null ? v : super.getGloColorLightDeepOrange10();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_100.
     */
    @Override
    public int getGloColorLightOrange100() {
        Integer v = findInteger("qy_glo_color_light_orange_100");
        return v != null ? v : super.getGloColorLightOrange100();
    }

    /**
     * Integer lookup for qy_glo_color_static_gray_blue_40.
     */
    @Override
    public int getGloColorStaticGrayBlue40() {
        Integer v = findInteger("qy_glo_color_static_gray_blue_40");
        return v != null ? v : super.getGloColorStaticGrayBlue40();
    }

    /**
     * findFont on qy_glo_font_size_cn_4_2.
     */
    @Override
    public UISize getGloFontSizeCn42() {
        UISize v = findFont("qy_glo_font_size_cn_4_2");
        return v != null ? v : super.getGloFontSizeCn42();
    }

    /**
     * Float lookup on qy_glo_width_7x.
     */
    @Override
    public float getGloWidth7x() {
        Float v = findFloat("qy_glo_width_7x");
        return v != null ? v : super.getGloWidth7x();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_minweak.
     */
    @Override
    public UIColor getAliColorOpaqueFillMinweak() {
        UIColor v = findColor("qy_ali_color_opaque_fill_minweak");
        return v != null ? v : super.getAliColorOpaqueFillMinweak();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_v.
     */
    @Override
    public float getAliSpaceCompmarginVerticalV() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_v");
        return v != null ? v : super.getAliSpaceCompmarginVerticalV();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale01.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale01() {
        UISize v = findFont("qy_custom_font_size_body3_scale01");
        return v != null ? v : super.getCustomFontSizeBody3Scale01();
    }

    /**
     * The H1 base size is a float read through findFloat on qy_custom_font_size_h1, while its
     * scaled variants use findFont.
     */
    @Override
    public float getCustomFontSizeH1() {
        Float v = findFloat("qy_custom_font_size_h1");
        return v != null ? v : super.getCustomFontSizeH1();
    }

    /**
     * Integer lookup for qy_glo_color_black_30.
     */
    @Override
    public int getGloColorBlack30() {
        Integer v = findInteger("qy_glo_color_black_30");
        return v != null ? v : super.getGloColorBlack30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_70.
     */
    @Override
    public int getGloColorDarkGolden70() {
        Integer v = findInteger("qy_glo_color_dark_golden_70");
        return v != null ? v : super.getGloColorDarkGolden70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_pink_90.
     */
    @Override
    public int getGloColorDarkPink90() {
        Integer v = findInteger("qy_glo_color_dark_pink_90");
        return v != null ? v : super.getGloColorDarkPink90();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_100.
     */
    @Override
    public int getGloColorLightDeepOrange100() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_100");
        return v != null ? v : super.getGloColorLightDeepOrange100();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_20.
     */
    @Override
    public int getGloColorLightOrange20() {
        Integer v = findInteger("qy_glo_color_light_orange_20");
        return v != null ? v : super.getGloColorLightOrange20();
    }

    /**
     * Integer override for qy_glo_color_static_green_10; static_green_100 is a separate key.
     */
    @Override
    public int getGloColorStaticGreen10() {
        Integer v = findInteger("qy_glo_color_static_green_10");
        return v != null ? v : super.getGloColorStaticGreen10();
    }

    /**
     * findFont on qy_glo_font_size_cn_5.
     */
    @Override
    public UISize getGloFontSizeCn5() {
        UISize v = findFont("qy_glo_font_size_cn_5");
        return v != null ? v : super.getGloFontSizeCn5();
    }

    /**
     * Float lookup on qy_glo_width_8x.
     */
    @Override
    public float getGloWidth8x() {
        Float v = findFloat("qy_glo_width_8x");
        return v != null ? v : super.getGloWidth8x();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_strong.
     */
    @Override
    public UIColor getAliColorOpaqueFillStrong() {
        UIColor v = findColor("qy_ali_color_opaque_fill_strong");
        return v != null ? v : super.getAliColorOpaqueFillStrong();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_w.
     */
    @Override
    public float getAliSpaceCompmarginVerticalW() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_w");
        return v != null ? v : super.getAliSpaceCompmarginVerticalW();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale01Number() {
        UISize v = findFont("qy_custom_font_size_body3_scale01_number");
        return v != null ? v : super.getCustomFontSizeBody3Scale01Number();
    }

    /**
     * Reads the H1 number base size as a float from qy_custom_font_size_h1_number.
     */
    @Override
    public float getCustomFontSizeH1Number() {
        Float v = findFloat("qy_custom_font_size_h1_number");
        return v != null ? v : super.getCustomFontSizeH1Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_35.
     */
    @Override
    public int getGloColorBlack35() {
        Integer v = findInteger("qy_glo_color_black_35");
        return v != null ? v : super.getGloColorBlack35();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_80.
     */
    @Override
    public int getGloColorDarkGolden80() {
        Integer v = findInteger("qy_glo_color_dark_golden_80");
        return v != null ? v : super.getGloColorDarkGolden80();
    }

    /**
     * findInteger on qy_glo_color_dark_purple_10.
     */
    @Override
    public int getGloColorDarkPurple10() {
        Integer v = findInteger("qy_glo_color_dark_purple_10");
        return v != null ? v : super.getGloColorDarkPurple10();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_20.
     */
    @Override
    public int getGloColorLightDeepOrange20() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_20");
        return v != null ? v : super.getGloColorLightDeepOrange20();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_30.
     */
    @Override
    public int getGloColorLightOrange30() {
        Integer v = findInteger("qy_glo_color_light_orange_30");
        return v != null ? v : super.getGloColorLightOrange30();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_100.
     */
    @Override
    public int getGloColorStaticGreen100() {
        Integer v = findInteger("qy_glo_color_static_green_100");
        return v != null ? v : super.getGloColorStaticGreen100();
    }

    /**
     * findFont on the key qy_glo_font_size_cn_5_1.
     */
    @Override
    public UISize getGloFontSizeCn51() {
        UISize v = findFont("qy_glo_font_size_cn_5_1");
        return v != null ? v : super.getGloFontSizeCn51();
    }

    /**
     * Float lookup on qy_glo_width_9x.
     */
    @Override
    public float getGloWidth9x() {
        Float v = findFloat("qy_glo_width_9x");
        return v != null ? v : super.getGloWidth9x();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_ultrastrong.
     */
    @Override
    public UIColor getAliColorOpaqueFillUltrastrong() {
        UIColor v = findColor("qy_ali_color_opaque_fill_ultrastrong");
        return v != null ? v : super.getAliColorOpaqueFillUltrastrong();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_x.
     */
    @Override
    public float getAliSpaceCompmarginVerticalX() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_x");
        return v != null ? v : super.getAliSpaceCompmarginVerticalX();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale02.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale02() {
        UISize v = findFont("qy_custom_font_size_body3_scale02");
        return v != null ? v : super.getCustomFontSizeBody3Scale02();
    }

    /**
     * Uses findFont, unlike the float H1 base getter, so a String stored under
     * qy_custom_font_size_h1_scale01 is expanded into a UISize.
     */
    @Override
    public UISize getCustomFontSizeH1Scale01() {
        UISize v = findFont("qy_custom_font_size_h1_scale01");
        return v != null ? v : super.getCustomFontSizeH1Scale01();
    }

    /**
     * Integer lookup for qy_glo_color_black_40.
     */
    @Override
    public int getGloColorBlack40() {
        Integer v = findInteger("qy_glo_color_black_40");
        return v != null ? v : super.getGloColorBlack40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_golden_90.
     */
    @Override
    public int getGloColorDarkGolden90() {
        Integer v = findInteger("qy_glo_color_dark_golden_90");
        return v != null ? v : super.getGloColorDarkGolden90();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_100.
     */
    @Override
    public int getGloColorDarkPurple100() {
        Integer v = findInteger("qy_glo_color_dark_purple_100");
        return v != null ? v : super.getGloColorDarkPurple100();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_30.
     */
    @Override
    public int getGloColorLightDeepOrange30() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_30");
        return v != null ? v : super.getGloColorLightDeepOrange30();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_40.
     */
    @Override
    public int getGloColorLightOrange40() {
        Integer v = findInteger("qy_glo_color_light_orange_40");
        return v != null ? v : super.getGloColorLightOrange40();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_20.
     */
    @Override
    public int getGloColorStaticGreen20() {
        Integer v = findInteger("qy_glo_color_static_green_20");
        return v != null ? v : super.getGloColorStaticGreen20();
    }

    /**
     * findFont on qy_glo_font_size_cn_5_2.
     */
    @Override
    public UISize getGloFontSizeCn52() {
        UISize v = findFont("qy_glo_font_size_cn_5_2");
        return v != null ? v : super.getGloFontSizeCn52();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_weak.
     */
    @Override
    public UIColor getAliColorOpaqueFillWeak() {
        UIColor v = findColor("qy_ali_color_opaque_fill_weak");
        return v != null ? v : super.getAliColorOpaqueFillWeak();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_y.
     */
    @Override
    public float getAliSpaceCompmarginVerticalY() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_y");
        return v != null ? v : super.getAliSpaceCompmarginVerticalY();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale02Number() {
        UISize v = findFont("qy_custom_font_size_body3_scale02_number");
        return v != null ? v : super.getCustomFontSizeBody3Scale02Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h1_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeH1Scale01Number() {
        UISize v = findFont("qy_custom_font_size_h1_scale01_number");
        return v != null ? v : super.getCustomFontSizeH1Scale01Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_45.
     */
    @Override
    public int getGloColorBlack45() {
        Integer v = findInteger("qy_glo_color_black_45");
        return v != null ? v : super.getGloColorBlack45();
    }

    /**
     * Integer override for qy_glo_color_dark_gray_blue_10.
     */
    @Override
    public int getGloColorDarkGrayBlue10() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_10");
        return v != null ? v : super.getGloColorDarkGrayBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_20.
     */
    @Override
    public int getGloColorDarkPurple20() {
        Integer v = findInteger("qy_glo_color_dark_purple_20");
        return v != null ? v : super.getGloColorDarkPurple20();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_40.
     */
    @Override
    public int getGloColorLightDeepOrange40() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_40");
        return v != null ? v : super.getGloColorLightDeepOrange40();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_50.
     */
    @Override
    public int getGloColorLightOrange50() {
        Integer v = findInteger("qy_glo_color_light_orange_50");
        return v != null ? v : super.getGloColorLightOrange50();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_30.
     */
    @Override
    public int getGloColorStaticGreen30() {
        Integer v = findInteger("qy_glo_color_static_green_30");
        return v != null ? v : super.getGloColorStaticGreen30();
    }

    /**
     * findFont on qy_glo_font_size_cn_6.
     */
    @Override
    public UISize getGloFontSizeCn6() {
        UISize v = findFont("qy_glo_font_size_cn_6");
        return v != null ? v : super.getGloFontSizeCn6();
    }

    /**
     * findColor on qy_ali_color_opaque_fill_white.
     */
    @Override
    public UIColor getAliColorOpaqueFillWhite() {
        UIColor v = findColor("qy_ali_color_opaque_fill_white");
        return v != null ? v : super.getAliColorOpaqueFillWhite();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_z.
     */
    @Override
    public float getAliSpaceCompmarginVerticalZ() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_z");
        return v != null ? v : super.getAliSpaceCompmarginVerticalZ();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale03.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale03() {
        UISize v = findFont("qy_custom_font_size_body3_scale03");
        return v != null ? v : super.getCustomFontSizeBody3Scale03();
    }

    /**
     * Font lookup for qy_custom_font_size_h1_scale02.
     */
    @Override
    public UISize getCustomFontSizeH1Scale02() {
        UISize v = findFont("qy_custom_font_size_h1_scale02");
        return v != null ? v : super.getCustomFontSizeH1Scale02();
    }

    /**
     * Reads qy_glo_color_black_5. After putInteger stores 5 under a raw key that sanitizes to this
     * string, this returns 5.
     */
    @Override
    public int getGloColorBlack5() {
        Integer v = findInteger("qy_glo_color_black_5");
        return v != null ? v : super.getGloColorBlack5();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_100.
     */
    @Override
    public int getGloColorDarkGrayBlue100() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_100");
        return v != null ? v : super.getGloColorDarkGrayBlue100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_30.
     */
    @Override
    public int getGloColorDarkPurple30() {
        Integer v = findInteger("qy_glo_color_dark_purple_30");
        return v != null ? v : super.getGloColorDarkPurple30();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_50.
     */
    @Override
    public int getGloColorLightDeepOrange50() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_50");
        return v != null ? v : super.getGloColorLightDeepOrange50();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_60.
     */
    @Override
    public int getGloColorLightOrange60() {
        Integer v = findInteger("qy_glo_color_light_orange_60");
        return v != null ? v : super.getGloColorLightOrange60();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_40.
     */
    @Override
    public int getGloColorStaticGreen40() {
        Integer v = findInteger("qy_glo_color_static_green_40");
        return v != null ? v : super.getGloColorStaticGreen40();
    }

    /**
     * findFont on qy_glo_font_size_cn_6_1.
     */
    @Override
    public UISize getGloFontSizeCn61() {
        UISize v = findFont("qy_glo_font_size_cn_6_1");
        return v != null ? v : super.getGloFontSizeCn61();
    }

    /**
     * findColor on qy_ali_color_orange_1.
     */
    @Override
    public UIColor getAliColorOrange1() {
        UIColor v = findColor("qy_ali_color_orange_1");
        return v != null ? v : super.getAliColorOrange1();
    }

    /**
     * Reads a Float from qy_ali_space_compmargin_vertical_zy.
     */
    @Override
    public float getAliSpaceCompmarginVerticalZy() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_zy");
        return v != null ? v : super.getAliSpaceCompmarginVerticalZy();
    }

    /**
     * Font lookup for qy_custom_font_size_body3_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeBody3Scale03Number() {
        UISize v = findFont("qy_custom_font_size_body3_scale03_number");
        return v != null ? v : super.getCustomFontSizeBody3Scale03Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h1_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeH1Scale02Number() {
        UISize v = findFont("qy_custom_font_size_h1_scale02_number");
        return v != null ? v : super.getCustomFontSizeH1Scale02Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_50.
     */
    @Override
    public int getGloColorBlack50() {
        Integer v = findInteger("qy_glo_color_black_50");
        return v != null ? v : super.getGloColorBlack50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_20.
     */
    @Override
    public int getGloColorDarkGrayBlue20() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_20");
        return v != null ? v : super.getGloColorDarkGrayBlue20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_40.
     */
    @Override
    public int getGloColorDarkPurple40() {
        Integer v = findInteger("qy_glo_color_dark_purple_40");
        return v != null ? v : super.getGloColorDarkPurple40();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_60.
     */
    @Override
    public int getGloColorLightDeepOrange60() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_60");
        return v != null ? v : super.getGloColorLightDeepOrange60();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_70.
     */
    @Override
    public int getGloColorLightOrange70() {
        Integer v = findInteger("qy_glo_color_light_orange_70");
        return v != null ? v : super.getGloColorLightOrange70();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_50.
     */
    @Override
    public int getGloColorStaticGreen50() {
        Integer v = findInteger("qy_glo_color_static_green_50");
        return v != null ? v : super.getGloColorStaticGreen50();
    }

    /**
     * findFont on qy_glo_font_size_cn_6_2.
     */
    @Override
    public UISize getGloFontSizeCn62() {
        UISize v = findFont("qy_glo_font_size_cn_6_2");
        return v != null ? v : super.getGloFontSizeCn62();
    }

    /**
     * findColor on qy_ali_color_orange_2.
     */
    @Override
    public UIColor getAliColorOrange2() {
        UIColor v = findColor("qy_ali_color_orange_2");
        return v != null ? v : super.getAliColorOrange2();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_a.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalA() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_a");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalA();
    }

    /**
     * The button 1 base size is a float read from qy_custom_font_size_button1.
     */
    @Override
    public float getCustomFontSizeButton1() {
        Float v = findFloat("qy_custom_font_size_button1");
        return v != null ? v : super.getCustomFontSizeButton1();
    }

    /**
     * Font lookup for qy_custom_font_size_h1_scale03.
     */
    @Override
    public UISize getCustomFontSizeH1Scale03() {
        UISize v = findFont("qy_custom_font_size_h1_scale03");
        return v != null ? v : super.getCustomFontSizeH1Scale03();
    }

    /**
     * Integer lookup for qy_glo_color_black_55.
     */
    @Override
    public int getGloColorBlack55() {
        Integer v = findInteger("qy_glo_color_black_55");
        return v != null ? v : super.getGloColorBlack55();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_30.
     */
    @Override
    public int getGloColorDarkGrayBlue30() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_30");
        return v != null ? v : super.getGloColorDarkGrayBlue30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_50.
     */
    @Override
    public int getGloColorDarkPurple50() {
        Integer v = findInteger("qy_glo_color_dark_purple_50");
        return v != null ? v : super.getGloColorDarkPurple50();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_70.
     */
    @Override
    public int getGloColorLightDeepOrange70() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_70");
        return v != null ? v : super.getGloColorLightDeepOrange70();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_80.
     */
    @Override
    public int getGloColorLightOrange80() {
        Integer v = findInteger("qy_glo_color_light_orange_80");
        return v != null ? v : super.getGloColorLightOrange80();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_60.
     */
    @Override
    public int getGloColorStaticGreen60() {
        Integer v = findInteger("qy_glo_color_static_green_60");
        return v != null ? v : super.getGloColorStaticGreen60();
    }

    /**
     * findFont on the key qy_glo_font_size_cn_7_2.
     */
    @Override
    public UISize getGloFontSizeCn72() {
        UISize v = findFont("qy_glo_font_size_cn_7_2");
        return v != null ? v : super.getGloFontSizeCn72();
    }

    /**
     * findColor on qy_ali_color_alpha_black_fill_minweak.
     */
    @Override
    public UIColor getAliColorAlphaBlackFillMinweak() {
        UIColor v = findColor("qy_ali_color_alpha_black_fill_minweak");
        return v != null ? v : super.getAliColorAlphaBlackFillMinweak();
    }

    /**
     * findColor on qy_ali_color_text_anti.
     */
    @Override
    public UIColor getAliColorTextAnti() {
        UIColor v = findColor("qy_ali_color_text_anti");
        return v != null ? v : super.getAliColorTextAnti();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_b.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalB() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_b");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalB();
    }

    /**
     * Float lookup on qy_custom_font_size_button1_number.
     */
    @Override
    public float getCustomFontSizeButton1Number() {
        Float v = findFloat("qy_custom_font_size_button1_number");
        return v != null ? v : super.getCustomFontSizeButton1Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h1_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeH1Scale03Number() {
        UISize v = findFont("qy_custom_font_size_h1_scale03_number");
        return v != null ? v : super.getCustomFontSizeH1Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_60.
     */
    @Override
    public int getGloColorBlack60() {
        Integer v = findInteger("qy_glo_color_black_60");
        return v != null ? v : super.getGloColorBlack60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_40.
     */
    @Override
    public int getGloColorDarkGrayBlue40() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_40");
        return v != null ? v : super.getGloColorDarkGrayBlue40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_60.
     */
    @Override
    public int getGloColorDarkPurple60() {
        Integer v = findInteger("qy_glo_color_dark_purple_60");
        return v != null ? v : super.getGloColorDarkPurple60();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_80.
     */
    @Override
    public int getGloColorLightDeepOrange80() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_80");
        return v != null ? v : super.getGloColorLightDeepOrange80();
    }

    /**
     * Integer lookup for qy_glo_color_light_orange_90.
     */
    @Override
    public int getGloColorLightOrange90() {
        Integer v = findInteger("qy_glo_color_light_orange_90");
        return v != null ? v : super.getGloColorLightOrange90();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_70.
     */
    @Override
    public int getGloColorStaticGreen70() {
        Integer v = findInteger("qy_glo_color_static_green_70");
        return v != null ? v : super.getGloColorStaticGreen70();
    }

    /**
     * findFont on qy_glo_font_size_cn_8.
     */
    @Override
    public UISize getGloFontSizeCn8() {
        UISize v = findFont("qy_glo_font_size_cn_8");
        return v != null ? v : super.getGloFontSizeCn8();
    }

    /**
     * findColor on qy_ali_color_alpha_black_fill_ultraweak.
     */
    @Override
    public UIColor getAliColorAlphaBlackFillUltraweak() {
        UIColor v = findColor("qy_ali_color_alpha_black_fill_ultraweak");
        return v != null ? v : super.getAliColorAlphaBlackFillUltraweak();
    }

    /**
     * findColor on qy_ali_color_text_primary. An Integer 255 stored there yields new UIColor(255,
     * 255, 255).
     */
    @Override
    public UIColor getAliColorTextPrimary() {
        UIColor v = findColor("qy_ali_color_text_primary");
        return v != null ? v : super.getAliColorTextPrimary();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_c.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalC() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_c");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalC();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale01.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale01() {
        UISize v = findFont("qy_custom_font_size_button1_scale01");
        return v != null ? v : super.getCustomFontSizeButton1Scale01();
    }

    /**
     * The H2 base size is a float read from qy_custom_font_size_h2.
     */
    @Override
    public float getCustomFontSizeH2() {
        Float v = findFloat("qy_custom_font_size_h2");
        return v != null ? v : super.getCustomFontSizeH2();
    }

    /**
     * Integer lookup for qy_glo_color_black_65.
     */
    @Override
    public int getGloColorBlack65() {
        Integer v = findInteger("qy_glo_color_black_65");
        return v != null ? v : super.getGloColorBlack65();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_50.
     */
    @Override
    public int getGloColorDarkGrayBlue50() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_50");
        return v != null ? v : super.getGloColorDarkGrayBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_70.
     */
    @Override
    public int getGloColorDarkPurple70() {
        Integer v = findInteger("qy_glo_color_dark_purple_70");
        return v != null ? v : super.getGloColorDarkPurple70();
    }

    /**
     * Integer lookup for qy_glo_color_light_deep_orange_90.
     */
    @Override
    public int getGloColorLightDeepOrange90() {
        Integer v = findInteger("qy_glo_color_light_deep_orange_90");
        return v != null ? v : super.getGloColorLightDeepOrange90();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_10.
     */
    @Override
    public int getGloColorLightPink10() {
        Integer v = findInteger("qy_glo_color_light_pink_10");
        return v != null ? v : super.getGloColorLightPink10();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_80.
     */
    @Override
    public int getGloColorStaticGreen80() {
        Integer v = findInteger("qy_glo_color_static_green_80");
        return v != null ? v : super.getGloColorStaticGreen80();
    }

    /**
     * findFont on qy_glo_font_size_number_1.
     */
    @Override
    public UISize getGloFontSizeNumber1() {
        UISize v = findFont("qy_glo_font_size_number_1");
        return v != null ? v : super.getGloFontSizeNumber1();
    }

    /**
     * findColor on qy_ali_color_alpha_fill_middle.
     */
    @Override
    public UIColor getAliColorAlphaFillMiddle() {
        UIColor v = findColor("qy_ali_color_alpha_fill_middle");
        return v != null ? v : super.getAliColorAlphaFillMiddle();
    }

    /**
     * findColor on qy_ali_color_text_quaternary.
     */
    @Override
    public UIColor getAliColorTextQuaternary() {
        UIColor v = findColor("qy_ali_color_text_quaternary");
        return v != null ? v : super.getAliColorTextQuaternary();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_d.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalD() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_d");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalD();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale01Number() {
        UISize v = findFont("qy_custom_font_size_button1_scale01_number");
        return v != null ? v : super.getCustomFontSizeButton1Scale01Number();
    }

    /**
     * Float lookup on qy_custom_font_size_h2_number.
     */
    @Override
    public float getCustomFontSizeH2Number() {
        Float v = findFloat("qy_custom_font_size_h2_number");
        return v != null ? v : super.getCustomFontSizeH2Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_70.
     */
    @Override
    public int getGloColorBlack70() {
        Integer v = findInteger("qy_glo_color_black_70");
        return v != null ? v : super.getGloColorBlack70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_60.
     */
    @Override
    public int getGloColorDarkGrayBlue60() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_60");
        return v != null ? v : super.getGloColorDarkGrayBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_80.
     */
    @Override
    public int getGloColorDarkPurple80() {
        Integer v = findInteger("qy_glo_color_dark_purple_80");
        return v != null ? v : super.getGloColorDarkPurple80();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_10.
     */
    @Override
    public int getGloColorLightGolden10() {
        Integer v = findInteger("qy_glo_color_light_golden_10");
        return v != null ? v : super.getGloColorLightGolden10();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_100.
     */
    @Override
    public int getGloColorLightPink100() {
        Integer v = findInteger("qy_glo_color_light_pink_100");
        return v != null ? v : super.getGloColorLightPink100();
    }

    /**
     * Integer lookup for qy_glo_color_static_green_90.
     */
    @Override
    public int getGloColorStaticGreen90() {
        Integer v = findInteger("qy_glo_color_static_green_90");
        return v != null ? v : super.getGloColorStaticGreen90();
    }

    /**
     * findShadow returns a ShadowToken stored under qy_glo_shadow_1 by reference. Any other stored
     * type falls back to the superclass shadow.
     */
    @Override
    public ShadowToken getGloShadow1() {
        ShadowToken v = findShadow("qy_glo_shadow_1");
        return v != null ? v : super.getGloShadow1();
    }

    /**
     * findColor on qy_ali_color_alpha_fill_weak.
     */
    @Override
    public UIColor getAliColorAlphaFillWeak() {
        UIColor v = findColor("qy_ali_color_alpha_fill_weak");
        return v != null ? v : super.getAliColorAlphaFillWeak();
    }

    /**
     * findColor on qy_ali_color_text_secondary.
     */
    @Override
    public UIColor getAliColorTextSecondary() {
        UIColor v = findColor("qy_ali_color_text_secondary");
        return v != null ? v : super.getAliColorTextSecondary();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_e.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalE() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_e");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalE();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale02.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale02() {
        UISize v = findFont("qy_custom_font_size_button1_scale02");
        return v != null ? v : super.getCustomFontSizeButton1Scale02();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale01.
     */
    @Override
    public UISize getCustomFontSizeH2Scale01() {
        UISize v = findFont("qy_custom_font_size_h2_scale01");
        return v != null ? v : super.getCustomFontSizeH2Scale01();
    }

    /**
     * Integer lookup for qy_glo_color_black_75.
     */
    @Override
    public int getGloColorBlack75() {
        Integer v = findInteger("qy_glo_color_black_75");
        return v != null ? v : super.getGloColorBlack75();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_70.
     */
    @Override
    public int getGloColorDarkGrayBlue70() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_70");
        return v != null ? v : super.getGloColorDarkGrayBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_purple_90.
     */
    @Override
    public int getGloColorDarkPurple90() {
        Integer v = findInteger("qy_glo_color_dark_purple_90");
        return v != null ? v : super.getGloColorDarkPurple90();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_100.
     */
    @Override
    public int getGloColorLightGolden100() {
        Integer v = findInteger("qy_glo_color_light_golden_100");
        return v != null ? v : super.getGloColorLightGolden100();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_20.
     */
    @Override
    public int getGloColorLightPink20() {
        Integer v = findInteger("qy_glo_color_light_pink_20");
        return v != null ? v : super.getGloColorLightPink20();
    }

    /**
     * Integer lookup for qy_glo_color_static_light_blue_60.
     */
    @Override
    public int getGloColorStaticLightBlue60() {
        Integer v = findInteger("qy_glo_color_static_light_blue_60");
        return v != null ? v : super.getGloColorStaticLightBlue60();
    }

    /**
     * findShadow on qy_glo_shadow_2; no other stored type is converted.
     */
    @Override
    public ShadowToken getGloShadow2() {
        ShadowToken v = findShadow("qy_glo_shadow_2");
        return v != null ? v : super.getGloShadow2();
    }

    /**
     * findColor on qy_ali_color_alpha_white_fill_strong.
     */
    @Override
    public UIColor getAliColorAlphaWhiteFillStrong() {
        UIColor v = findColor("qy_ali_color_alpha_white_fill_strong");
        return v != null ? v : super.getAliColorAlphaWhiteFillStrong();
    }

    /**
     * findColor on qy_ali_color_text_tertiary.
     */
    @Override
    public UIColor getAliColorTextTertiary() {
        UIColor v = findColor("qy_ali_color_text_tertiary");
        return v != null ? v : super.getAliColorTextTertiary();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_i.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalI() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_i");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalI();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale02Number() {
        UISize v = findFont("qy_custom_font_size_button1_scale02_number");
        return v != null ? v : super.getCustomFontSizeButton1Scale02Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeH2Scale01Number() {
        UISize v = findFont("qy_custom_font_size_h2_scale01_number");
        return v != null ? v : super.getCustomFontSizeH2Scale01Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_80.
     */
    @Override
    public int getGloColorBlack80() {
        Integer v = findInteger("qy_glo_color_black_80");
        return v != null ? v : super.getGloColorBlack80();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_80.
     */
    @Override
    public int getGloColorDarkGrayBlue80() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_80");
        return v != null ? v : super.getGloColorDarkGrayBlue80();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_10.
     */
    @Override
    public int getGloColorDarkRed10() {
        Integer v = findInteger("qy_glo_color_dark_red_10");
        return v != null ? v : super.getGloColorDarkRed10();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_20.
     */
    @Override
    public int getGloColorLightGolden20() {
        Integer v = findInteger("qy_glo_color_light_golden_20");
        return v != null ? v : super.getGloColorLightGolden20();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_30.
     */
    @Override
    public int getGloColorLightPink30() {
        Integer v = findInteger("qy_glo_color_light_pink_30");
        return v != null ? v : super.getGloColorLightPink30();
    }

    /**
     * Integer lookup for qy_glo_color_static_orange_10.
     */
    @Override
    public int getGloColorStaticOrange10() {
        Integer v = findInteger("qy_glo_color_static_orange_10");
        return v != null ? v : super.getGloColorStaticOrange10();
    }

    /**
     * findShadow on qy_glo_shadow_3, returning the stored ShadowToken or the superclass one.
     */
    @Override
    public ShadowToken getGloShadow3() {
        ShadowToken v = findShadow("qy_glo_shadow_3");
        return v != null ? v : super.getGloShadow3();
    }

    /**
     * findColor on qy_ali_color_bg_primary.
     */
    @Override
    public UIColor getAliColorBgPrimary() {
        UIColor v = findColor("qy_ali_color_bg_primary");
        return v != null ? v : super.getAliColorBgPrimary();
    }

    /**
     * findColor on qy_ali_color_text_white01.
     */
    @Override
    public UIColor getAliColorTextWhite01() {
        UIColor v = findColor("qy_ali_color_text_white01");
        return v != null ? v : super.getAliColorTextWhite01();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_j.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalJ() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_j");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalJ();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale03.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale03() {
        UISize v = findFont("qy_custom_font_size_button1_scale03");
        return v != null ? v : super.getCustomFontSizeButton1Scale03();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale02.
     */
    @Override
    public UISize getCustomFontSizeH2Scale02() {
        UISize v = findFont("qy_custom_font_size_h2_scale02");
        return v != null ? v : super.getCustomFontSizeH2Scale02();
    }

    /**
     * Integer lookup for qy_glo_color_black_85.
     */
    @Override
    public int getGloColorBlack85() {
        Integer v = findInteger("qy_glo_color_black_85");
        return v != null ? v : super.getGloColorBlack85();
    }

    /**
     * Integer lookup for qy_glo_color_dark_gray_blue_90.
     */
    @Override
    public int getGloColorDarkGrayBlue90() {
        Integer v = findInteger("qy_glo_color_dark_gray_blue_90");
        return v != null ? v : super.getGloColorDarkGrayBlue90();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_100.
     */
    @Override
    public int getGloColorDarkRed100() {
        Integer v = findInteger("qy_glo_color_dark_red_100");
        return v != null ? v : super.getGloColorDarkRed100();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_30.
     */
    @Override
    public int getGloColorLightGolden30() {
        Integer v = findInteger("qy_glo_color_light_golden_30");
        return v != null ? v : super.getGloColorLightGolden30();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_40.
     */
    @Override
    public int getGloColorLightPink40() {
        Integer v = findInteger("qy_glo_color_light_pink_40");
        return v != null ? v : super.getGloColorLightPink40();
    }

    /**
     * Integer lookup for qy_glo_color_static_orange_60.
     */
    @Override
    public int getGloColorStaticOrange60() {
        Integer v = findInteger("qy_glo_color_static_orange_60");
        return v != null ? v : super.getGloColorStaticOrange60();
    }

    /**
     * qy_glo_space_1 and qy_glo_space_1x (read by getGloSpace1x) are separate keys that are
     * overridden independently.
     */
    @Override
    public float getGloSpace1() {
        Float v = findFloat("qy_glo_space_1");
        return v != null ? v : super.getGloSpace1();
    }

    /**
     * findColor on qy_ali_color_bg_primary_elevated.
     */
    @Override
    public UIColor getAliColorBgPrimaryElevated() {
        UIColor v = findColor("qy_ali_color_bg_primary_elevated");
        return v != null ? v : super.getAliColorBgPrimaryElevated();
    }

    /**
     * findColor on qy_ali_color_warning_1.
     */
    @Override
    public UIColor getAliColorWarning1() {
        UIColor v = findColor("qy_ali_color_warning_1");
        return v != null ? v : super.getAliColorWarning1();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_l.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalL() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_l");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalL();
    }

    /**
     * Font lookup for qy_custom_font_size_button1_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeButton1Scale03Number() {
        UISize v = findFont("qy_custom_font_size_button1_scale03_number");
        return v != null ? v : super.getCustomFontSizeButton1Scale03Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeH2Scale02Number() {
        UISize v = findFont("qy_custom_font_size_h2_scale02_number");
        return v != null ? v : super.getCustomFontSizeH2Scale02Number();
    }

    /**
     * Integer lookup for qy_glo_color_black_90.
     */
    @Override
    public int getGloColorBlack90() {
        Integer v = findInteger("qy_glo_color_black_90");
        return v != null ? v : super.getGloColorBlack90();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_10.
     */
    @Override
    public int getGloColorDarkGreen10() {
        Integer v = findInteger("qy_glo_color_dark_green_10");
        return v != null ? v : super.getGloColorDarkGreen10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_20.
     */
    @Override
    public int getGloColorDarkRed20() {
        Integer v = findInteger("qy_glo_color_dark_red_20");
        return v != null ? v : super.getGloColorDarkRed20();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_40.
     */
    @Override
    public int getGloColorLightGolden40() {
        Integer v = findInteger("qy_glo_color_light_golden_40");
        return v != null ? v : super.getGloColorLightGolden40();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_50.
     */
    @Override
    public int getGloColorLightPink50() {
        Integer v = findInteger("qy_glo_color_light_pink_50");
        return v != null ? v : super.getGloColorLightPink50();
    }

    /**
     * Integer lookup for qy_glo_color_static_red_10.
     */
    @Override
    public int getGloColorStaticRed10() {
        Integer v = findInteger("qy_glo_color_static_red_10");
        return v != null ? v : super.getGloColorStaticRed10();
    }

    /**
     * Float lookup on qy_glo_space_10x.
     */
    @Override
    public float getGloSpace10x() {
        Float v = findFloat("qy_glo_space_10x");
        return v != null ? v : super.getGloSpace10x();
    }

    /**
     * findColor on qy_ali_color_bg_secondary.
     */
    @Override
    public UIColor getAliColorBgSecondary() {
        UIColor v = findColor("qy_ali_color_bg_secondary");
        return v != null ? v : super.getAliColorBgSecondary();
    }

    /**
     * findColor on qy_ali_color_warning_2.
     */
    @Override
    public UIColor getAliColorWarning2() {
        UIColor v = findColor("qy_ali_color_warning_2");
        return v != null ? v : super.getAliColorWarning2();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_horizontal_q.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalQ() {
        Float v = findFloat("qy_ali_space_grmargin_horizontal_q");
        return v != null ? v : super.getAliSpaceGrmarginHorizontalQ();
    }

    /**
     * The button 2 base size is a float read from qy_custom_font_size_button2.
     */
    @Override
    public float getCustomFontSizeButton2() {
        Float v = findFloat("qy_custom_font_size_button2");
        return v != null ? v : super.getCustomFontSizeButton2();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale03.
     */
    @Override
    public UISize getCustomFontSizeH2Scale03() {
        UISize v = findFont("qy_custom_font_size_h2_scale03");
        return v != null ? v : super.getCustomFontSizeH2Scale03();
    }

    /**
     * Integer lookup for qy_glo_color_black_95.
     */
    @Override
    public int getGloColorBlack95() {
        Integer v = findInteger("qy_glo_color_black_95");
        return v != null ? v : super.getGloColorBlack95();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_100.
     */
    @Override
    public int getGloColorDarkGreen100() {
        Integer v = findInteger("qy_glo_color_dark_green_100");
        return v != null ? v : super.getGloColorDarkGreen100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_30.
     */
    @Override
    public int getGloColorDarkRed30() {
        Integer v = findInteger("qy_glo_color_dark_red_30");
        return v != null ? v : super.getGloColorDarkRed30();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_50.
     */
    @Override
    public int getGloColorLightGolden50() {
        Integer v = findInteger("qy_glo_color_light_golden_50");
        return v != null ? v : super.getGloColorLightGolden50();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_60.
     */
    @Override
    public int getGloColorLightPink60() {
        Integer v = findInteger("qy_glo_color_light_pink_60");
        return v != null ? v : super.getGloColorLightPink60();
    }

    /**
     * Integer lookup for qy_glo_color_static_red_60.
     */
    @Override
    public int getGloColorStaticRed60() {
        Integer v = findInteger("qy_glo_color_static_red_60");
        return v != null ? v : super.getGloColorStaticRed60();
    }

    /**
     * Float lookup on qy_glo_space_11x.
     */
    @Override
    public float getGloSpace11x() {
        Float v = findFloat("qy_glo_space_11x");
        return v != null ? v : super.getGloSpace11x();
    }

    /**
     * findColor on qy_ali_color_bg_secondary_elevated.
     */
    @Override
    public UIColor getAliColorBgSecondaryElevated() {
        UIColor v = findColor("qy_ali_color_bg_secondary_elevated");
        return v != null ? v : super.getAliColorBgSecondaryElevated();
    }

    /**
     * findColor on qy_ali_color_yellow_2.
     */
    @Override
    public UIColor getAliColorYellow2() {
        UIColor v = findColor("qy_ali_color_yellow_2");
        return v != null ? v : super.getAliColorYellow2();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_a.
     */
    @Override
    public float getAliSpaceGrmarginVerticalA() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_a");
        return v != null ? v : super.getAliSpaceGrmarginVerticalA();
    }

    /**
     * Float lookup on qy_custom_font_size_button2_number.
     */
    @Override
    public float getCustomFontSizeButton2Number() {
        Float v = findFloat("qy_custom_font_size_button2_number");
        return v != null ? v : super.getCustomFontSizeButton2Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h2_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeH2Scale03Number() {
        UISize v = findFont("qy_custom_font_size_h2_scale03_number");
        return v != null ? v : super.getCustomFontSizeH2Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_10.
     */
    @Override
    public int getGloColorDarkBlue10() {
        Integer v = findInteger("qy_glo_color_dark_blue_10");
        return v != null ? v : super.getGloColorDarkBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_20.
     */
    @Override
    public int getGloColorDarkGreen20() {
        Integer v = findInteger("qy_glo_color_dark_green_20");
        return v != null ? v : super.getGloColorDarkGreen20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_40.
     */
    @Override
    public int getGloColorDarkRed40() {
        Integer v = findInteger("qy_glo_color_dark_red_40");
        return v != null ? v : super.getGloColorDarkRed40();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_60.
     */
    @Override
    public int getGloColorLightGolden60() {
        Integer v = findInteger("qy_glo_color_light_golden_60");
        return v != null ? v : super.getGloColorLightGolden60();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_70.
     */
    @Override
    public int getGloColorLightPink70() {
        Integer v = findInteger("qy_glo_color_light_pink_70");
        return v != null ? v : super.getGloColorLightPink70();
    }

    /**
     * Integer lookup for qy_glo_color_static_yellow_10.
     */
    @Override
    public int getGloColorStaticYellow10() {
        Integer v = findInteger("qy_glo_color_static_yellow_10");
        return v != null ? v : super.getGloColorStaticYellow10();
    }

    /**
     * Float lookup on qy_glo_space_12x.
     */
    @Override
    public float getGloSpace12x() {
        Float v = findFloat("qy_glo_space_12x");
        return v != null ? v : super.getGloSpace12x();
    }

    /**
     * findColor on qy_ali_color_bg_tertiary.
     */
    @Override
    public UIColor getAliColorBgTertiary() {
        UIColor v = findColor("qy_ali_color_bg_tertiary");
        return v != null ? v : super.getAliColorBgTertiary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_a, a different key from
     * qy_ali_space_grmargin_horizontal_a.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalA() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_a");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalA();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_b.
     */
    @Override
    public float getAliSpaceGrmarginVerticalB() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_b");
        return v != null ? v : super.getAliSpaceGrmarginVerticalB();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale01.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale01() {
        UISize v = findFont("qy_custom_font_size_button2_scale01");
        return v != null ? v : super.getCustomFontSizeButton2Scale01();
    }

    /**
     * The H3 base size is a float read from qy_custom_font_size_h3.
     */
    @Override
    public float getCustomFontSizeH3() {
        Float v = findFloat("qy_custom_font_size_h3");
        return v != null ? v : super.getCustomFontSizeH3();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_100.
     */
    @Override
    public int getGloColorDarkBlue100() {
        Integer v = findInteger("qy_glo_color_dark_blue_100");
        return v != null ? v : super.getGloColorDarkBlue100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_30.
     */
    @Override
    public int getGloColorDarkGreen30() {
        Integer v = findInteger("qy_glo_color_dark_green_30");
        return v != null ? v : super.getGloColorDarkGreen30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_50.
     */
    @Override
    public int getGloColorDarkRed50() {
        Integer v = findInteger("qy_glo_color_dark_red_50");
        return v != null ? v : super.getGloColorDarkRed50();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_70.
     */
    @Override
    public int getGloColorLightGolden70() {
        Integer v = findInteger("qy_glo_color_light_golden_70");
        return v != null ? v : super.getGloColorLightGolden70();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_80.
     */
    @Override
    public int getGloColorLightPink80() {
        Integer v = findInteger("qy_glo_color_light_pink_80");
        return v != null ? v : super.getGloColorLightPink80();
    }

    /**
     * Integer lookup for qy_glo_color_static_yellow_60.
     */
    @Override
    public int getGloColorStaticYellow60() {
        Integer v = findInteger("qy_glo_color_static_yellow_60");
        return v != null ? v : super.getGloColorStaticYellow60();
    }

    /**
     * qy_glo_space_13 and qy_glo_space_13x (getGloSpace13x) are distinct keys.
     */
    @Override
    public float getGloSpace13() {
        Float v = findFloat("qy_glo_space_13");
        return v != null ? v : super.getGloSpace13();
    }

    /**
     * findColor on qy_ali_color_blue_1.
     */
    @Override
    public UIColor getAliColorBlue1() {
        UIColor v = findColor("qy_ali_color_blue_1");
        return v != null ? v : super.getAliColorBlue1();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_b.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalB() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_b");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalB();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_c.
     */
    @Override
    public float getAliSpaceGrmarginVerticalC() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_c");
        return v != null ? v : super.getAliSpaceGrmarginVerticalC();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale01Number() {
        UISize v = findFont("qy_custom_font_size_button2_scale01_number");
        return v != null ? v : super.getCustomFontSizeButton2Scale01Number();
    }

    /**
     * Float lookup on qy_custom_font_size_h3_number.
     */
    @Override
    public float getCustomFontSizeH3Number() {
        Float v = findFloat("qy_custom_font_size_h3_number");
        return v != null ? v : super.getCustomFontSizeH3Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_20.
     */
    @Override
    public int getGloColorDarkBlue20() {
        Integer v = findInteger("qy_glo_color_dark_blue_20");
        return v != null ? v : super.getGloColorDarkBlue20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_40.
     */
    @Override
    public int getGloColorDarkGreen40() {
        Integer v = findInteger("qy_glo_color_dark_green_40");
        return v != null ? v : super.getGloColorDarkGreen40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_60.
     */
    @Override
    public int getGloColorDarkRed60() {
        Integer v = findInteger("qy_glo_color_dark_red_60");
        return v != null ? v : super.getGloColorDarkRed60();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_80.
     */
    @Override
    public int getGloColorLightGolden80() {
        Integer v = findInteger("qy_glo_color_light_golden_80");
        return v != null ? v : super.getGloColorLightGolden80();
    }

    /**
     * Integer lookup for qy_glo_color_light_pink_90.
     */
    @Override
    public int getGloColorLightPink90() {
        Integer v = findInteger("qy_glo_color_light_pink_90");
        return v != null ? v : super.getGloColorLightPink90();
    }

    /**
     * Integer lookup for qy_glo_color_white_10.
     */
    @Override
    public int getGloColorWhite10() {
        Integer v = findInteger("qy_glo_color_white_10");
        return v != null ? v : super.getGloColorWhite10();
    }

    /**
     * Float lookup on qy_glo_space_13x.
     */
    @Override
    public float getGloSpace13x() {
        Float v = findFloat("qy_glo_space_13x");
        return v != null ? v : super.getGloSpace13x();
    }

    /**
     * findColor on qy_ali_color_blue_2.
     */
    @Override
    public UIColor getAliColorBlue2() {
        UIColor v = findColor("qy_ali_color_blue_2");
        return v != null ? v : super.getAliColorBlue2();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_c.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalC() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_c");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalC();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_d.
     */
    @Override
    public float getAliSpaceGrmarginVerticalD() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_d");
        return v != null ? v : super.getAliSpaceGrmarginVerticalD();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale02.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale02() {
        UISize v = findFont("qy_custom_font_size_button2_scale02");
        return v != null ? v : super.getCustomFontSizeButton2Scale02();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale01.
     */
    @Override
    public UISize getCustomFontSizeH3Scale01() {
        UISize v = findFont("qy_custom_font_size_h3_scale01");
        return v != null ? v : super.getCustomFontSizeH3Scale01();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_30.
     */
    @Override
    public int getGloColorDarkBlue30() {
        Integer v = findInteger("qy_glo_color_dark_blue_30");
        return v != null ? v : super.getGloColorDarkBlue30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_50.
     */
    @Override
    public int getGloColorDarkGreen50() {
        Integer v = findInteger("qy_glo_color_dark_green_50");
        return v != null ? v : super.getGloColorDarkGreen50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_70.
     */
    @Override
    public int getGloColorDarkRed70() {
        Integer v = findInteger("qy_glo_color_dark_red_70");
        return v != null ? v : super.getGloColorDarkRed70();
    }

    /**
     * Integer lookup for qy_glo_color_light_golden_90.
     */
    @Override
    public int getGloColorLightGolden90() {
        Integer v = findInteger("qy_glo_color_light_golden_90");
        return v != null ? v : super.getGloColorLightGolden90();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_10.
     */
    @Override
    public int getGloColorLightPurple10() {
        Integer v = findInteger("qy_glo_color_light_purple_10");
        return v != null ? v : super.getGloColorLightPurple10();
    }

    /**
     * Integer override for qy_glo_color_white_100, a separate key from white_10.
     */
    @Override
    public int getGloColorWhite100() {
        Integer v = findInteger("qy_glo_color_white_100");
        return v != null ? v : super.getGloColorWhite100();
    }

    /**
     * qy_glo_space_14 and qy_glo_space_14x are separate entries.
     */
    @Override
    public float getGloSpace14() {
        Float v = findFloat("qy_glo_space_14");
        return v != null ? v : super.getGloSpace14();
    }

    /**
     * findColor on qy_ali_color_blue_3.
     */
    @Override
    public UIColor getAliColorBlue3() {
        UIColor v = findColor("qy_ali_color_blue_3");
        return v != null ? v : super.getAliColorBlue3();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_d.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalD() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_d");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalD();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_e.
     */
    @Override
    public float getAliSpaceGrmarginVerticalE() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_e");
        return v != null ? v : super.getAliSpaceGrmarginVerticalE();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale02Number() {
        UISize v = findFont("qy_custom_font_size_button2_scale02_number");
        return v != null ? v : super.getCustomFontSizeButton2Scale02Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeH3Scale01Number() {
        UISize v = findFont("qy_custom_font_size_h3_scale01_number");
        return v != null ? v : super.getCustomFontSizeH3Scale01Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_40.
     */
    @Override
    public int getGloColorDarkBlue40() {
        Integer v = findInteger("qy_glo_color_dark_blue_40");
        return v != null ? v : super.getGloColorDarkBlue40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_60.
     */
    @Override
    public int getGloColorDarkGreen60() {
        Integer v = findInteger("qy_glo_color_dark_green_60");
        return v != null ? v : super.getGloColorDarkGreen60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_80.
     */
    @Override
    public int getGloColorDarkRed80() {
        Integer v = findInteger("qy_glo_color_dark_red_80");
        return v != null ? v : super.getGloColorDarkRed80();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_10.
     */
    @Override
    public int getGloColorLightGrayBlue10() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_10");
        return v != null ? v : super.getGloColorLightGrayBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_100.
     */
    @Override
    public int getGloColorLightPurple100() {
        Integer v = findInteger("qy_glo_color_light_purple_100");
        return v != null ? v : super.getGloColorLightPurple100();
    }

    /**
     * Integer lookup for qy_glo_color_white_15.
     */
    @Override
    public int getGloColorWhite15() {
        Integer v = findInteger("qy_glo_color_white_15");
        return v != null ? v : super.getGloColorWhite15();
    }

    /**
     * Float lookup on qy_glo_space_14x.
     */
    @Override
    public float getGloSpace14x() {
        Float v = findFloat("qy_glo_space_14x");
        return v != null ? v : super.getGloSpace14x();
    }

    /**
     * findColor on qy_ali_color_border_primary.
     */
    @Override
    public UIColor getAliColorBorderPrimary() {
        UIColor v = findColor("qy_ali_color_border_primary");
        return v != null ? v : super.getAliColorBorderPrimary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_e.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalE() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_e");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalE();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_f.
     */
    @Override
    public float getAliSpaceGrmarginVerticalF() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_f");
        return v != null ? v : super.getAliSpaceGrmarginVerticalF();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale03.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale03() {
        UISize v = findFont("qy_custom_font_size_button2_scale03");
        return v != null ? v : super.getCustomFontSizeButton2Scale03();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale02.
     */
    @Override
    public UISize getCustomFontSizeH3Scale02() {
        UISize v = findFont("qy_custom_font_size_h3_scale02");
        return v != null ? v : super.getCustomFontSizeH3Scale02();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_50.
     */
    @Override
    public int getGloColorDarkBlue50() {
        Integer v = findInteger("qy_glo_color_dark_blue_50");
        return v != null ? v : super.getGloColorDarkBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_70.
     */
    @Override
    public int getGloColorDarkGreen70() {
        Integer v = findInteger("qy_glo_color_dark_green_70");
        return v != null ? v : super.getGloColorDarkGreen70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_red_90.
     */
    @Override
    public int getGloColorDarkRed90() {
        Integer v = findInteger("qy_glo_color_dark_red_90");
        return v != null ? v : super.getGloColorDarkRed90();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_100.
     */
    @Override
    public int getGloColorLightGrayBlue100() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_100");
        return v != null ? v : super.getGloColorLightGrayBlue100();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_20.
     */
    @Override
    public int getGloColorLightPurple20() {
        Integer v = findInteger("qy_glo_color_light_purple_20");
        return v != null ? v : super.getGloColorLightPurple20();
    }

    /**
     * Integer lookup for qy_glo_color_white_20.
     */
    @Override
    public int getGloColorWhite20() {
        Integer v = findInteger("qy_glo_color_white_20");
        return v != null ? v : super.getGloColorWhite20();
    }

    /**
     * Float lookup on qy_glo_space_15x.
     */
    @Override
    public float getGloSpace15x() {
        Float v = findFloat("qy_glo_space_15x");
        return v != null ? v : super.getGloSpace15x();
    }

    /**
     * findColor on qy_ali_color_border_secondary.
     */
    @Override
    public UIColor getAliColorBorderSecondary() {
        UIColor v = findColor("qy_ali_color_border_secondary");
        return v != null ? v : super.getAliColorBorderSecondary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_f.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalF() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_f");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalF();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_g.
     */
    @Override
    public float getAliSpaceGrmarginVerticalG() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_g");
        return v != null ? v : super.getAliSpaceGrmarginVerticalG();
    }

    /**
     * Font lookup for qy_custom_font_size_button2_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeButton2Scale03Number() {
        UISize v = findFont("qy_custom_font_size_button2_scale03_number");
        return v != null ? v : super.getCustomFontSizeButton2Scale03Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeH3Scale02Number() {
        UISize v = findFont("qy_custom_font_size_h3_scale02_number");
        return v != null ? v : super.getCustomFontSizeH3Scale02Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_60.
     */
    @Override
    public int getGloColorDarkBlue60() {
        Integer v = findInteger("qy_glo_color_dark_blue_60");
        return v != null ? v : super.getGloColorDarkBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_80.
     */
    @Override
    public int getGloColorDarkGreen80() {
        Integer v = findInteger("qy_glo_color_dark_green_80");
        return v != null ? v : super.getGloColorDarkGreen80();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_10.
     */
    @Override
    public int getGloColorDarkYellow10() {
        Integer v = findInteger("qy_glo_color_dark_yellow_10");
        return v != null ? v : super.getGloColorDarkYellow10();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_20.
     */
    @Override
    public int getGloColorLightGrayBlue20() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_20");
        return v != null ? v : super.getGloColorLightGrayBlue20();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_30.
     */
    @Override
    public int getGloColorLightPurple30() {
        Integer v = findInteger("qy_glo_color_light_purple_30");
        return v != null ? v : super.getGloColorLightPurple30();
    }

    /**
     * Integer lookup for qy_glo_color_white_25.
     */
    @Override
    public int getGloColorWhite25() {
        Integer v = findInteger("qy_glo_color_white_25");
        return v != null ? v : super.getGloColorWhite25();
    }

    /**
     * Float lookup on qy_glo_space_16x.
     */
    @Override
    public float getGloSpace16x() {
        Float v = findFloat("qy_glo_space_16x");
        return v != null ? v : super.getGloSpace16x();
    }

    /**
     * findColor on qy_ali_color_brand_1. A stored UIColor is shared by reference with every
     * caller.
     */
    @Override
    public UIColor getAliColorBrand1() {
        UIColor v = findColor("qy_ali_color_brand_1");
        return v != null ? v : super.getAliColorBrand1();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_g.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalG() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_g");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalG();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_h.
     */
    @Override
    public float getAliSpaceGrmarginVerticalH() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_h");
        return v != null ? v : super.getAliSpaceGrmarginVerticalH();
    }

    /**
     * The button 3 base size is a float read from qy_custom_font_size_button3.
     */
    @Override
    public float getCustomFontSizeButton3() {
        Float v = findFloat("qy_custom_font_size_button3");
        return v != null ? v : super.getCustomFontSizeButton3();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale03.
     */
    @Override
    public UISize getCustomFontSizeH3Scale03() {
        UISize v = findFont("qy_custom_font_size_h3_scale03");
        return v != null ? v : super.getCustomFontSizeH3Scale03();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_70.
     */
    @Override
    public int getGloColorDarkBlue70() {
        Integer v = findInteger("qy_glo_color_dark_blue_70");
        return v != null ? v : super.getGloColorDarkBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_green_90.
     */
    @Override
    public int getGloColorDarkGreen90() {
        Integer v = findInteger("qy_glo_color_dark_green_90");
        return v != null ? v : super.getGloColorDarkGreen90();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_100.
     */
    @Override
    public int getGloColorDarkYellow100() {
        Integer v = findInteger("qy_glo_color_dark_yellow_100");
        return v != null ? v : super.getGloColorDarkYellow100();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_30.
     */
    @Override
    public int getGloColorLightGrayBlue30() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_30");
        return v != null ? v : super.getGloColorLightGrayBlue30();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_40.
     */
    @Override
    public int getGloColorLightPurple40() {
        Integer v = findInteger("qy_glo_color_light_purple_40");
        return v != null ? v : super.getGloColorLightPurple40();
    }

    /**
     * Integer lookup for qy_glo_color_white_30.
     */
    @Override
    public int getGloColorWhite30() {
        Integer v = findInteger("qy_glo_color_white_30");
        return v != null ? v : super.getGloColorWhite30();
    }

    /**
     * Float lookup on qy_glo_space_17x.
     */
    @Override
    public float getGloSpace17x() {
        Float v = findFloat("qy_glo_space_17x");
        return v != null ? v : super.getGloSpace17x();
    }

    /**
     * findColor on qy_ali_color_brand_2.
     */
    @Override
    public UIColor getAliColorBrand2() {
        UIColor v = findColor("qy_ali_color_brand_2");
        return v != null ? v : super.getAliColorBrand2();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_h.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalH() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_h");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalH();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_i.
     */
    @Override
    public float getAliSpaceGrmarginVerticalI() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_i");
        return v != null ? v : super.getAliSpaceGrmarginVerticalI();
    }

    /**
     * Float lookup on qy_custom_font_size_button3_number.
     */
    @Override
    public float getCustomFontSizeButton3Number() {
        Float v = findFloat("qy_custom_font_size_button3_number");
        return v != null ? v : super.getCustomFontSizeButton3Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h3_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeH3Scale03Number() {
        UISize v = findFont("qy_custom_font_size_h3_scale03_number");
        return v != null ? v : super.getCustomFontSizeH3Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_80.
     */
    @Override
    public int getGloColorDarkBlue80() {
        Integer v = findInteger("qy_glo_color_dark_blue_80");
        return v != null ? v : super.getGloColorDarkBlue80();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_10.
     */
    @Override
    public int getGloColorDarkLightBlue10() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_10");
        return v != null ? v : super.getGloColorDarkLightBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_20.
     */
    @Override
    public int getGloColorDarkYellow20() {
        Integer v = findInteger("qy_glo_color_dark_yellow_20");
        return v != null ? v : super.getGloColorDarkYellow20();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_40.
     */
    @Override
    public int getGloColorLightGrayBlue40() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_40");
        return v != null ? v : super.getGloColorLightGrayBlue40();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_50.
     */
    @Override
    public int getGloColorLightPurple50() {
        Integer v = findInteger("qy_glo_color_light_purple_50");
        return v != null ? v : super.getGloColorLightPurple50();
    }

    /**
     * Integer lookup for qy_glo_color_white_35.
     */
    @Override
    public int getGloColorWhite35() {
        Integer v = findInteger("qy_glo_color_white_35");
        return v != null ? v : super.getGloColorWhite35();
    }

    /**
     * Reads qy_glo_space_1x, the x-suffixed counterpart of the key read by getGloSpace1.
     */
    @Override
    public float getGloSpace1x() {
        Float v = findFloat("qy_glo_space_1x");
        return v != null ? v : super.getGloSpace1x();
    }

    /**
     * findColor on qy_ali_color_brand_3.
     */
    @Override
    public UIColor getAliColorBrand3() {
        UIColor v = findColor("qy_ali_color_brand_3");
        return v != null ? v : super.getAliColorBrand3();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_i.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalI() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_i");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalI();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_text01.
     */
    @Override
    public float getAliSpaceGrmarginVerticalText01() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_text01");
        return v != null ? v : super.getAliSpaceGrmarginVerticalText01();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale01.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale01() {
        UISize v = findFont("qy_custom_font_size_button3_scale01");
        return v != null ? v : super.getCustomFontSizeButton3Scale01();
    }

    /**
     * The H4 base size is a float read from qy_custom_font_size_h4.
     */
    @Override
    public float getCustomFontSizeH4() {
        Float v = findFloat("qy_custom_font_size_h4");
        return v != null ? v : super.getCustomFontSizeH4();
    }

    /**
     * Integer lookup for qy_glo_color_dark_blue_90.
     */
    @Override
    public int getGloColorDarkBlue90() {
        Integer v = findInteger("qy_glo_color_dark_blue_90");
        return v != null ? v : super.getGloColorDarkBlue90();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_100.
     */
    @Override
    public int getGloColorDarkLightBlue100() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_100");
        return v != null ? v : super.getGloColorDarkLightBlue100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_30.
     */
    @Override
    public int getGloColorDarkYellow30() {
        Integer v = findInteger("qy_glo_color_dark_yellow_30");
        return v != null ? v : super.getGloColorDarkYellow30();
    }

    /**
     * Reads qy_glo_color_light_gray_blue_5. The single-digit suffix is its own key and does not
     * match gray_blue_50 or any other key that starts with it.
     */
    @Override
    public int getGloColorLightGrayBlue5() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_5");
        return v != null ? v : super.getGloColorLightGrayBlue5();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_60.
     */
    @Override
    public int getGloColorLightPurple60() {
        Integer v = findInteger("qy_glo_color_light_purple_60");
        return v != null ? v : super.getGloColorLightPurple60();
    }

    /**
     * Integer lookup for qy_glo_color_white_40.
     */
    @Override
    public int getGloColorWhite40() {
        Integer v = findInteger("qy_glo_color_white_40");
        return v != null ? v : super.getGloColorWhite40();
    }

    /**
     * Float lookup on qy_glo_space_20x.
     */
    @Override
    public float getGloSpace20x() {
        Float v = findFloat("qy_glo_space_20x");
        return v != null ? v : super.getGloSpace20x();
    }

    /**
     * findColor on qy_ali_color_dividing_primary.
     */
    @Override
    public UIColor getAliColorDividingPrimary() {
        UIColor v = findColor("qy_ali_color_dividing_primary");
        return v != null ? v : super.getAliColorDividingPrimary();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_j.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalJ() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_j");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalJ();
    }

    /**
     * Float lookup on qy_ali_space_grmargin_vertical_text02.
     */
    @Override
    public float getAliSpaceGrmarginVerticalText02() {
        Float v = findFloat("qy_ali_space_grmargin_vertical_text02");
        return v != null ? v : super.getAliSpaceGrmarginVerticalText02();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale01Number() {
        UISize v = findFont("qy_custom_font_size_button3_scale01_number");
        return v != null ? v : super.getCustomFontSizeButton3Scale01Number();
    }

    /**
     * Float lookup on qy_custom_font_size_h4_number.
     */
    @Override
    public float getCustomFontSizeH4Number() {
        Float v = findFloat("qy_custom_font_size_h4_number");
        return v != null ? v : super.getCustomFontSizeH4Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_10.
     */
    @Override
    public int getGloColorDarkCyan10() {
        Integer v = findInteger("qy_glo_color_dark_cyan_10");
        return v != null ? v : super.getGloColorDarkCyan10();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_20.
     */
    @Override
    public int getGloColorDarkLightBlue20() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_20");
        return v != null ? v : super.getGloColorDarkLightBlue20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_40.
     */
    @Override
    public int getGloColorDarkYellow40() {
        Integer v = findInteger("qy_glo_color_dark_yellow_40");
        return v != null ? v : super.getGloColorDarkYellow40();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_50.
     */
    @Override
    public int getGloColorLightGrayBlue50() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_50");
        return v != null ? v : super.getGloColorLightGrayBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_70.
     */
    @Override
    public int getGloColorLightPurple70() {
        Integer v = findInteger("qy_glo_color_light_purple_70");
        return v != null ? v : super.getGloColorLightPurple70();
    }

    /**
     * Integer lookup for qy_glo_color_white_45.
     */
    @Override
    public int getGloColorWhite45() {
        Integer v = findInteger("qy_glo_color_white_45");
        return v != null ? v : super.getGloColorWhite45();
    }

    /**
     * Float lookup on qy_glo_space_2x.
     */
    @Override
    public float getGloSpace2x() {
        Float v = findFloat("qy_glo_space_2x");
        return v != null ? v : super.getGloSpace2x();
    }

    /**
     * findColor on qy_ali_color_error_1.
     */
    @Override
    public UIColor getAliColorError1() {
        UIColor v = findColor("qy_ali_color_error_1");
        return v != null ? v : super.getAliColorError1();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_m.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalM() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_m");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalM();
    }

    /**
     * Reads a Float from qy_ali_space_padding_default, or the superclass padding.
     */
    @Override
    public float getAliSpacePaddingDefault() {
        Float v = findFloat("qy_ali_space_padding_default");
        return v != null ? v : super.getAliSpacePaddingDefault();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale02.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale02() {
        UISize v = findFont("qy_custom_font_size_button3_scale02");
        return v != null ? v : super.getCustomFontSizeButton3Scale02();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale01.
     */
    @Override
    public UISize getCustomFontSizeH4Scale01() {
        UISize v = findFont("qy_custom_font_size_h4_scale01");
        return v != null ? v : super.getCustomFontSizeH4Scale01();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_100.
     */
    @Override
    public int getGloColorDarkCyan100() {
        Integer v = findInteger("qy_glo_color_dark_cyan_100");
        return v != null ? v : super.getGloColorDarkCyan100();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_30.
     */
    @Override
    public int getGloColorDarkLightBlue30() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_30");
        return v != null ? v : super.getGloColorDarkLightBlue30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_50.
     */
    @Override
    public int getGloColorDarkYellow50() {
        Integer v = findInteger("qy_glo_color_dark_yellow_50");
        return v != null ? v : super.getGloColorDarkYellow50();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_60.
     */
    @Override
    public int getGloColorLightGrayBlue60() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_60");
        return v != null ? v : super.getGloColorLightGrayBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_80.
     */
    @Override
    public int getGloColorLightPurple80() {
        Integer v = findInteger("qy_glo_color_light_purple_80");
        return v != null ? v : super.getGloColorLightPurple80();
    }

    /**
     * Integer lookup for qy_glo_color_white_5.
     */
    @Override
    public int getGloColorWhite5() {
        Integer v = findInteger("qy_glo_color_white_5");
        return v != null ? v : super.getGloColorWhite5();
    }

    /**
     * Float lookup on qy_glo_space_3x.
     */
    @Override
    public float getGloSpace3x() {
        Float v = findFloat("qy_glo_space_3x");
        return v != null ? v : super.getGloSpace3x();
    }

    /**
     * findColor on qy_ali_color_error_2.
     */
    @Override
    public UIColor getAliColorError2() {
        UIColor v = findColor("qy_ali_color_error_2");
        return v != null ? v : super.getAliColorError2();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_n.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalN() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_n");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalN();
    }

    /**
     * Reads a Float from qy_ali_space_vertical_s, a different key from
     * qy_ali_space_compmargin_vertical_s.
     */
    @Override
    public float getAliSpaceVerticalS() {
        Float v = findFloat("qy_ali_space_vertical_s");
        return v != null ? v : super.getAliSpaceVerticalS();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale02Number() {
        UISize v = findFont("qy_custom_font_size_button3_scale02_number");
        return v != null ? v : super.getCustomFontSizeButton3Scale02Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale01_number.
     */
    @Override
    public UISize getCustomFontSizeH4Scale01Number() {
        UISize v = findFont("qy_custom_font_size_h4_scale01_number");
        return v != null ? v : super.getCustomFontSizeH4Scale01Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_20.
     */
    @Override
    public int getGloColorDarkCyan20() {
        Integer v = findInteger("qy_glo_color_dark_cyan_20");
        return v != null ? v : super.getGloColorDarkCyan20();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_40.
     */
    @Override
    public int getGloColorDarkLightBlue40() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_40");
        return v != null ? v : super.getGloColorDarkLightBlue40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_60.
     */
    @Override
    public int getGloColorDarkYellow60() {
        Integer v = findInteger("qy_glo_color_dark_yellow_60");
        return v != null ? v : super.getGloColorDarkYellow60();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_70.
     */
    @Override
    public int getGloColorLightGrayBlue70() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_70");
        return v != null ? v : super.getGloColorLightGrayBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_light_purple_90.
     */
    @Override
    public int getGloColorLightPurple90() {
        Integer v = findInteger("qy_glo_color_light_purple_90");
        return v != null ? v : super.getGloColorLightPurple90();
    }

    /**
     * Integer lookup for qy_glo_color_white_50.
     */
    @Override
    public int getGloColorWhite50() {
        Integer v = findInteger("qy_glo_color_white_50");
        return v != null ? v : super.getGloColorWhite50();
    }

    /**
     * Float lookup on qy_glo_space_47x.
     */
    @Override
    public float getGloSpace47x() {
        Float v = findFloat("qy_glo_space_47x");
        return v != null ? v : super.getGloSpace47x();
    }

    /**
     * findColor on qy_ali_color_feedback_disabled.
     */
    @Override
    public UIColor getAliColorFeedbackDisabled() {
        UIColor v = findColor("qy_ali_color_feedback_disabled");
        return v != null ? v : super.getAliColorFeedbackDisabled();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_o.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalO() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_o");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalO();
    }

    /**
     * Float lookup on qy_ali_width_icon_l.
     */
    @Override
    public float getAliWidthIconL() {
        Float v = findFloat("qy_ali_width_icon_l");
        return v != null ? v : super.getAliWidthIconL();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale03.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale03() {
        UISize v = findFont("qy_custom_font_size_button3_scale03");
        return v != null ? v : super.getCustomFontSizeButton3Scale03();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale02.
     */
    @Override
    public UISize getCustomFontSizeH4Scale02() {
        UISize v = findFont("qy_custom_font_size_h4_scale02");
        return v != null ? v : super.getCustomFontSizeH4Scale02();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_30.
     */
    @Override
    public int getGloColorDarkCyan30() {
        Integer v = findInteger("qy_glo_color_dark_cyan_30");
        return v != null ? v : super.getGloColorDarkCyan30();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_50.
     */
    @Override
    public int getGloColorDarkLightBlue50() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_50");
        return v != null ? v : super.getGloColorDarkLightBlue50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_70.
     */
    @Override
    public int getGloColorDarkYellow70() {
        Integer v = findInteger("qy_glo_color_dark_yellow_70");
        return v != null ? v : super.getGloColorDarkYellow70();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_80.
     */
    @Override
    public int getGloColorLightGrayBlue80() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_80");
        return v != null ? v : super.getGloColorLightGrayBlue80();
    }

    /**
     * Integer lookup for qy_glo_color_light_red_10.
     */
    @Override
    public int getGloColorLightRed10() {
        Integer v = findInteger("qy_glo_color_light_red_10");
        return v != null ? v : super.getGloColorLightRed10();
    }

    /**
     * Integer lookup for qy_glo_color_white_55.
     */
    @Override
    public int getGloColorWhite55() {
        Integer v = findInteger("qy_glo_color_white_55");
        return v != null ? v : super.getGloColorWhite55();
    }

    /**
     * Float lookup on qy_glo_space_4x.
     */
    @Override
    public float getGloSpace4x() {
        Float v = findFloat("qy_glo_space_4x");
        return v != null ? v : super.getGloSpace4x();
    }

    /**
     * findColor on qy_ali_color_feedback_loading.
     */
    @Override
    public UIColor getAliColorFeedbackLoading() {
        UIColor v = findColor("qy_ali_color_feedback_loading");
        return v != null ? v : super.getAliColorFeedbackLoading();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_horizontal_zy.
     */
    @Override
    public float getAliSpaceCompmarginHorizontalZy() {
        Float v = findFloat("qy_ali_space_compmargin_horizontal_zy");
        return v != null ? v : super.getAliSpaceCompmarginHorizontalZy();
    }

    /**
     * Float lookup on qy_ali_width_icon_m.
     */
    @Override
    public float getAliWidthIconM() {
        Float v = findFloat("qy_ali_width_icon_m");
        return v != null ? v : super.getAliWidthIconM();
    }

    /**
     * Font lookup for qy_custom_font_size_button3_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeButton3Scale03Number() {
        UISize v = findFont("qy_custom_font_size_button3_scale03_number");
        return v != null ? v : super.getCustomFontSizeButton3Scale03Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale02_number.
     */
    @Override
    public UISize getCustomFontSizeH4Scale02Number() {
        UISize v = findFont("qy_custom_font_size_h4_scale02_number");
        return v != null ? v : super.getCustomFontSizeH4Scale02Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_40.
     */
    @Override
    public int getGloColorDarkCyan40() {
        Integer v = findInteger("qy_glo_color_dark_cyan_40");
        return v != null ? v : super.getGloColorDarkCyan40();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_60.
     */
    @Override
    public int getGloColorDarkLightBlue60() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_60");
        return v != null ? v : super.getGloColorDarkLightBlue60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_80.
     */
    @Override
    public int getGloColorDarkYellow80() {
        Integer v = findInteger("qy_glo_color_dark_yellow_80");
        return v != null ? v : super.getGloColorDarkYellow80();
    }

    /**
     * Integer lookup for qy_glo_color_light_gray_blue_90.
     */
    @Override
    public int getGloColorLightGrayBlue90() {
        Integer v = findInteger("qy_glo_color_light_gray_blue_90");
        return v != null ? v : super.getGloColorLightGrayBlue90();
    }

    /**
     * Integer lookup for qy_glo_color_light_red_100.
     */
    @Override
    public int getGloColorLightRed100() {
        Integer v = findInteger("qy_glo_color_light_red_100");
        return v != null ? v : super.getGloColorLightRed100();
    }

    /**
     * Integer lookup for qy_glo_color_white_60.
     */
    @Override
    public int getGloColorWhite60() {
        Integer v = findInteger("qy_glo_color_white_60");
        return v != null ? v : super.getGloColorWhite60();
    }

    /**
     * Reads qy_glo_space_5, which is separate from the qy_glo_space_5x key read by getGloSpace5x.
     */
    @Override
    public float getGloSpace5() {
        Float v = findFloat("qy_glo_space_5");
        return v != null ? v : super.getGloSpace5();
    }

    /**
     * findColor on qy_ali_color_feedback_press.
     */
    @Override
    public UIColor getAliColorFeedbackPress() {
        UIColor v = findColor("qy_ali_color_feedback_press");
        return v != null ? v : super.getAliColorFeedbackPress();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_a.
     */
    @Override
    public float getAliSpaceCompmarginVerticalA() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_a");
        return v != null ? v : super.getAliSpaceCompmarginVerticalA();
    }

    /**
     * Float lookup on qy_ali_width_icon_s.
     */
    @Override
    public float getAliWidthIconS() {
        Float v = findFloat("qy_ali_width_icon_s");
        return v != null ? v : super.getAliWidthIconS();
    }

    /**
     * The caption 1 base size is a float read from qy_custom_font_size_caption1, while its scaled
     * variants use findFont.
     */
    @Override
    public float getCustomFontSizeCaption1() {
        Float v = findFloat("qy_custom_font_size_caption1");
        return v != null ? v : super.getCustomFontSizeCaption1();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale03.
     */
    @Override
    public UISize getCustomFontSizeH4Scale03() {
        UISize v = findFont("qy_custom_font_size_h4_scale03");
        return v != null ? v : super.getCustomFontSizeH4Scale03();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_50.
     */
    @Override
    public int getGloColorDarkCyan50() {
        Integer v = findInteger("qy_glo_color_dark_cyan_50");
        return v != null ? v : super.getGloColorDarkCyan50();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_70.
     */
    @Override
    public int getGloColorDarkLightBlue70() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_70");
        return v != null ? v : super.getGloColorDarkLightBlue70();
    }

    /**
     * Integer lookup for qy_glo_color_dark_yellow_90.
     */
    @Override
    public int getGloColorDarkYellow90() {
        Integer v = findInteger("qy_glo_color_dark_yellow_90");
        return v != null ? v : super.getGloColorDarkYellow90();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_10.
     */
    @Override
    public int getGloColorLightGreen10() {
        Integer v = findInteger("qy_glo_color_light_green_10");
        return v != null ? v : super.getGloColorLightGreen10();
    }

    /**
     * Integer lookup for qy_glo_color_light_red_20.
     */
    @Override
    public int getGloColorLightRed20() {
        Integer v = findInteger("qy_glo_color_light_red_20");
        return v != null ? v : super.getGloColorLightRed20();
    }

    /**
     * Integer lookup for qy_glo_color_white_65.
     */
    @Override
    public int getGloColorWhite65() {
        Integer v = findInteger("qy_glo_color_white_65");
        return v != null ? v : super.getGloColorWhite65();
    }

    /**
     * Float lookup on qy_glo_space_5x.
     */
    @Override
    public float getGloSpace5x() {
        Float v = findFloat("qy_glo_space_5x");
        return v != null ? v : super.getGloSpace5x();
    }

    /**
     * findColor on qy_ali_color_feedback_selected.
     */
    @Override
    public UIColor getAliColorFeedbackSelected() {
        UIColor v = findColor("qy_ali_color_feedback_selected");
        return v != null ? v : super.getAliColorFeedbackSelected();
    }

    /**
     * Float lookup on qy_ali_space_compmargin_vertical_b.
     */
    @Override
    public float getAliSpaceCompmarginVerticalB() {
        Float v = findFloat("qy_ali_space_compmargin_vertical_b");
        return v != null ? v : super.getAliSpaceCompmarginVerticalB();
    }

    /**
     * Float lookup on qy_ali_width_icon_xl.
     */
    @Override
    public float getAliWidthIconXl() {
        Float v = findFloat("qy_ali_width_icon_xl");
        return v != null ? v : super.getAliWidthIconXl();
    }

    /**
     * Float lookup on qy_custom_font_size_caption1_number.
     */
    @Override
    public float getCustomFontSizeCaption1Number() {
        Float v = findFloat("qy_custom_font_size_caption1_number");
        return v != null ? v : super.getCustomFontSizeCaption1Number();
    }

    /**
     * Font lookup for qy_custom_font_size_h4_scale03_number.
     */
    @Override
    public UISize getCustomFontSizeH4Scale03Number() {
        UISize v = findFont("qy_custom_font_size_h4_scale03_number");
        return v != null ? v : super.getCustomFontSizeH4Scale03Number();
    }

    /**
     * Integer lookup for qy_glo_color_dark_cyan_60.
     */
    @Override
    public int getGloColorDarkCyan60() {
        Integer v = findInteger("qy_glo_color_dark_cyan_60");
        return v != null ? v : super.getGloColorDarkCyan60();
    }

    /**
     * Integer lookup for qy_glo_color_dark_light_blue_80.
     */
    @Override
    public int getGloColorDarkLightBlue80() {
        Integer v = findInteger("qy_glo_color_dark_light_blue_80");
        return v != null ? v : super.getGloColorDarkLightBlue80();
    }

    /**
     * Integer lookup for qy_glo_color_light_blue_10.
     */
    @Override
    public int getGloColorLightBlue10() {
        Integer v = findInteger("qy_glo_color_light_blue_10");
        return v != null ? v : super.getGloColorLightBlue10();
    }

    /**
     * Integer lookup for qy_glo_color_light_green_100.
     */
    @Override
    public int getGloColorLightGreen100() {
        Integer v = findInteger("qy_glo_color_light_green_100");
        return v != null ? v : super.getGloColorLightGreen100();
    }

    /**
     * Integer lookup for qy_glo_color_light_red_30.
     */
    @Override
    public int getGloColorLightRed30() {
        Integer v = findInteger("qy_glo_color_light_red_30");
        return v != null ? v : super.getGloColorLightRed30();
    }

    /**
     * Integer lookup for qy_glo_color_white_70.
     */
    @Override
    public int getGloColorWhite70() {
        Integer v = findInteger("qy_glo_color_white_70");
        return v != null ? v : super.getGloColorWhite70();
    }

    /**
     * Float lookup on qy_glo_space_6x. Like every getter here, it reads the map directly, so
     * calling it before any putInteger simply returns the superclass value.
     */
    @Override
    public float getGloSpace6x() {
        Float v = findFloat("qy_glo_space_6x");
        return v != null ? v : super.getGloSpace6x();
    }

    /**
     * Returns the value under key only when it is a boxed Float. An absent key, a Double, an
     * Integer or any other type all give null, which the float getters treat as a signal to use
     * the superclass value. A null key makes ConcurrentHashMap.get throw NullPointerException.
     */
    public Float findFloat(String key) {
        Object v = values.get(key);
        // instanceof is false for null, so this one test covers both a missing entry and a value
        // of the wrong type.
        return v instanceof Float ? (Float) v : null;
    }

    /**
     * Integer counterpart of findFloat: it matches exact Integer instances only, so a Long or
     * Short under the key gives null. This finder matches the type that putInteger stores.
     */
    public Integer findInteger(String key) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : null;
    }

    /**
     * Accepts two stored shapes: a UIColor is returned as the same object, and an Integer is
     * widened into a new UIColor. Any other value, or no value, gives null.
     */
    public UIColor findColor(String key) {
        Object v = values.get(key);
        // The UIColor test comes first, so an explicit UIColor stored under the key is never
        // rebuilt.
        if (v instanceof UIColor) return (UIColor) v;
        if (v instanceof Integer) {
            int c = (Integer) v;
            // The single int goes into all three UIColor constructor arguments; for a stored 200
            // the result is new UIColor(200, 200, 200). A new object is built on every call, so
            // results are not shared between callers.
            return new UIColor(c, c, c);
        }
        // Floats, Strings and every other type reach this line and give null, which sends the
        // calling getter to its superclass value.
        return null;
    }

    /**
     * Accepts two stored shapes: a UISize is returned as is, and a String is copied into each of
     * the five UISize constructor arguments, so "14" gives new UISize("14", "14", "14", "14",
     * "14"). The String is not parsed or checked here.
     */
    public UISize findFont(String key) {
        Object v = values.get(key);
        // Checked before the String branch, so an explicit UISize is never replaced by an expanded
        // copy.
        if (v instanceof UISize) return (UISize) v;
        if (v instanceof String) {
            String s = (String) v;
            return new UISize(s, s, s, s, s);
        }
        // Integers, Floats and other types fall through to null, so a getter using this finder
        // keeps the superclass size when putInteger has stored an Integer under its key.
        return null;
    }

    /**
     * Exact-type lookup with no conversion, so only a UIGradient object overrides a gradient
     * getter.
     */
    public UIGradient findGradient(String key) {
        Object v = values.get(key);
        return v instanceof UIGradient ? (UIGradient) v : null;
    }

    /**
     * Exact-type lookup that returns the stored ShadowToken by reference, or null when none is
     * stored.
     */
    public ShadowToken findShadow(String key) {
        Object v = values.get(key);
        return v instanceof ShadowToken ? (ShadowToken) v : null;
    }

    /**
     * The only writer of the map in this class. It normalises rawKey with
     * TokenResolver.sanitizeKey and stores value there, replacing any earlier value under the same
     * sanitized key. Getters read fixed literal keys, so an override takes effect only when the
     * sanitized key equals one of them exactly, including case.
     */
    public void putInteger(String rawKey, Integer value) {
        String key = TokenResolver.sanitizeKey(rawKey);
        // ConcurrentHashMap.put throws NullPointerException for a null value, and also for a null
        // key if sanitizeKey returns null, so passing null throws instead of storing anything.
        values.put(key, value);
    }
}
