/*
 * Resolves design-token names to values held by a TokenOverrides object. Each lookup first
 * normalizes the name with sanitizeKey. It then routes the name by prefix through exact-match
 * string switches, where each case returns the result of one getter. resolveToken tries the
 * qy_ali_color, qy_ali_, qy_glo_color and qy_glo_ groups in that order and ends in the custom
 * font-size table, while resolveFontSize consults only that table. The one-argument entry points
 * use whatever TokenHolder.defaultTokens refers to when they run; the two-argument resolveToken
 * uses the object it is given. The class keeps no state of its own, and the resolver methods
 * return null for a null name or an unmatched one.
 */
package com.velreren.qyui.component.token;

/**
 * All members are static and the class declares no fields, so a call depends only on its
 * arguments, the getters of the TokenOverrides it reaches, and the static
 * TokenHolder.defaultTokens reference. Nothing is cached between calls: each lookup sanitizes the
 * name again and runs the switches again. The returned value is whatever the getter hands back,
 * typed as Object, so the caller must know or test its concrete type before using it.
 */
public class TokenResolver {

  /**
   * 将 '-' 和 '.' 替换为 '_'，并去掉开头的 '$'
   */
  public static String sanitizeKey(String key) {
    // Works on a local copy of the reference. Strings are immutable, so each replace or substring
    // below yields a new String and the caller's argument is never changed. A null key throws
    // NullPointerException at the length check below, which is why resolveFontSize and
    // resolveToken test for null before calling this method.
    String sanitizeKey = key;
    // Keys of length zero or one come back untouched, so "" stays "", "$" stays "$" and "-" stays
    // "-"; only keys of two or more characters are rewritten. Because of this guard, the '$' strip
    // further down always leaves at least one character.
    if (sanitizeKey.length() > 1) {
      // String.replace(char, char) swaps every occurrence, not just the first, so
      // "qy-glo-space-1x" becomes "qy_glo_space_1x" in one call. The contains test only skips
      // building a new string when there is nothing to replace.
      if (sanitizeKey.contains("-")) {
        sanitizeKey = sanitizeKey.replace('-', '_');
      }
      // Runs after the dash pass, on the already rewritten string. Both passes only turn a single
      // character into '_', so their order doesn't change the outcome: "qy.ali-width.icon-xl" ends
      // as "qy_ali_width_icon_xl" either way. The string length stays the same through both
      // passes.
      if (sanitizeKey.contains(".")) {
        sanitizeKey = sanitizeKey.replace('.', '_');
      }

      // Checked last, on the rewritten string; replacement never touches '$', so checking it first
      // would give the same result. Only a single leading '$' is removed: "$qy_glo_shadow_1"
      // becomes "qy_glo_shadow_1", but "$$qy_glo_shadow_1" becomes "$qy_glo_shadow_1", which
      // matches no case label and resolves to null. A '$' anywhere after the first position is
      // kept.
      if (sanitizeKey.charAt(0) == '$') {
        // The key here has at least two characters, so substring(1) returns a non-empty string.
        sanitizeKey = sanitizeKey.substring(1);
      }
    }
    // Letter case is never changed, so a key must already use the exact case of its label. For
    // example, "qy_glo_font_family_iqyht_medium" does not match the label spelled with
    // "IQYHT_Medium".
    return sanitizeKey;
  }
  /**
   * 获取字号
   *
   * @param token token名称
   */
  public static Object resolveFontSize(String token) {
    // The null test has to come before sanitizeKey, which would otherwise throw at its length
    // check.
    if (token == null) {
      return null;
    }
    // Normalizing here lets callers pass dashed, dotted or '$'-prefixed spellings:
    // "$qy-custom-font-size.h1" becomes "qy_custom_font_size_h1" before the table lookup.
    token = sanitizeKey(token);
    // Only the custom font-size table is consulted, and only against the default token set. A name
    // that resolveToken answers from another group, such as "qy_glo_font_size_cn_1", returns null
    // here. To resolve a custom font size against a caller-supplied TokenOverrides, use the
    // two-argument resolveToken, which ends in this same table.
    return resolveCustomFontSize(token, TokenHolder.defaultTokens);
  }

  /**
   * Shared by resolveFontSize and by the final fallback of resolveToken, so a key added here
   * becomes reachable through both. It does no normalizing of its own and expects a key that has
   * already passed through sanitizeKey: called with "qy-custom-font-size-h1" it returns null. The
   * tokenOverrides object is only dereferenced when a case matches.
   */
  private static Object resolveCustomFontSize(String token, TokenOverrides tokenOverrides) {
    // A switch on a String matches with equals after a hashCode match. Lookup is therefore exact
    // and case-sensitive, the order of labels has no effect, and two identical labels would fail
    // to compile. Switching on a null String would throw NullPointerException, which both callers
    // rule out beforehand. Every label must be in sanitized form (underscores, no leading '$'),
    // because inputs are sanitized first and a label containing '-' or '.' could never be hit.
    switch (token) {
    // Each variant of a base name is a separate key with its own getter: the bare name, a _number
    // suffix, a _scale suffix and a _scale suffix followed by _number. Nothing is derived from the
    // base name, so "qy_custom_font_size_body2_scale02" never falls back to the body2 getter, and
    // an unlisted variant returns null.
    case "qy_custom_font_size_body2_scale01":
      return tokenOverrides.getCustomFontSizeBody2Scale01();
    case "qy_custom_font_size_body2_scale02":
      return tokenOverrides.getCustomFontSizeBody2Scale02();
    case "qy_custom_font_size_body2_scale03":
      return tokenOverrides.getCustomFontSizeBody2Scale03();
    // Where both suffixes appear, the scale part comes before "_number". The reversed spelling
    // "qy_custom_font_size_button3_number_scale03" matches no label and yields null.
    case "qy_custom_font_size_button3_scale03_number":
      return tokenOverrides.getCustomFontSizeButton3Scale03Number();
    case "qy_custom_font_size_body2_scale03_number":
      return tokenOverrides.getCustomFontSizeBody2Scale03Number();
    case "qy_custom_font_size_h2_scale02_number":
      return tokenOverrides.getCustomFontSizeH2Scale02Number();
    // The bare heading keys h1 to h4 sit together here, while their scaled and number forms are
    // spread through the switch. Label order doesn't matter, so search for the full string when
    // checking whether a key already exists.
    case "qy_custom_font_size_h1":
      return tokenOverrides.getCustomFontSizeH1();
    case "qy_custom_font_size_h2":
      return tokenOverrides.getCustomFontSizeH2();
    case "qy_custom_font_size_h3":
      return tokenOverrides.getCustomFontSizeH3();
    case "qy_custom_font_size_h4":
      return tokenOverrides.getCustomFontSizeH4();
    case "qy_custom_font_size_caption1_scale03_number":
      return tokenOverrides.getCustomFontSizeCaption1Scale03Number();
    case "qy_custom_font_size_h5_scale03_number":
      return tokenOverrides.getCustomFontSizeH5Scale03Number();
    case "qy_custom_font_size_h2_number":
      return tokenOverrides.getCustomFontSizeH2Number();
    case "qy_custom_font_size_body3_scale01_number":
      return tokenOverrides.getCustomFontSizeBody3Scale01Number();
    case "qy_custom_font_size_body2_number":
      return tokenOverrides.getCustomFontSizeBody2Number();
    case "qy_custom_font_size_caption2_scale01_number":
      return tokenOverrides.getCustomFontSizeCaption2Scale01Number();
    case "qy_custom_font_size_button2_scale03_number":
      return tokenOverrides.getCustomFontSizeButton2Scale03Number();
    case "qy_custom_font_size_body1_scale03_number":
      return tokenOverrides.getCustomFontSizeBody1Scale03Number();
    case "qy_custom_font_size_h1_scale02_number":
      return tokenOverrides.getCustomFontSizeH1Scale02Number();
    // The scale levels of a base name appear as separate labels, but the level is never parsed.
    // "qy_custom_font_size_h1_scale04" has no label and returns null rather than reaching a nearby
    // level.
    case "qy_custom_font_size_h1_scale01":
      return tokenOverrides.getCustomFontSizeH1Scale01();
    case "qy_custom_font_size_h1_scale02":
      return tokenOverrides.getCustomFontSizeH1Scale02();
    case "qy_custom_font_size_h1_scale03":
      return tokenOverrides.getCustomFontSizeH1Scale03();
    case "qy_custom_font_size_footnote_scale01_number":
      return tokenOverrides.getCustomFontSizeFootnoteScale01Number();
    case "qy_custom_font_size_h4_scale03_number":
      return tokenOverrides.getCustomFontSizeH4Scale03Number();
    case "qy_custom_font_size_button3_scale01_number":
      return tokenOverrides.getCustomFontSizeButton3Scale01Number();
    case "qy_custom_font_size_body2_scale01_number":
      return tokenOverrides.getCustomFontSizeBody2Scale01Number();
    case "qy_custom_font_size_button3_number":
      return tokenOverrides.getCustomFontSizeButton3Number();
    case "qy_custom_font_size_caption1_scale01_number":
      return tokenOverrides.getCustomFontSizeCaption1Scale01Number();
    case "qy_custom_font_size_button1_scale03_number":
      return tokenOverrides.getCustomFontSizeButton1Scale03Number();
    case "qy_custom_font_size_h5_scale01_number":
      return tokenOverrides.getCustomFontSizeH5Scale01Number();
    // caption1 and caption2 are different base names that the code does not relate to each other.
    // Each spelling resolves only through its own labels.
    case "qy_custom_font_size_caption2_scale01":
      return tokenOverrides.getCustomFontSizeCaption2Scale01();
    case "qy_custom_font_size_caption2_scale02":
      return tokenOverrides.getCustomFontSizeCaption2Scale02();
    case "qy_custom_font_size_caption2_scale03":
      return tokenOverrides.getCustomFontSizeCaption2Scale03();
    case "qy_custom_font_size_h3_scale01":
      return tokenOverrides.getCustomFontSizeH3Scale01();
    case "qy_custom_font_size_h3_scale02":
      return tokenOverrides.getCustomFontSizeH3Scale02();
    case "qy_custom_font_size_h3_scale03":
      return tokenOverrides.getCustomFontSizeH3Scale03();
    case "qy_custom_font_size_h3_scale03_number":
      return tokenOverrides.getCustomFontSizeH3Scale03Number();
    case "qy_custom_font_size_button2_scale01_number":
      return tokenOverrides.getCustomFontSizeButton2Scale01Number();
    case "qy_custom_font_size_body1_scale01_number":
      return tokenOverrides.getCustomFontSizeBody1Scale01Number();
    case "qy_custom_font_size_body1":
      return tokenOverrides.getCustomFontSizeBody1();
    case "qy_custom_font_size_body2":
      return tokenOverrides.getCustomFontSizeBody2();
    case "qy_custom_font_size_body3":
      return tokenOverrides.getCustomFontSizeBody3();
    case "qy_custom_font_size_footnote_scale01":
      return tokenOverrides.getCustomFontSizeFootnoteScale01();
    case "qy_custom_font_size_footnote_scale02":
      return tokenOverrides.getCustomFontSizeFootnoteScale02();
    case "qy_custom_font_size_footnote_scale03":
      return tokenOverrides.getCustomFontSizeFootnoteScale03();
    case "qy_custom_font_size_h4_scale01_number":
      return tokenOverrides.getCustomFontSizeH4Scale01Number();
    case "qy_custom_font_size_button1_scale01":
      return tokenOverrides.getCustomFontSizeButton1Scale01();
    case "qy_custom_font_size_button1_scale02":
      return tokenOverrides.getCustomFontSizeButton1Scale02();
    case "qy_custom_font_size_button1_scale03":
      return tokenOverrides.getCustomFontSizeButton1Scale03();
    case "qy_custom_font_size_button1_number":
      return tokenOverrides.getCustomFontSizeButton1Number();
    case "qy_custom_font_size_h2_scale03_number":
      return tokenOverrides.getCustomFontSizeH2Scale03Number();
    case "qy_custom_font_size_caption1_number":
      return tokenOverrides.getCustomFontSizeCaption1Number();
    case "qy_custom_font_size_body1_scale01":
      return tokenOverrides.getCustomFontSizeBody1Scale01();
    case "qy_custom_font_size_body1_scale02":
      return tokenOverrides.getCustomFontSizeBody1Scale02();
    case "qy_custom_font_size_body1_scale03":
      return tokenOverrides.getCustomFontSizeBody1Scale03();
    case "qy_custom_font_size_button1_scale01_number":
      return tokenOverrides.getCustomFontSizeButton1Scale01Number();
    case "qy_custom_font_size_h5_scale01":
      return tokenOverrides.getCustomFontSizeH5Scale01();
    case "qy_custom_font_size_h5_scale02":
      return tokenOverrides.getCustomFontSizeH5Scale02();
    case "qy_custom_font_size_h5_scale03":
      return tokenOverrides.getCustomFontSizeH5Scale03();
    case "qy_custom_font_size_h3_number":
      return tokenOverrides.getCustomFontSizeH3Number();
    case "qy_custom_font_size_body3_scale02_number":
      return tokenOverrides.getCustomFontSizeBody3Scale02Number();
    case "qy_custom_font_size_h3_scale01_number":
      return tokenOverrides.getCustomFontSizeH3Scale01Number();
    case "qy_custom_font_size_body3_number":
      return tokenOverrides.getCustomFontSizeBody3Number();
    case "qy_custom_font_size_button3_scale01":
      return tokenOverrides.getCustomFontSizeButton3Scale01();
    case "qy_custom_font_size_button3_scale02":
      return tokenOverrides.getCustomFontSizeButton3Scale02();
    case "qy_custom_font_size_button3_scale03":
      return tokenOverrides.getCustomFontSizeButton3Scale03();
    case "qy_custom_font_size_caption2_scale02_number":
      return tokenOverrides.getCustomFontSizeCaption2Scale02Number();
    case "qy_custom_font_size_h1_scale03_number":
      return tokenOverrides.getCustomFontSizeH1Scale03Number();
    case "qy_custom_font_size_footnote_scale02_number":
      return tokenOverrides.getCustomFontSizeFootnoteScale02Number();
    case "qy_custom_font_size_body3_scale01":
      return tokenOverrides.getCustomFontSizeBody3Scale01();
    case "qy_custom_font_size_body3_scale02":
      return tokenOverrides.getCustomFontSizeBody3Scale02();
    case "qy_custom_font_size_body3_scale03":
      return tokenOverrides.getCustomFontSizeBody3Scale03();
    case "qy_custom_font_size_button3_scale02_number":
      return tokenOverrides.getCustomFontSizeButton3Scale02Number();
    case "qy_custom_font_size_body2_scale02_number":
      return tokenOverrides.getCustomFontSizeBody2Scale02Number();
    case "qy_custom_font_size_h2_scale01_number":
      return tokenOverrides.getCustomFontSizeH2Scale01Number();
    // The trailing digit of the bare button keys is literal text in the key, so
    // "qy_custom_font_size_button4" has no label and returns null.
    case "qy_custom_font_size_button1":
      return tokenOverrides.getCustomFontSizeButton1();
    case "qy_custom_font_size_button2":
      return tokenOverrides.getCustomFontSizeButton2();
    case "qy_custom_font_size_button3":
      return tokenOverrides.getCustomFontSizeButton3();
    case "qy_custom_font_size_caption1_scale02_number":
      return tokenOverrides.getCustomFontSizeCaption1Scale02Number();
    case "qy_custom_font_size_h5_scale02_number":
      return tokenOverrides.getCustomFontSizeH5Scale02Number();
    case "qy_custom_font_size_h1_number":
      return tokenOverrides.getCustomFontSizeH1Number();
    case "qy_custom_font_size_caption1_scale01":
      return tokenOverrides.getCustomFontSizeCaption1Scale01();
    case "qy_custom_font_size_caption1_scale02":
      return tokenOverrides.getCustomFontSizeCaption1Scale02();
    case "qy_custom_font_size_caption1_scale03":
      return tokenOverrides.getCustomFontSizeCaption1Scale03();
    case "qy_custom_font_size_body1_number":
      return tokenOverrides.getCustomFontSizeBody1Number();
    case "qy_custom_font_size_h2_scale01":
      return tokenOverrides.getCustomFontSizeH2Scale01();
    case "qy_custom_font_size_h2_scale02":
      return tokenOverrides.getCustomFontSizeH2Scale02();
    case "qy_custom_font_size_h2_scale03":
      return tokenOverrides.getCustomFontSizeH2Scale03();
    case "qy_custom_font_size_button2_scale02_number":
      return tokenOverrides.getCustomFontSizeButton2Scale02Number();
    case "qy_custom_font_size_body1_scale02_number":
      return tokenOverrides.getCustomFontSizeBody1Scale02Number();
    case "qy_custom_font_size_h1_scale01_number":
      return tokenOverrides.getCustomFontSizeH1Scale01Number();
    case "qy_custom_font_size_h4_scale02_number":
      return tokenOverrides.getCustomFontSizeH4Scale02Number();
    case "qy_custom_font_size_button2_number":
      return tokenOverrides.getCustomFontSizeButton2Number();
    case "qy_custom_font_size_caption2_number":
      return tokenOverrides.getCustomFontSizeCaption2Number();
    case "qy_custom_font_size_button1_scale02_number":
      return tokenOverrides.getCustomFontSizeButton1Scale02Number();
    case "qy_custom_font_size_h4_scale01":
      return tokenOverrides.getCustomFontSizeH4Scale01();
    case "qy_custom_font_size_h4_scale02":
      return tokenOverrides.getCustomFontSizeH4Scale02();
    case "qy_custom_font_size_h4_scale03":
      return tokenOverrides.getCustomFontSizeH4Scale03();
    case "qy_custom_font_size_h4_number":
      return tokenOverrides.getCustomFontSizeH4Number();
    case "qy_custom_font_size_body3_scale03_number":
      return tokenOverrides.getCustomFontSizeBody3Scale03Number();
    case "qy_custom_font_size_h3_scale02_number":
      return tokenOverrides.getCustomFontSizeH3Scale02Number();
    case "qy_custom_font_size_caption2_scale03_number":
      return tokenOverrides.getCustomFontSizeCaption2Scale03Number();
    case "qy_custom_font_size_caption1":
      return tokenOverrides.getCustomFontSizeCaption1();
    case "qy_custom_font_size_caption2":
      return tokenOverrides.getCustomFontSizeCaption2();
    case "qy_custom_font_size_button2_scale01":
      return tokenOverrides.getCustomFontSizeButton2Scale01();
    case "qy_custom_font_size_button2_scale02":
      return tokenOverrides.getCustomFontSizeButton2Scale02();
    case "qy_custom_font_size_button2_scale03":
      return tokenOverrides.getCustomFontSizeButton2Scale03();
    // Last label of the table. A new custom font-size key belongs in this switch, together with a
    // getter on TokenOverrides for it to call. It then resolves through both resolveFontSize and
    // resolveToken.
    case "qy_custom_font_size_footnote_scale03_number":
      return tokenOverrides.getCustomFontSizeFootnoteScale03Number();
    // Reached by every key that has no label here. This includes qy_ali_ and qy_glo_ names that
    // missed their own groups, because resolveToken's fallback sends all leftover names to this
    // table.
    default:
      // A null result does not tell the caller whether the key was unknown or the matching getter
      // itself returned null.
      return null;
    }
  }

  /**
   * 获取 token 对应的值
   *
   * @param token 可以为以qy_glo_、qy_ali_、qy_custom_font_开头的token
   */
  public static Object resolveToken(String token) {
    // Uses whatever TokenHolder.defaultTokens refers to at the moment of the call. If that field
    // holds null, the guard in the two-argument overload returns null instead of throwing.
    return resolveToken(token, TokenHolder.defaultTokens);
  }

  /**
   * Takes an explicit TokenOverrides, so one caller can resolve names against its own set while
   * others use the defaults. Control runs through four prefix-gated switches and then the custom
   * font-size table. The first label that matches returns its getter's value, and a name that
   * misses all of them gets null. Example: "qy-glo-color-white-10" is sanitized to
   * "qy_glo_color_white_10", fails both qy_ali_ gates, enters the qy_glo_color switch and returns
   * getGloColorWhite10().
   */
  public static Object resolveToken(String token, TokenOverrides tokenOverrides) {
    // Either null ends the lookup at once with null. The token test must come before sanitizeKey,
    // and the overrides test keeps a matching case from calling a getter on null.
    if (token == null || tokenOverrides == null) {
      return null;
    }
    // The parameter is reassigned, so every check below, including the final fallback, sees only
    // the normalized form: "$qy.ali.color.text-primary" becomes "qy_ali_color_text_primary".
    token = sanitizeKey(token);
    // The prefix test only narrows which switch is tried; it is not a match in itself. Every key
    // that passes it also passes the broader "qy_ali_" gate below, so a color key gets this switch
    // first and, on a miss, a second lookup there.
    if (token.startsWith("qy_ali_color")) {
      // Color keys of the qy_ali_ group. A label added here must begin with "qy_ali_color";
      // otherwise the gate above keeps it from ever being reached.
      switch (token) {
        case "qy_ali_color_group_bg_primary":
          return tokenOverrides.getAliColorGroupBgPrimary();
        case "qy_ali_color_feedback_disabled":
          return tokenOverrides.getAliColorFeedbackDisabled();
        case "qy_ali_color_opaque_fill_middle":
          return tokenOverrides.getAliColorOpaqueFillMiddle();
        case "qy_ali_color_icon_quaternary":
          return tokenOverrides.getAliColorIconQuaternary();
        case "qy_ali_color_feedback_loading":
          return tokenOverrides.getAliColorFeedbackLoading();
        case "qy_ali_color_text_tertiary":
          return tokenOverrides.getAliColorTextTertiary();
        case "qy_ali_color_opaque_fill_strong":
          return tokenOverrides.getAliColorOpaqueFillStrong();
        case "qy_ali_color_golden_1":
          return tokenOverrides.getAliColorGolden1();
        case "qy_ali_color_golden_2":
          return tokenOverrides.getAliColorGolden2();
        case "qy_ali_color_golden_3":
          return tokenOverrides.getAliColorGolden3();
        case "qy_ali_color_golden_4":
          return tokenOverrides.getAliColorGolden4();
        // Numbering is spelled differently between keys: "text_white01" has no underscore before
        // its digits, while "golden_1" and "blue_2" do. A lookup of "qy_ali_color_text_white_01"
        // returns null.
        case "qy_ali_color_text_white01":
          return tokenOverrides.getAliColorTextWhite01();
        case "qy_ali_color_blue_1":
          return tokenOverrides.getAliColorBlue1();
        case "qy_ali_color_blue_2":
          return tokenOverrides.getAliColorBlue2();
        case "qy_ali_color_blue_3":
          return tokenOverrides.getAliColorBlue3();
        // "group_bg_primary_elevated" and "group_bg_primary" are separate exact labels, so a
        // longer key is never captured by a shorter one that happens to be its prefix. The same
        // holds for the bg_primary and bg_secondary pairs with and without "_elevated".
        case "qy_ali_color_group_bg_primary_elevated":
          return tokenOverrides.getAliColorGroupBgPrimaryElevated();
        case "qy_ali_color_dividing_primary":
          return tokenOverrides.getAliColorDividingPrimary();
        case "qy_ali_color_bg_primary_elevated":
          return tokenOverrides.getAliColorBgPrimaryElevated();
        case "qy_ali_color_icon_primary":
          return tokenOverrides.getAliColorIconPrimary();
        case "qy_ali_color_border_primary":
          return tokenOverrides.getAliColorBorderPrimary();
        case "qy_ali_color_mask_1":
          return tokenOverrides.getAliColorMask1();
        case "qy_ali_color_brand_1":
          return tokenOverrides.getAliColorBrand1();
        case "qy_ali_color_brand_2":
          return tokenOverrides.getAliColorBrand2();
        case "qy_ali_color_brand_3":
          return tokenOverrides.getAliColorBrand3();
        case "qy_ali_color_opaque_fill_ultrastrong":
          return tokenOverrides.getAliColorOpaqueFillUltrastrong();
        case "qy_ali_color_feedback_selected":
          return tokenOverrides.getAliColorFeedbackSelected();
        case "qy_ali_color_text_quaternary":
          return tokenOverrides.getAliColorTextQuaternary();
        case "qy_ali_color_alpha_black_fill_ultraweak":
          return tokenOverrides.getAliColorAlphaBlackFillUltraweak();
        case "qy_ali_color_opaque_fill_minweak":
          return tokenOverrides.getAliColorOpaqueFillMinweak();
        case "qy_ali_color_yellow_2":
          return tokenOverrides.getAliColorYellow2();
        case "qy_ali_color_group_bg_secondary_elevated":
          return tokenOverrides.getAliColorGroupBgSecondaryElevated();
        case "qy_ali_color_group_bg_secondary":
          return tokenOverrides.getAliColorGroupBgSecondary();
        case "qy_ali_color_alpha_black_fill_minweak":
          return tokenOverrides.getAliColorAlphaBlackFillMinweak();
        case "qy_ali_color_bg_tertiary":
          return tokenOverrides.getAliColorBgTertiary();
        case "qy_ali_color_icon_secondary":
          return tokenOverrides.getAliColorIconSecondary();
        case "qy_ali_color_alpha_fill_middle":
          return tokenOverrides.getAliColorAlphaFillMiddle();
        case "qy_ali_color_bg_secondary_elevated":
          return tokenOverrides.getAliColorBgSecondaryElevated();
        case "qy_ali_color_line_primary":
          return tokenOverrides.getAliColorLinePrimary();
        case "qy_ali_color_bg_secondary":
          return tokenOverrides.getAliColorBgSecondary();
        case "qy_ali_color_warning_1":
          return tokenOverrides.getAliColorWarning1();
        case "qy_ali_color_warning_2":
          return tokenOverrides.getAliColorWarning2();
        case "qy_ali_color_opaque_fill_weak":
          return tokenOverrides.getAliColorOpaqueFillWeak();
        case "qy_ali_color_text_primary":
          return tokenOverrides.getAliColorTextPrimary();
        case "qy_ali_color_icon_anti":
          return tokenOverrides.getAliColorIconAnti();
        case "qy_ali_color_feedback_press":
          return tokenOverrides.getAliColorFeedbackPress();
        case "qy_ali_color_alpha_white_fill_strong":
          return tokenOverrides.getAliColorAlphaWhiteFillStrong();
        case "qy_ali_color_text_anti":
          return tokenOverrides.getAliColorTextAnti();
        case "qy_ali_color_text_secondary":
          return tokenOverrides.getAliColorTextSecondary();
        case "qy_ali_color_icon_tertiary":
          return tokenOverrides.getAliColorIconTertiary();
        case "qy_ali_color_bg_primary":
          return tokenOverrides.getAliColorBgPrimary();
        case "qy_ali_color_error_1":
          return tokenOverrides.getAliColorError1();
        case "qy_ali_color_error_2":
          return tokenOverrides.getAliColorError2();
        case "qy_ali_color_gradient_white_elevated":
          return tokenOverrides.getAliColorGradientWhiteElevated();
        case "qy_ali_color_opaque_fill_white":
          return tokenOverrides.getAliColorOpaqueFillWhite();
        case "qy_ali_color_alpha_fill_weak":
          return tokenOverrides.getAliColorAlphaFillWeak();
        case "qy_ali_color_orange_1":
          return tokenOverrides.getAliColorOrange1();
        case "qy_ali_color_orange_2":
          return tokenOverrides.getAliColorOrange2();
        case "qy_ali_color_border_secondary":
          return tokenOverrides.getAliColorBorderSecondary();
        case "qy_ali_color_gradient_brand":
          return tokenOverrides.getAliColorGradientBrand();
        case "qy_ali_color_gradient_white":
          return tokenOverrides.getAliColorGradientWhite();
        // An unmatched color key is not rejected here. Leaving the switch without returning lets
        // the same string go on to the qy_ali_ gate.
        default:
          // After this break the key still starts with "qy_ali_", so it is searched again in the
          // next switch. If that also fails, it skips both qy_glo_ gates and ends in the custom
          // font-size table, which returns null for it.
          break;
      }
    }
    // Entered by all qy_ali_ names, color ones included. A qy_ali_color key placed only in the
    // switch below would therefore still resolve.
    if (token.startsWith("qy_ali_")) {
      // Spacing and icon-width keys of the qy_ali_ group share one switch. Label order has no
      // effect on which one matches.
      switch (token) {
        // The trailing letters are literal parts of each key, not a range the code walks. Only
        // letters that have their own label resolve; any other letter returns null.
        case "qy_ali_space_grmargin_horizontal_a":
          return tokenOverrides.getAliSpaceGrmarginHorizontalA();
        case "qy_ali_space_grmargin_horizontal_b":
          return tokenOverrides.getAliSpaceGrmarginHorizontalB();
        case "qy_ali_space_grmargin_horizontal_c":
          return tokenOverrides.getAliSpaceGrmarginHorizontalC();
        case "qy_ali_space_grmargin_horizontal_d":
          return tokenOverrides.getAliSpaceGrmarginHorizontalD();
        case "qy_ali_space_grmargin_horizontal_e":
          return tokenOverrides.getAliSpaceGrmarginHorizontalE();
        case "qy_ali_space_grmargin_horizontal_i":
          return tokenOverrides.getAliSpaceGrmarginHorizontalI();
        case "qy_ali_space_grmargin_horizontal_j":
          return tokenOverrides.getAliSpaceGrmarginHorizontalJ();
        case "qy_ali_space_grmargin_horizontal_l":
          return tokenOverrides.getAliSpaceGrmarginHorizontalL();
        case "qy_ali_space_grmargin_horizontal_q":
          return tokenOverrides.getAliSpaceGrmarginHorizontalQ();
        // The text01 and text02 vertical keys are independent labels beside the lettered vertical
        // keys. Their digits are plain text, with no underscore before them.
        case "qy_ali_space_grmargin_vertical_text01":
          return tokenOverrides.getAliSpaceGrmarginVerticalText01();
        case "qy_ali_space_grmargin_vertical_text02":
          return tokenOverrides.getAliSpaceGrmarginVerticalText02();
        case "qy_ali_space_grmargin_vertical_a":
          return tokenOverrides.getAliSpaceGrmarginVerticalA();
        case "qy_ali_space_grmargin_vertical_b":
          return tokenOverrides.getAliSpaceGrmarginVerticalB();
        case "qy_ali_space_grmargin_vertical_c":
          return tokenOverrides.getAliSpaceGrmarginVerticalC();
        case "qy_ali_space_grmargin_vertical_d":
          return tokenOverrides.getAliSpaceGrmarginVerticalD();
        case "qy_ali_space_grmargin_vertical_e":
          return tokenOverrides.getAliSpaceGrmarginVerticalE();
        case "qy_ali_space_grmargin_vertical_f":
          return tokenOverrides.getAliSpaceGrmarginVerticalF();
        case "qy_ali_space_grmargin_vertical_g":
          return tokenOverrides.getAliSpaceGrmarginVerticalG();
        case "qy_ali_space_grmargin_vertical_h":
          return tokenOverrides.getAliSpaceGrmarginVerticalH();
        case "qy_ali_space_grmargin_vertical_i":
          return tokenOverrides.getAliSpaceGrmarginVerticalI();
        case "qy_ali_space_compmargin_vertical_a":
          return tokenOverrides.getAliSpaceCompmarginVerticalA();
        case "qy_ali_space_compmargin_vertical_b":
          return tokenOverrides.getAliSpaceCompmarginVerticalB();
        case "qy_ali_space_compmargin_vertical_c":
          return tokenOverrides.getAliSpaceCompmarginVerticalC();
        case "qy_ali_space_compmargin_vertical_d":
          return tokenOverrides.getAliSpaceCompmarginVerticalD();
        case "qy_ali_space_compmargin_vertical_e":
          return tokenOverrides.getAliSpaceCompmarginVerticalE();
        case "qy_ali_space_compmargin_vertical_f":
          return tokenOverrides.getAliSpaceCompmarginVerticalF();
        case "qy_ali_space_compmargin_vertical_i":
          return tokenOverrides.getAliSpaceCompmarginVerticalI();
        case "qy_ali_space_compmargin_vertical_j":
          return tokenOverrides.getAliSpaceCompmarginVerticalJ();
        case "qy_ali_space_compmargin_vertical_l":
          return tokenOverrides.getAliSpaceCompmarginVerticalL();
        case "qy_ali_space_compmargin_vertical_m":
          return tokenOverrides.getAliSpaceCompmarginVerticalM();
        case "qy_ali_space_compmargin_vertical_n":
          return tokenOverrides.getAliSpaceCompmarginVerticalN();
        case "qy_ali_space_compmargin_vertical_o":
          return tokenOverrides.getAliSpaceCompmarginVerticalO();
        case "qy_ali_space_compmargin_vertical_p":
          return tokenOverrides.getAliSpaceCompmarginVerticalP();
        case "qy_ali_space_compmargin_vertical_q":
          return tokenOverrides.getAliSpaceCompmarginVerticalQ();
        case "qy_ali_space_compmargin_vertical_r":
          return tokenOverrides.getAliSpaceCompmarginVerticalR();
        case "qy_ali_space_compmargin_vertical_s":
          return tokenOverrides.getAliSpaceCompmarginVerticalS();
        case "qy_ali_space_compmargin_vertical_t":
          return tokenOverrides.getAliSpaceCompmarginVerticalT();
        case "qy_ali_space_compmargin_vertical_u":
          return tokenOverrides.getAliSpaceCompmarginVerticalU();
        case "qy_ali_space_compmargin_vertical_v":
          return tokenOverrides.getAliSpaceCompmarginVerticalV();
        case "qy_ali_space_compmargin_vertical_w":
          return tokenOverrides.getAliSpaceCompmarginVerticalW();
        case "qy_ali_space_compmargin_vertical_x":
          return tokenOverrides.getAliSpaceCompmarginVerticalX();
        case "qy_ali_space_compmargin_vertical_y":
          return tokenOverrides.getAliSpaceCompmarginVerticalY();
        case "qy_ali_space_compmargin_vertical_z":
          return tokenOverrides.getAliSpaceCompmarginVerticalZ();
        // Icon-width keys are interleaved with the spacing keys. Sizes are matched as whole
        // strings, so "qy_ali_width_icon_xl" and "qy_ali_width_icon_xxl" never collide.
        case "qy_ali_width_icon_xl":
          return tokenOverrides.getAliWidthIconXl();
        case "qy_ali_width_icon_xs":
          return tokenOverrides.getAliWidthIconXs();
        // This key has no grmargin or compmargin segment. It is a different key from
        // "qy_ali_space_compmargin_vertical_s", and each has its own getter.
        case "qy_ali_space_vertical_s":
          return tokenOverrides.getAliSpaceVerticalS();
        case "qy_ali_space_compmargin_horizontal_a":
          return tokenOverrides.getAliSpaceCompmarginHorizontalA();
        case "qy_ali_space_compmargin_horizontal_b":
          return tokenOverrides.getAliSpaceCompmarginHorizontalB();
        case "qy_ali_space_compmargin_horizontal_c":
          return tokenOverrides.getAliSpaceCompmarginHorizontalC();
        case "qy_ali_space_compmargin_horizontal_d":
          return tokenOverrides.getAliSpaceCompmarginHorizontalD();
        case "qy_ali_space_compmargin_horizontal_e":
          return tokenOverrides.getAliSpaceCompmarginHorizontalE();
        case "qy_ali_space_compmargin_horizontal_f":
          return tokenOverrides.getAliSpaceCompmarginHorizontalF();
        case "qy_ali_space_compmargin_horizontal_g":
          return tokenOverrides.getAliSpaceCompmarginHorizontalG();
        case "qy_ali_space_compmargin_horizontal_h":
          return tokenOverrides.getAliSpaceCompmarginHorizontalH();
        case "qy_ali_space_compmargin_horizontal_i":
          return tokenOverrides.getAliSpaceCompmarginHorizontalI();
        case "qy_ali_space_compmargin_horizontal_j":
          return tokenOverrides.getAliSpaceCompmarginHorizontalJ();
        case "qy_ali_space_compmargin_horizontal_m":
          return tokenOverrides.getAliSpaceCompmarginHorizontalM();
        case "qy_ali_space_compmargin_horizontal_n":
          return tokenOverrides.getAliSpaceCompmarginHorizontalN();
        case "qy_ali_space_compmargin_horizontal_o":
          return tokenOverrides.getAliSpaceCompmarginHorizontalO();
        case "qy_ali_width_icon_l":
          return tokenOverrides.getAliWidthIconL();
        case "qy_ali_width_icon_m":
          return tokenOverrides.getAliWidthIconM();
        case "qy_ali_width_icon_s":
          return tokenOverrides.getAliWidthIconS();
        case "qy_ali_space_padding_default":
          return tokenOverrides.getAliSpacePaddingDefault();
        // The compmargin text keys are labeled apart from the grmargin text keys above. A text key
        // resolves only under the margin segment spelled in it.
        case "qy_ali_space_compmargin_vertical_text01":
          return tokenOverrides.getAliSpaceCompmarginVerticalText01();
        case "qy_ali_space_compmargin_vertical_text02":
          return tokenOverrides.getAliSpaceCompmarginVerticalText02();
        case "qy_ali_space_compmargin_vertical_text03":
          return tokenOverrides.getAliSpaceCompmarginVerticalText03();
        case "qy_ali_space_compmargin_vertical_text04":
          return tokenOverrides.getAliSpaceCompmarginVerticalText04();
        case "qy_ali_space_compmargin_horizontal_zy":
          return tokenOverrides.getAliSpaceCompmarginHorizontalZy();
        case "qy_ali_width_icon_xxl":
          return tokenOverrides.getAliWidthIconXxl();
        case "qy_ali_space_compmargin_vertical_zy":
          return tokenOverrides.getAliSpaceCompmarginVerticalZy();
        // No qy_ali_ label matched, so the key falls through to the later gates.
        default:
          // Neither qy_glo_ gate can accept a string that starts with "qy_ali_". From here the key
          // goes straight to the custom font-size table and comes back null.
          break;
      }
    }
    // Custom font-size names and qy_ali_ names fail this test and the next one, so only qy_glo_
    // keys are ever looked up in the two switches that follow.
    if (token.startsWith("qy_glo_color")) {
      // Color ramps named by family and step. The step number is part of the string and is never
      // parsed, so there is no rounding or interpolation. "qy_glo_color_white_12" and
      // "qy_glo_color_white_05" both return null, while "qy_glo_color_white_5" matches its own
      // label further down.
      switch (token) {
        // The white steps 10 to 95 sit together here, but white_5 and white_100 are labeled
        // elsewhere in this switch. Related keys are scattered, so search for the full string
        // before adding a label, since a duplicate label would not compile.
        case "qy_glo_color_white_10":
          return tokenOverrides.getGloColorWhite10();
        case "qy_glo_color_white_15":
          return tokenOverrides.getGloColorWhite15();
        case "qy_glo_color_white_20":
          return tokenOverrides.getGloColorWhite20();
        case "qy_glo_color_white_25":
          return tokenOverrides.getGloColorWhite25();
        case "qy_glo_color_white_30":
          return tokenOverrides.getGloColorWhite30();
        case "qy_glo_color_white_35":
          return tokenOverrides.getGloColorWhite35();
        case "qy_glo_color_white_40":
          return tokenOverrides.getGloColorWhite40();
        case "qy_glo_color_white_45":
          return tokenOverrides.getGloColorWhite45();
        case "qy_glo_color_white_50":
          return tokenOverrides.getGloColorWhite50();
        case "qy_glo_color_white_55":
          return tokenOverrides.getGloColorWhite55();
        case "qy_glo_color_white_60":
          return tokenOverrides.getGloColorWhite60();
        case "qy_glo_color_white_65":
          return tokenOverrides.getGloColorWhite65();
        case "qy_glo_color_white_70":
          return tokenOverrides.getGloColorWhite70();
        case "qy_glo_color_white_75":
          return tokenOverrides.getGloColorWhite75();
        case "qy_glo_color_white_80":
          return tokenOverrides.getGloColorWhite80();
        case "qy_glo_color_white_85":
          return tokenOverrides.getGloColorWhite85();
        case "qy_glo_color_white_90":
          return tokenOverrides.getGloColorWhite90();
        case "qy_glo_color_white_95":
          return tokenOverrides.getGloColorWhite95();
        // Several families have their _100 key listed apart from the same family's lower steps.
        // This placement changes nothing at runtime.
        case "qy_glo_color_black_100":
          return tokenOverrides.getGloColorBlack100();
        case "qy_glo_color_dark_red_10":
          return tokenOverrides.getGloColorDarkRed10();
        case "qy_glo_color_dark_red_20":
          return tokenOverrides.getGloColorDarkRed20();
        case "qy_glo_color_dark_red_30":
          return tokenOverrides.getGloColorDarkRed30();
        case "qy_glo_color_dark_red_40":
          return tokenOverrides.getGloColorDarkRed40();
        case "qy_glo_color_dark_red_50":
          return tokenOverrides.getGloColorDarkRed50();
        case "qy_glo_color_dark_red_60":
          return tokenOverrides.getGloColorDarkRed60();
        case "qy_glo_color_dark_red_70":
          return tokenOverrides.getGloColorDarkRed70();
        case "qy_glo_color_dark_red_80":
          return tokenOverrides.getGloColorDarkRed80();
        case "qy_glo_color_dark_red_90":
          return tokenOverrides.getGloColorDarkRed90();
        case "qy_glo_color_dark_cyan_100":
          return tokenOverrides.getGloColorDarkCyan100();
        case "qy_glo_color_light_cyan_100":
          return tokenOverrides.getGloColorLightCyan100();
        case "qy_glo_color_dark_orange_10":
          return tokenOverrides.getGloColorDarkOrange10();
        case "qy_glo_color_dark_orange_20":
          return tokenOverrides.getGloColorDarkOrange20();
        case "qy_glo_color_dark_orange_30":
          return tokenOverrides.getGloColorDarkOrange30();
        case "qy_glo_color_dark_orange_40":
          return tokenOverrides.getGloColorDarkOrange40();
        case "qy_glo_color_dark_orange_50":
          return tokenOverrides.getGloColorDarkOrange50();
        case "qy_glo_color_dark_orange_60":
          return tokenOverrides.getGloColorDarkOrange60();
        case "qy_glo_color_dark_orange_70":
          return tokenOverrides.getGloColorDarkOrange70();
        case "qy_glo_color_dark_orange_80":
          return tokenOverrides.getGloColorDarkOrange80();
        case "qy_glo_color_dark_orange_90":
          return tokenOverrides.getGloColorDarkOrange90();
        case "qy_glo_color_dark_gray_blue_10":
          return tokenOverrides.getGloColorDarkGrayBlue10();
        case "qy_glo_color_dark_gray_blue_20":
          return tokenOverrides.getGloColorDarkGrayBlue20();
        case "qy_glo_color_dark_gray_blue_30":
          return tokenOverrides.getGloColorDarkGrayBlue30();
        case "qy_glo_color_dark_gray_blue_40":
          return tokenOverrides.getGloColorDarkGrayBlue40();
        case "qy_glo_color_dark_gray_blue_50":
          return tokenOverrides.getGloColorDarkGrayBlue50();
        case "qy_glo_color_dark_gray_blue_60":
          return tokenOverrides.getGloColorDarkGrayBlue60();
        case "qy_glo_color_dark_gray_blue_70":
          return tokenOverrides.getGloColorDarkGrayBlue70();
        case "qy_glo_color_dark_gray_blue_80":
          return tokenOverrides.getGloColorDarkGrayBlue80();
        case "qy_glo_color_dark_gray_blue_90":
          return tokenOverrides.getGloColorDarkGrayBlue90();
        case "qy_glo_color_dark_blue_100":
          return tokenOverrides.getGloColorDarkBlue100();
        case "qy_glo_color_black_5":
          return tokenOverrides.getGloColorBlack5();
        case "qy_glo_color_light_blue_100":
          return tokenOverrides.getGloColorLightBlue100();
        case "qy_glo_color_dark_pink_100":
          return tokenOverrides.getGloColorDarkPink100();
        case "qy_glo_color_light_pink_100":
          return tokenOverrides.getGloColorLightPink100();
        case "qy_glo_color_light_orange_10":
          return tokenOverrides.getGloColorLightOrange10();
        case "qy_glo_color_light_orange_20":
          return tokenOverrides.getGloColorLightOrange20();
        case "qy_glo_color_light_orange_30":
          return tokenOverrides.getGloColorLightOrange30();
        case "qy_glo_color_light_orange_40":
          return tokenOverrides.getGloColorLightOrange40();
        case "qy_glo_color_light_orange_50":
          return tokenOverrides.getGloColorLightOrange50();
        case "qy_glo_color_light_orange_60":
          return tokenOverrides.getGloColorLightOrange60();
        case "qy_glo_color_light_orange_70":
          return tokenOverrides.getGloColorLightOrange70();
        case "qy_glo_color_light_orange_80":
          return tokenOverrides.getGloColorLightOrange80();
        case "qy_glo_color_light_orange_90":
          return tokenOverrides.getGloColorLightOrange90();
        case "qy_glo_color_dark_orange_100":
          return tokenOverrides.getGloColorDarkOrange100();
        case "qy_glo_color_static_yellow_10":
          return tokenOverrides.getGloColorStaticYellow10();
        case "qy_glo_color_static_yellow_60":
          return tokenOverrides.getGloColorStaticYellow60();
        case "qy_glo_color_light_red_10":
          return tokenOverrides.getGloColorLightRed10();
        case "qy_glo_color_light_red_20":
          return tokenOverrides.getGloColorLightRed20();
        case "qy_glo_color_light_red_30":
          return tokenOverrides.getGloColorLightRed30();
        case "qy_glo_color_light_red_40":
          return tokenOverrides.getGloColorLightRed40();
        case "qy_glo_color_light_red_50":
          return tokenOverrides.getGloColorLightRed50();
        case "qy_glo_color_light_red_60":
          return tokenOverrides.getGloColorLightRed60();
        case "qy_glo_color_light_red_70":
          return tokenOverrides.getGloColorLightRed70();
        case "qy_glo_color_light_red_80":
          return tokenOverrides.getGloColorLightRed80();
        case "qy_glo_color_light_red_90":
          return tokenOverrides.getGloColorLightRed90();
        case "qy_glo_color_dark_golden_100":
          return tokenOverrides.getGloColorDarkGolden100();
        case "qy_glo_color_static_deep_orange_10":
          return tokenOverrides.getGloColorStaticDeepOrange10();
        case "qy_glo_color_static_deep_orange_60":
          return tokenOverrides.getGloColorStaticDeepOrange60();
        case "qy_glo_color_dark_purple_100":
          return tokenOverrides.getGloColorDarkPurple100();
        case "qy_glo_color_black_10":
          return tokenOverrides.getGloColorBlack10();
        case "qy_glo_color_black_15":
          return tokenOverrides.getGloColorBlack15();
        case "qy_glo_color_black_20":
          return tokenOverrides.getGloColorBlack20();
        case "qy_glo_color_black_25":
          return tokenOverrides.getGloColorBlack25();
        case "qy_glo_color_black_30":
          return tokenOverrides.getGloColorBlack30();
        case "qy_glo_color_black_35":
          return tokenOverrides.getGloColorBlack35();
        case "qy_glo_color_black_40":
          return tokenOverrides.getGloColorBlack40();
        case "qy_glo_color_black_45":
          return tokenOverrides.getGloColorBlack45();
        case "qy_glo_color_black_50":
          return tokenOverrides.getGloColorBlack50();
        case "qy_glo_color_black_55":
          return tokenOverrides.getGloColorBlack55();
        case "qy_glo_color_black_60":
          return tokenOverrides.getGloColorBlack60();
        case "qy_glo_color_black_65":
          return tokenOverrides.getGloColorBlack65();
        case "qy_glo_color_black_70":
          return tokenOverrides.getGloColorBlack70();
        case "qy_glo_color_black_75":
          return tokenOverrides.getGloColorBlack75();
        case "qy_glo_color_black_80":
          return tokenOverrides.getGloColorBlack80();
        case "qy_glo_color_black_85":
          return tokenOverrides.getGloColorBlack85();
        case "qy_glo_color_black_90":
          return tokenOverrides.getGloColorBlack90();
        case "qy_glo_color_black_95":
          return tokenOverrides.getGloColorBlack95();
        case "qy_glo_color_light_orange_100":
          return tokenOverrides.getGloColorLightOrange100();
        case "qy_glo_color_dark_green_100":
          return tokenOverrides.getGloColorDarkGreen100();
        case "qy_glo_color_static_green_10":
          return tokenOverrides.getGloColorStaticGreen10();
        case "qy_glo_color_static_green_20":
          return tokenOverrides.getGloColorStaticGreen20();
        case "qy_glo_color_static_green_30":
          return tokenOverrides.getGloColorStaticGreen30();
        case "qy_glo_color_static_green_40":
          return tokenOverrides.getGloColorStaticGreen40();
        case "qy_glo_color_static_green_50":
          return tokenOverrides.getGloColorStaticGreen50();
        case "qy_glo_color_static_green_60":
          return tokenOverrides.getGloColorStaticGreen60();
        case "qy_glo_color_static_green_70":
          return tokenOverrides.getGloColorStaticGreen70();
        case "qy_glo_color_static_green_80":
          return tokenOverrides.getGloColorStaticGreen80();
        case "qy_glo_color_static_green_90":
          return tokenOverrides.getGloColorStaticGreen90();
        case "qy_glo_color_light_gray_blue_100":
          return tokenOverrides.getGloColorLightGrayBlue100();
        case "qy_glo_color_light_golden_100":
          return tokenOverrides.getGloColorLightGolden100();
        case "qy_glo_color_light_pink_10":
          return tokenOverrides.getGloColorLightPink10();
        case "qy_glo_color_light_pink_20":
          return tokenOverrides.getGloColorLightPink20();
        case "qy_glo_color_light_pink_30":
          return tokenOverrides.getGloColorLightPink30();
        case "qy_glo_color_light_pink_40":
          return tokenOverrides.getGloColorLightPink40();
        case "qy_glo_color_light_pink_50":
          return tokenOverrides.getGloColorLightPink50();
        case "qy_glo_color_light_pink_60":
          return tokenOverrides.getGloColorLightPink60();
        case "qy_glo_color_light_pink_70":
          return tokenOverrides.getGloColorLightPink70();
        case "qy_glo_color_light_pink_80":
          return tokenOverrides.getGloColorLightPink80();
        case "qy_glo_color_light_pink_90":
          return tokenOverrides.getGloColorLightPink90();
        case "qy_glo_color_light_deep_orange_100":
          return tokenOverrides.getGloColorLightDeepOrange100();
        case "qy_glo_color_light_purple_100":
          return tokenOverrides.getGloColorLightPurple100();
        case "qy_glo_color_dark_yellow_100":
          return tokenOverrides.getGloColorDarkYellow100();
        case "qy_glo_color_dark_green_10":
          return tokenOverrides.getGloColorDarkGreen10();
        case "qy_glo_color_dark_green_20":
          return tokenOverrides.getGloColorDarkGreen20();
        case "qy_glo_color_dark_green_30":
          return tokenOverrides.getGloColorDarkGreen30();
        case "qy_glo_color_dark_green_40":
          return tokenOverrides.getGloColorDarkGreen40();
        case "qy_glo_color_dark_green_50":
          return tokenOverrides.getGloColorDarkGreen50();
        case "qy_glo_color_dark_green_60":
          return tokenOverrides.getGloColorDarkGreen60();
        case "qy_glo_color_dark_green_70":
          return tokenOverrides.getGloColorDarkGreen70();
        case "qy_glo_color_dark_green_80":
          return tokenOverrides.getGloColorDarkGreen80();
        case "qy_glo_color_dark_green_90":
          return tokenOverrides.getGloColorDarkGreen90();
        case "qy_glo_color_light_gray_blue_10":
          return tokenOverrides.getGloColorLightGrayBlue10();
        case "qy_glo_color_light_gray_blue_20":
          return tokenOverrides.getGloColorLightGrayBlue20();
        case "qy_glo_color_light_gray_blue_30":
          return tokenOverrides.getGloColorLightGrayBlue30();
        case "qy_glo_color_light_gray_blue_40":
          return tokenOverrides.getGloColorLightGrayBlue40();
        case "qy_glo_color_light_gray_blue_50":
          return tokenOverrides.getGloColorLightGrayBlue50();
        case "qy_glo_color_light_gray_blue_60":
          return tokenOverrides.getGloColorLightGrayBlue60();
        case "qy_glo_color_light_gray_blue_70":
          return tokenOverrides.getGloColorLightGrayBlue70();
        case "qy_glo_color_light_gray_blue_80":
          return tokenOverrides.getGloColorLightGrayBlue80();
        case "qy_glo_color_light_gray_blue_90":
          return tokenOverrides.getGloColorLightGrayBlue90();
        case "qy_glo_color_light_gray_blue_5":
          return tokenOverrides.getGloColorLightGrayBlue5();
        case "qy_glo_color_light_green_10":
          return tokenOverrides.getGloColorLightGreen10();
        case "qy_glo_color_light_green_20":
          return tokenOverrides.getGloColorLightGreen20();
        case "qy_glo_color_light_green_30":
          return tokenOverrides.getGloColorLightGreen30();
        case "qy_glo_color_light_green_40":
          return tokenOverrides.getGloColorLightGreen40();
        case "qy_glo_color_light_green_50":
          return tokenOverrides.getGloColorLightGreen50();
        case "qy_glo_color_light_green_60":
          return tokenOverrides.getGloColorLightGreen60();
        case "qy_glo_color_light_green_70":
          return tokenOverrides.getGloColorLightGreen70();
        case "qy_glo_color_light_green_80":
          return tokenOverrides.getGloColorLightGreen80();
        case "qy_glo_color_light_green_90":
          return tokenOverrides.getGloColorLightGreen90();
        case "qy_glo_color_light_green_100":
          return tokenOverrides.getGloColorLightGreen100();
        case "qy_glo_color_white_100":
          return tokenOverrides.getGloColorWhite100();
        case "qy_glo_color_light_yellow_100":
          return tokenOverrides.getGloColorLightYellow100();
        case "qy_glo_color_light_blue_10":
          return tokenOverrides.getGloColorLightBlue10();
        case "qy_glo_color_light_blue_20":
          return tokenOverrides.getGloColorLightBlue20();
        case "qy_glo_color_light_blue_30":
          return tokenOverrides.getGloColorLightBlue30();
        case "qy_glo_color_light_blue_40":
          return tokenOverrides.getGloColorLightBlue40();
        case "qy_glo_color_light_blue_50":
          return tokenOverrides.getGloColorLightBlue50();
        case "qy_glo_color_light_blue_60":
          return tokenOverrides.getGloColorLightBlue60();
        case "qy_glo_color_light_blue_70":
          return tokenOverrides.getGloColorLightBlue70();
        case "qy_glo_color_light_blue_80":
          return tokenOverrides.getGloColorLightBlue80();
        case "qy_glo_color_light_blue_90":
          return tokenOverrides.getGloColorLightBlue90();
        case "qy_glo_color_static_orange_10":
          return tokenOverrides.getGloColorStaticOrange10();
        case "qy_glo_color_static_orange_60":
          return tokenOverrides.getGloColorStaticOrange60();
        // The "dark_light_blue", "dark_blue", "light_blue" and "light_light_blue" keys are four
        // distinct sets of labels. "qy_glo_color_dark_light_blue_10" and
        // "qy_glo_color_dark_blue_10" reach different getters, and no partial match links them.
        case "qy_glo_color_dark_light_blue_10":
          return tokenOverrides.getGloColorDarkLightBlue10();
        case "qy_glo_color_dark_light_blue_20":
          return tokenOverrides.getGloColorDarkLightBlue20();
        case "qy_glo_color_dark_light_blue_30":
          return tokenOverrides.getGloColorDarkLightBlue30();
        case "qy_glo_color_dark_light_blue_40":
          return tokenOverrides.getGloColorDarkLightBlue40();
        case "qy_glo_color_dark_light_blue_50":
          return tokenOverrides.getGloColorDarkLightBlue50();
        case "qy_glo_color_dark_light_blue_60":
          return tokenOverrides.getGloColorDarkLightBlue60();
        case "qy_glo_color_dark_light_blue_70":
          return tokenOverrides.getGloColorDarkLightBlue70();
        case "qy_glo_color_dark_light_blue_80":
          return tokenOverrides.getGloColorDarkLightBlue80();
        case "qy_glo_color_dark_light_blue_90":
          return tokenOverrides.getGloColorDarkLightBlue90();
        case "qy_glo_color_light_light_blue_100":
          return tokenOverrides.getGloColorLightLightBlue100();
        case "qy_glo_color_dark_purple_10":
          return tokenOverrides.getGloColorDarkPurple10();
        case "qy_glo_color_dark_purple_20":
          return tokenOverrides.getGloColorDarkPurple20();
        case "qy_glo_color_dark_purple_30":
          return tokenOverrides.getGloColorDarkPurple30();
        case "qy_glo_color_dark_purple_40":
          return tokenOverrides.getGloColorDarkPurple40();
        case "qy_glo_color_dark_purple_50":
          return tokenOverrides.getGloColorDarkPurple50();
        case "qy_glo_color_dark_purple_60":
          return tokenOverrides.getGloColorDarkPurple60();
        case "qy_glo_color_dark_purple_70":
          return tokenOverrides.getGloColorDarkPurple70();
        case "qy_glo_color_dark_purple_80":
          return tokenOverrides.getGloColorDarkPurple80();
        case "qy_glo_color_dark_purple_90":
          return tokenOverrides.getGloColorDarkPurple90();
        case "qy_glo_color_white_5":
          return tokenOverrides.getGloColorWhite5();
        case "qy_glo_color_dark_pink_10":
          return tokenOverrides.getGloColorDarkPink10();
        case "qy_glo_color_dark_pink_20":
          return tokenOverrides.getGloColorDarkPink20();
        case "qy_glo_color_dark_pink_30":
          return tokenOverrides.getGloColorDarkPink30();
        case "qy_glo_color_dark_pink_40":
          return tokenOverrides.getGloColorDarkPink40();
        case "qy_glo_color_dark_pink_50":
          return tokenOverrides.getGloColorDarkPink50();
        case "qy_glo_color_dark_pink_60":
          return tokenOverrides.getGloColorDarkPink60();
        case "qy_glo_color_dark_pink_70":
          return tokenOverrides.getGloColorDarkPink70();
        case "qy_glo_color_dark_pink_80":
          return tokenOverrides.getGloColorDarkPink80();
        case "qy_glo_color_dark_pink_90":
          return tokenOverrides.getGloColorDarkPink90();
        case "qy_glo_color_dark_golden_10":
          return tokenOverrides.getGloColorDarkGolden10();
        case "qy_glo_color_dark_golden_20":
          return tokenOverrides.getGloColorDarkGolden20();
        case "qy_glo_color_dark_golden_30":
          return tokenOverrides.getGloColorDarkGolden30();
        case "qy_glo_color_dark_golden_40":
          return tokenOverrides.getGloColorDarkGolden40();
        case "qy_glo_color_dark_golden_50":
          return tokenOverrides.getGloColorDarkGolden50();
        case "qy_glo_color_dark_golden_60":
          return tokenOverrides.getGloColorDarkGolden60();
        case "qy_glo_color_dark_golden_70":
          return tokenOverrides.getGloColorDarkGolden70();
        case "qy_glo_color_dark_golden_80":
          return tokenOverrides.getGloColorDarkGolden80();
        case "qy_glo_color_dark_golden_90":
          return tokenOverrides.getGloColorDarkGolden90();
        case "qy_glo_color_light_purple_10":
          return tokenOverrides.getGloColorLightPurple10();
        case "qy_glo_color_light_purple_20":
          return tokenOverrides.getGloColorLightPurple20();
        case "qy_glo_color_light_purple_30":
          return tokenOverrides.getGloColorLightPurple30();
        case "qy_glo_color_light_purple_40":
          return tokenOverrides.getGloColorLightPurple40();
        case "qy_glo_color_light_purple_50":
          return tokenOverrides.getGloColorLightPurple50();
        case "qy_glo_color_light_purple_60":
          return tokenOverrides.getGloColorLightPurple60();
        case "qy_glo_color_light_purple_70":
          return tokenOverrides.getGloColorLightPurple70();
        case "qy_glo_color_light_purple_80":
          return tokenOverrides.getGloColorLightPurple80();
        case "qy_glo_color_light_purple_90":
          return tokenOverrides.getGloColorLightPurple90();
        case "qy_glo_color_light_golden_10":
          return tokenOverrides.getGloColorLightGolden10();
        case "qy_glo_color_light_golden_20":
          return tokenOverrides.getGloColorLightGolden20();
        case "qy_glo_color_light_golden_30":
          return tokenOverrides.getGloColorLightGolden30();
        case "qy_glo_color_light_golden_40":
          return tokenOverrides.getGloColorLightGolden40();
        case "qy_glo_color_light_golden_50":
          return tokenOverrides.getGloColorLightGolden50();
        case "qy_glo_color_light_golden_60":
          return tokenOverrides.getGloColorLightGolden60();
        case "qy_glo_color_light_golden_70":
          return tokenOverrides.getGloColorLightGolden70();
        case "qy_glo_color_light_golden_80":
          return tokenOverrides.getGloColorLightGolden80();
        case "qy_glo_color_light_golden_90":
          return tokenOverrides.getGloColorLightGolden90();
        case "qy_glo_color_static_green_100":
          return tokenOverrides.getGloColorStaticGreen100();
        case "qy_glo_color_dark_blue_10":
          return tokenOverrides.getGloColorDarkBlue10();
        case "qy_glo_color_dark_blue_20":
          return tokenOverrides.getGloColorDarkBlue20();
        case "qy_glo_color_dark_blue_30":
          return tokenOverrides.getGloColorDarkBlue30();
        case "qy_glo_color_dark_blue_40":
          return tokenOverrides.getGloColorDarkBlue40();
        case "qy_glo_color_dark_blue_50":
          return tokenOverrides.getGloColorDarkBlue50();
        case "qy_glo_color_dark_blue_60":
          return tokenOverrides.getGloColorDarkBlue60();
        case "qy_glo_color_dark_blue_70":
          return tokenOverrides.getGloColorDarkBlue70();
        case "qy_glo_color_dark_blue_80":
          return tokenOverrides.getGloColorDarkBlue80();
        case "qy_glo_color_dark_blue_90":
          return tokenOverrides.getGloColorDarkBlue90();
        case "qy_glo_color_static_gray_blue_30":
          return tokenOverrides.getGloColorStaticGrayBlue30();
        case "qy_glo_color_static_gray_blue_40":
          return tokenOverrides.getGloColorStaticGrayBlue40();
        case "qy_glo_color_light_deep_orange_10":
          return tokenOverrides.getGloColorLightDeepOrange10();
        case "qy_glo_color_light_deep_orange_20":
          return tokenOverrides.getGloColorLightDeepOrange20();
        case "qy_glo_color_light_deep_orange_30":
          return tokenOverrides.getGloColorLightDeepOrange30();
        case "qy_glo_color_light_deep_orange_40":
          return tokenOverrides.getGloColorLightDeepOrange40();
        case "qy_glo_color_light_deep_orange_50":
          return tokenOverrides.getGloColorLightDeepOrange50();
        case "qy_glo_color_light_deep_orange_60":
          return tokenOverrides.getGloColorLightDeepOrange60();
        case "qy_glo_color_light_deep_orange_70":
          return tokenOverrides.getGloColorLightDeepOrange70();
        case "qy_glo_color_light_deep_orange_80":
          return tokenOverrides.getGloColorLightDeepOrange80();
        case "qy_glo_color_light_deep_orange_90":
          return tokenOverrides.getGloColorLightDeepOrange90();
        // Keys with the "static" segment are separate from the light and dark keys of a similar
        // name. "qy_glo_color_static_light_blue_60" is not "qy_glo_color_light_blue_60".
        case "qy_glo_color_static_light_blue_60":
          return tokenOverrides.getGloColorStaticLightBlue60();
        case "qy_glo_color_light_red_100":
          return tokenOverrides.getGloColorLightRed100();
        case "qy_glo_color_dark_deep_orange_100":
          return tokenOverrides.getGloColorDarkDeepOrange100();
        case "qy_glo_color_light_cyan_10":
          return tokenOverrides.getGloColorLightCyan10();
        case "qy_glo_color_light_cyan_20":
          return tokenOverrides.getGloColorLightCyan20();
        case "qy_glo_color_light_cyan_30":
          return tokenOverrides.getGloColorLightCyan30();
        case "qy_glo_color_light_cyan_40":
          return tokenOverrides.getGloColorLightCyan40();
        case "qy_glo_color_light_cyan_50":
          return tokenOverrides.getGloColorLightCyan50();
        case "qy_glo_color_light_cyan_60":
          return tokenOverrides.getGloColorLightCyan60();
        case "qy_glo_color_light_cyan_70":
          return tokenOverrides.getGloColorLightCyan70();
        case "qy_glo_color_light_cyan_80":
          return tokenOverrides.getGloColorLightCyan80();
        case "qy_glo_color_light_cyan_90":
          return tokenOverrides.getGloColorLightCyan90();
        case "qy_glo_color_dark_light_blue_100":
          return tokenOverrides.getGloColorDarkLightBlue100();
        case "qy_glo_color_light_light_blue_10":
          return tokenOverrides.getGloColorLightLightBlue10();
        case "qy_glo_color_light_light_blue_20":
          return tokenOverrides.getGloColorLightLightBlue20();
        case "qy_glo_color_light_light_blue_30":
          return tokenOverrides.getGloColorLightLightBlue30();
        case "qy_glo_color_light_light_blue_40":
          return tokenOverrides.getGloColorLightLightBlue40();
        case "qy_glo_color_light_light_blue_50":
          return tokenOverrides.getGloColorLightLightBlue50();
        case "qy_glo_color_light_light_blue_60":
          return tokenOverrides.getGloColorLightLightBlue60();
        case "qy_glo_color_light_light_blue_70":
          return tokenOverrides.getGloColorLightLightBlue70();
        case "qy_glo_color_light_light_blue_80":
          return tokenOverrides.getGloColorLightLightBlue80();
        case "qy_glo_color_light_light_blue_90":
          return tokenOverrides.getGloColorLightLightBlue90();
        case "qy_glo_color_dark_red_100":
          return tokenOverrides.getGloColorDarkRed100();
        case "qy_glo_color_dark_cyan_10":
          return tokenOverrides.getGloColorDarkCyan10();
        case "qy_glo_color_dark_cyan_20":
          return tokenOverrides.getGloColorDarkCyan20();
        case "qy_glo_color_dark_cyan_30":
          return tokenOverrides.getGloColorDarkCyan30();
        case "qy_glo_color_dark_cyan_40":
          return tokenOverrides.getGloColorDarkCyan40();
        case "qy_glo_color_dark_cyan_50":
          return tokenOverrides.getGloColorDarkCyan50();
        case "qy_glo_color_dark_cyan_60":
          return tokenOverrides.getGloColorDarkCyan60();
        case "qy_glo_color_dark_cyan_70":
          return tokenOverrides.getGloColorDarkCyan70();
        case "qy_glo_color_dark_cyan_80":
          return tokenOverrides.getGloColorDarkCyan80();
        case "qy_glo_color_dark_cyan_90":
          return tokenOverrides.getGloColorDarkCyan90();
        case "qy_glo_color_static_red_10":
          return tokenOverrides.getGloColorStaticRed10();
        case "qy_glo_color_static_red_60":
          return tokenOverrides.getGloColorStaticRed60();
        case "qy_glo_color_dark_yellow_10":
          return tokenOverrides.getGloColorDarkYellow10();
        case "qy_glo_color_dark_yellow_20":
          return tokenOverrides.getGloColorDarkYellow20();
        case "qy_glo_color_dark_yellow_30":
          return tokenOverrides.getGloColorDarkYellow30();
        case "qy_glo_color_dark_yellow_40":
          return tokenOverrides.getGloColorDarkYellow40();
        case "qy_glo_color_dark_yellow_50":
          return tokenOverrides.getGloColorDarkYellow50();
        case "qy_glo_color_dark_yellow_60":
          return tokenOverrides.getGloColorDarkYellow60();
        case "qy_glo_color_dark_yellow_70":
          return tokenOverrides.getGloColorDarkYellow70();
        case "qy_glo_color_dark_yellow_80":
          return tokenOverrides.getGloColorDarkYellow80();
        case "qy_glo_color_dark_yellow_90":
          return tokenOverrides.getGloColorDarkYellow90();
        case "qy_glo_color_dark_deep_orange_10":
          return tokenOverrides.getGloColorDarkDeepOrange10();
        case "qy_glo_color_dark_deep_orange_20":
          return tokenOverrides.getGloColorDarkDeepOrange20();
        case "qy_glo_color_dark_deep_orange_30":
          return tokenOverrides.getGloColorDarkDeepOrange30();
        case "qy_glo_color_dark_deep_orange_40":
          return tokenOverrides.getGloColorDarkDeepOrange40();
        case "qy_glo_color_dark_deep_orange_50":
          return tokenOverrides.getGloColorDarkDeepOrange50();
        case "qy_glo_color_dark_deep_orange_60":
          return tokenOverrides.getGloColorDarkDeepOrange60();
        case "qy_glo_color_dark_deep_orange_70":
          return tokenOverrides.getGloColorDarkDeepOrange70();
        case "qy_glo_color_dark_deep_orange_80":
          return tokenOverrides.getGloColorDarkDeepOrange80();
        case "qy_glo_color_dark_deep_orange_90":
          return tokenOverrides.getGloColorDarkDeepOrange90();
        case "qy_glo_color_dark_gray_blue_100":
          return tokenOverrides.getGloColorDarkGrayBlue100();
        case "qy_glo_color_light_yellow_10":
          return tokenOverrides.getGloColorLightYellow10();
        case "qy_glo_color_light_yellow_20":
          return tokenOverrides.getGloColorLightYellow20();
        case "qy_glo_color_light_yellow_30":
          return tokenOverrides.getGloColorLightYellow30();
        case "qy_glo_color_light_yellow_40":
          return tokenOverrides.getGloColorLightYellow40();
        case "qy_glo_color_light_yellow_50":
          return tokenOverrides.getGloColorLightYellow50();
        case "qy_glo_color_light_yellow_60":
          return tokenOverrides.getGloColorLightYellow60();
        case "qy_glo_color_light_yellow_70":
          return tokenOverrides.getGloColorLightYellow70();
        case "qy_glo_color_light_yellow_80":
          return tokenOverrides.getGloColorLightYellow80();
        case "qy_glo_color_light_yellow_90":
          return tokenOverrides.getGloColorLightYellow90();
        // An unmatched qy_glo_color key leaves the switch without a value.
        default:
          // Every qy_glo_color key also starts with "qy_glo_", so this break hands it to the
          // general qy_glo_ switch below for a second lookup.
          break;
      }
    }
    // Catches the remaining qy_glo_ names, whose labels are spelled with font_family, font_size,
    // shadow, space, width and border segments.
    if (token.startsWith("qy_glo_")) {
      // Labels for several kinds of value share this one switch. The getter chosen decides what is
      // returned, and the caller gets it back as a plain Object.
      switch (token) {
        // This label holds uppercase letters. sanitizeKey does not change case, so only this exact
        // spelling, or a dashed or dotted form of it, matches.
        case "qy_glo_font_family_IQYHT_Medium":
          return tokenOverrides.getGloFontFamilyIQYHTMedium();
        case "qy_glo_font_family_IQYHT_Bold":
          return tokenOverrides.getGloFontFamilyIQYHTBold();
        // "cn_2" and "cn_2_1" are separate keys. A dotted input "qy.glo.font.size.cn.2.1"
        // sanitizes to "qy_glo_font_size_cn_2_1" and matches the later label, never the shorter
        // one.
        case "qy_glo_font_size_cn_1":
          return tokenOverrides.getGloFontSizeCn1();
        case "qy_glo_font_size_cn_2":
          return tokenOverrides.getGloFontSizeCn2();
        case "qy_glo_font_size_cn_3":
          return tokenOverrides.getGloFontSizeCn3();
        case "qy_glo_font_size_cn_4":
          return tokenOverrides.getGloFontSizeCn4();
        case "qy_glo_font_size_cn_5":
          return tokenOverrides.getGloFontSizeCn5();
        case "qy_glo_font_size_cn_6":
          return tokenOverrides.getGloFontSizeCn6();
        case "qy_glo_font_size_cn_8":
          return tokenOverrides.getGloFontSizeCn8();
        // The shadow keys return the getter's object exactly as it comes back; the resolver does
        // not convert it.
        case "qy_glo_shadow_1":
          return tokenOverrides.getGloShadow1();
        case "qy_glo_shadow_2":
          return tokenOverrides.getGloShadow2();
        case "qy_glo_shadow_3":
          return tokenOverrides.getGloShadow3();
        // Bare spacing keys such as "qy_glo_space_1" and "qy_glo_space_13" differ from the
        // x-suffixed "qy_glo_space_1x" and "qy_glo_space_13x". Each spelling has its own getter.
        case "qy_glo_space_1":
          return tokenOverrides.getGloSpace1();
        case "qy_glo_space_5":
          return tokenOverrides.getGloSpace5();
        case "qy_glo_space_9":
          return tokenOverrides.getGloSpace9();
        case "qy_glo_font_family_IQYHT_Black":
          return tokenOverrides.getGloFontFamilyIQYHTBlack();
        case "qy_glo_font_family_IQYHT_Regular":
          return tokenOverrides.getGloFontFamilyIQYHTRegular();
        case "qy_glo_border_radius_l":
          return tokenOverrides.getGloBorderRadiusL();
        case "qy_glo_border_radius_m":
          return tokenOverrides.getGloBorderRadiusM();
        case "qy_glo_border_radius_s":
          return tokenOverrides.getGloBorderRadiusS();
        case "qy_glo_border_radius_xxs":
          return tokenOverrides.getGloBorderRadiusXxs();
        case "qy_glo_border_radius_xl":
          return tokenOverrides.getGloBorderRadiusXl();
        case "qy_glo_border_radius_xs":
          return tokenOverrides.getGloBorderRadiusXs();
        // Two-number size keys keep both numbers in the label and in the getter name. The second
        // number is not a fallback to the first: each pair resolves only through its own getter.
        case "qy_glo_font_size_cn_2_1":
          return tokenOverrides.getGloFontSizeCn2_1();
        case "qy_glo_font_size_cn_3_1":
          return tokenOverrides.getGloFontSizeCn3_1();
        case "qy_glo_font_size_cn_3_2":
          return tokenOverrides.getGloFontSizeCn3_2();
        case "qy_glo_font_size_cn_4_1":
          return tokenOverrides.getGloFontSizeCn4_1();
        case "qy_glo_font_size_cn_4_2":
          return tokenOverrides.getGloFontSizeCn4_2();
        case "qy_glo_font_size_cn_5_1":
          return tokenOverrides.getGloFontSizeCn5_1();
        case "qy_glo_font_size_cn_5_2":
          return tokenOverrides.getGloFontSizeCn5_2();
        case "qy_glo_font_size_cn_6_1":
          return tokenOverrides.getGloFontSizeCn6_1();
        case "qy_glo_font_size_cn_6_2":
          return tokenOverrides.getGloFontSizeCn6_2();
        case "qy_glo_font_size_cn_7_2":
          return tokenOverrides.getGloFontSizeCn7_2();
        // The number before "x" is literal text, not a factor the code applies. No value here is
        // computed, so "qy_glo_space_10x" returns exactly what getGloSpace10x() gives.
        case "qy_glo_space_10x":
          return tokenOverrides.getGloSpace10x();
        case "qy_glo_space_11x":
          return tokenOverrides.getGloSpace11x();
        case "qy_glo_space_12x":
          return tokenOverrides.getGloSpace12x();
        case "qy_glo_space_13x":
          return tokenOverrides.getGloSpace13x();
        case "qy_glo_space_14x":
          return tokenOverrides.getGloSpace14x();
        case "qy_glo_space_15x":
          return tokenOverrides.getGloSpace15x();
        case "qy_glo_space_16x":
          return tokenOverrides.getGloSpace16x();
        case "qy_glo_space_17x":
          return tokenOverrides.getGloSpace17x();
        case "qy_glo_space_20x":
          return tokenOverrides.getGloSpace20x();
        case "qy_glo_space_47x":
          return tokenOverrides.getGloSpace47x();
        // These size keys resolve only through resolveToken's qy_glo_ switch. resolveFontSize,
        // which reads only the qy_custom_font_size_ table, returns null for them.
        case "qy_glo_font_size_number_1":
          return tokenOverrides.getGloFontSizeNumber1();
        case "qy_glo_font_size_btn_1":
          return tokenOverrides.getGloFontSizeBtn1();
        case "qy_glo_font_size_btn_2":
          return tokenOverrides.getGloFontSizeBtn2();
        case "qy_glo_space_13":
          return tokenOverrides.getGloSpace13();
        case "qy_glo_space_14":
          return tokenOverrides.getGloSpace14();
        case "qy_glo_space_1x":
          return tokenOverrides.getGloSpace1x();
        case "qy_glo_space_2x":
          return tokenOverrides.getGloSpace2x();
        case "qy_glo_space_3x":
          return tokenOverrides.getGloSpace3x();
        case "qy_glo_space_4x":
          return tokenOverrides.getGloSpace4x();
        case "qy_glo_space_5x":
          return tokenOverrides.getGloSpace5x();
        case "qy_glo_space_6x":
          return tokenOverrides.getGloSpace6x();
        case "qy_glo_space_7x":
          return tokenOverrides.getGloSpace7x();
        case "qy_glo_space_8x":
          return tokenOverrides.getGloSpace8x();
        case "qy_glo_space_9x":
          return tokenOverrides.getGloSpace9x();
        // Width keys reuse the numbering of the spacing keys but are separate labels, so
        // "qy_glo_width_10x" and "qy_glo_space_10x" read different getters.
        case "qy_glo_width_10x":
          return tokenOverrides.getGloWidth10x();
        case "qy_glo_width_11x":
          return tokenOverrides.getGloWidth11x();
        case "qy_glo_width_12x":
          return tokenOverrides.getGloWidth12x();
        case "qy_glo_width_13x":
          return tokenOverrides.getGloWidth13x();
        case "qy_glo_width_14x":
          return tokenOverrides.getGloWidth14x();
        case "qy_glo_width_15x":
          return tokenOverrides.getGloWidth15x();
        case "qy_glo_width_16x":
          return tokenOverrides.getGloWidth16x();
        case "qy_glo_width_17x":
          return tokenOverrides.getGloWidth17x();
        case "qy_glo_width_18x":
          return tokenOverrides.getGloWidth18x();
        // The border_width and border_radius keys share the border segment but are separate sets
        // of labels, each tied to its own getters.
        case "qy_glo_border_width_m":
          return tokenOverrides.getGloBorderWidthM();
        case "qy_glo_border_width_s":
          return tokenOverrides.getGloBorderWidthS();
        case "qy_glo_width_1x":
          return tokenOverrides.getGloWidth1x();
        case "qy_glo_width_2x":
          return tokenOverrides.getGloWidth2x();
        case "qy_glo_width_3x":
          return tokenOverrides.getGloWidth3x();
        case "qy_glo_width_4x":
          return tokenOverrides.getGloWidth4x();
        case "qy_glo_width_5x":
          return tokenOverrides.getGloWidth5x();
        case "qy_glo_width_6x":
          return tokenOverrides.getGloWidth6x();
        case "qy_glo_width_7x":
          return tokenOverrides.getGloWidth7x();
        case "qy_glo_width_8x":
          return tokenOverrides.getGloWidth8x();
        case "qy_glo_width_9x":
          return tokenOverrides.getGloWidth9x();
        // The size word is matched whole, so "full", "xs" and "xxs" never overlap.
        case "qy_glo_border_radius_full":
          return tokenOverrides.getGloBorderRadiusFull();
        // No qy_glo_ label matched.
        default:
          // After this break the method ends by passing the sanitized key and the same
          // tokenOverrides to resolveCustomFontSize. That is how qy_custom_font_size_ keys, which
          // fail every gate above, resolve against the caller's object here, and how any
          // still-unknown key becomes null.
          break;
      }
    }
    // 未匹配到以上 token 时按自定义字号查找
    return resolveCustomFontSize(token, tokenOverrides);
  }
}
