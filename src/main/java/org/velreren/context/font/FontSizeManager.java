/*
 * Turns named font-size keys into a size for the current font size level. The constructor fills a
 * table of FontSizeSpec entries keyed by name, and each lookup picks the size in a spec that
 * matches a FontSizeType. The type is worked out once and cached in fontSizeType. Elder mode wins
 * first, then a level stored in preferences, then a level from the system font scale compared with
 * thresholds that can be tuned per phone brand. Unknown keys give 0, which callers treat as
 * missing.
 */
package org.velreren.context.font;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.device.RomDetector;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.elder.ElderModeChecker;
import app.error.ErrorReporter;
import app.logging.Logger2;

public class FontSizeManager
  implements FontSizeProvider
{
  /**
   * Keys are matched exactly and by case; "BASE_FONT_SIZE_1-2" is stored in upper case and must be
   * looked up that way.
   */
  private HashMap<String, FontSizeSpec> fontSpecs = new HashMap<>();
  /**
   * Null until the first lookup, and never reset by this class. Later changes to elder mode or the
   * stored level are not picked up by this instance.
   */
  private FontUtils.FontSizeType fontSizeType = null;
  
  FontSizeManager()
  {
    // Entries with five numbers use the extra large size for elder as well; see FontSizeSpec.
    this.fontSpecs.put("base_font_size_1", new FontSizeSpec(12.0F, 12.0F, 12.0F, 12.0F, 12.0F));
    this.fontSpecs.put("base_font_size_1-1", new FontSizeSpec(12.0F, 12.0F, 14.0F, 14.0F, 18.0F, 14.0F));
    this.fontSpecs.put("BASE_FONT_SIZE_1-2", new FontSizeSpec(12.0F, 12.0F, 14.0F, 16.0F, 18.0F, 18.0F));
    this.fontSpecs.put("base_font_size_2", new FontSizeSpec(12.0F, 13.0F, 13.0F, 13.0F, 19.0F, 13.0F));
    this.fontSpecs.put("base_font_size_2-1", new FontSizeSpec(13.0F, 13.0F, 15.0F, 15.0F, 17.0F));
    this.fontSpecs.put("base_font_size_2-2", new FontSizeSpec(12.0F, 13.0F, 15.0F, 17.0F, 19.0F, 19.0F));
    this.fontSpecs.put("base_font_size_3", new FontSizeSpec(14.0F, 15.0F, 15.0F, 15.0F, 21.0F, 15.0F));
    this.fontSpecs.put("base_font_size_3-1", new FontSizeSpec(15.0F, 15.0F, 17.0F, 17.0F, 21.0F, 17.0F));
    this.fontSpecs.put("base_font_size_3-2", new FontSizeSpec(14.0F, 15.0F, 17.0F, 19.0F, 21.0F, 21.0F));
    this.fontSpecs.put("base_font_size_4", new FontSizeSpec(17.0F, 17.0F, 17.0F, 17.0F, 25.0F, 17.0F));
    this.fontSpecs.put("base_font_size_4-1", new FontSizeSpec(17.0F, 17.0F, 19.0F, 19.0F, 19.0F));
    this.fontSpecs.put("base_font_size_4-2", new FontSizeSpec(16.0F, 17.0F, 19.0F, 21.0F, 30.0F, 23.0F));
    this.fontSpecs.put("base_font_size_4-3", new FontSizeSpec(17.0F, 17.0F, 17.0F, 17.0F, 25.0F, 17.0F));
    this.fontSpecs.put("base_font_size_5", new FontSizeSpec(11.0F, 11.0F, 11.0F, 11.0F, 15.0F, 11.0F));
    this.fontSpecs.put("base_font_size_6", new FontSizeSpec(19.0F, 19.0F, 19.0F, 19.0F, 19.0F));
    this.fontSpecs.put("base_font_size_6-1", new FontSizeSpec(19.0F, 19.0F, 21.0F, 21.0F, 21.0F));
    this.fontSpecs.put("base_font_size_6-2", new FontSizeSpec(19.0F, 19.0F, 21.0F, 23.0F, 27.0F, 25.0F));
    this.fontSpecs.put("base_font_size_7-2", new FontSizeSpec(21.0F, 21.0F, 23.0F, 25.0F, 31.0F, 27.0F));
    this.fontSpecs.put("base_font_size_8", new FontSizeSpec(22.0F, 22.0F, 22.0F, 22.0F, 22.0F));
    this.fontSpecs.put("qy_custom_font_size_h2_scale02", new FontSizeSpec(17.0F, 17.0F, 19.0F, 21.0F, 30.0F, 23.0F));
    this.fontSpecs.put("qy_custom_font_size_body1_scale02", new FontSizeSpec(13.0F, 13.0F, 15.0F, 17.0F, 19.0F, 19.0F));
    this.fontSpecs.put("qy_custom_font_size_body2_scale02", new FontSizeSpec(15.0F, 15.0F, 17.0F, 19.0F, 21.0F, 21.0F));
    this.fontSpecs.put("qy_custom_font_size_h1_scale02", new FontSizeSpec(15.0F, 15.0F, 17.0F, 19.0F, 21.0F, 21.0F));
  }
  
  /**
   * Maps a font scale to level 0, 1 or 2. With thresholds 1.25 and 1.5, a scale of 1.0 gives 0,
   * 1.3 gives 1 and 1.6 gives 2. toFontSizeType reads these levels as STANDARD, LARGE and
   * EXTRALARGE.
   */
  private int compareFontScale(float fontScale, float low, float middle, float high)
  {
    if (fontScale <= low) {
      return 0;
    }
    if (fontScale < middle) {
      return 1;
    }
    return 2;
  }
  
  private int getBrandFontScale()
  {
    String brandThresholds = "";
    float fontScale = QyContext.getAppContext().getResources().getConfiguration().fontScale;
    // Default thresholds come from preferences, with 1.25, 1.5 and 1.7 when nothing is stored.
    float low = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_l", 1.25F);
    float middle = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_m", 1.5F);
    float high = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_h", 1.7F);
    if (RomDetector.isMiui()) {
      brandThresholds = SharedPreferencesFactory.get(QyContext.getAppContext(), "xiaomi_font_scale", "");
    } else if (RomDetector.isOppo()) {
      brandThresholds = SharedPreferencesFactory.get(QyContext.getAppContext(), "oppo_font_scale", "");
    } else if (RomDetector.isVivo()) {
      brandThresholds = SharedPreferencesFactory.get(QyContext.getAppContext(), "vivo_font_scale", "");
    } else if (RomDetector.isHuawei()) {
      brandThresholds = SharedPreferencesFactory.get(QyContext.getAppContext(), "huawei_font_scale", "");
    } else if (RomDetector.isHonor()) {
      brandThresholds = SharedPreferencesFactory.get(QyContext.getAppContext(), "honor_font_scale", "");
    }
    if (!StringUtils2.isEmpty(brandThresholds))
    {
      // The brand string is read as "low,middle,high". With fewer than three parts it is ignored,
      // and a part that does not parse keeps the value it would replace.
      String[] parts = brandThresholds.split(",");
      if ((parts != null) && (parts.length >= 3))
      {
        low = NumberUtils.parseFloat(parts[0], low);
        middle = NumberUtils.parseFloat(parts[1], middle);
        high = NumberUtils.parseFloat(parts[2], high);
      }
    }
    // A low threshold of zero or below is reset to 1.25 before the ordering check.
    if (low <= 0.0F) {
      low = 1.25F;
    }
    // Example: a brand string "1.1,1.3,1.2" fails the check below because high is not above
    // middle, so 1.25, 1.5 and 1.7 are used instead.
    float lowData = 1.25F;
    float middleData = 1.5F;
    float highData = 1.7F;
    // configured thresholds are used only when strictly increasing
    if ((high > middle) && (middle > low))
    {
      lowData = low;
      middleData = middle;
      highData = high;
    }
    int i = compareFontScale(fontScale, lowData, middleData, highData);
    Logger2.logArray("FontSizeManager", new Object[] { "highData:", Float.valueOf(highData), " middleData:", Float.valueOf(middleData), " lowData:", Float.valueOf(lowData), " getBrandFontScale:", Integer.valueOf(i) });
    return i;
  }
  
  private float getFontSizeByKeyAndType(String key, FontUtils.FontSizeType type)
  {
    // A key missing from the table yields 0 rather than an exception.
    FontSizeSpec spec = this.fontSpecs.get(key);
    if (spec != null) {
      return resolveFontSize(spec, type);
    }
    return 0.0F;
  }
  
  private FontUtils.FontSizeType getCurrentFontSizeType()
  {
    FontUtils.FontSizeType type = this.fontSizeType;
    if (type != null) {
      return type;
    }
    // Fills the cache on first use; later calls return the cached type directly.
    loadFontSizeType();
    type = this.fontSizeType;
    if (type == null) {
      return FontUtils.FontSizeType.STANDARD;
    }
    return type;
  }
  
  private void loadFontSizeType()
  {
    // Elder mode overrides both the stored user choice and the system font scale.
    if (ElderModeChecker.isElderModeEnabled())
    {
      this.fontSizeType = FontUtils.FontSizeType.ELDER;
      return;
    }
    int j = -1;
    // The level is read from the "font" preferences; -1 means the user has not chosen one.
    int i = SharedPreferencesFactory.get(QyContext.getAppContext(), "PHONE_SETTING_TYPE_BY_USER", -1, "font");
    if (i == -1)
    {
      i = j;
      // Without an app context the brand scale is skipped. An unset preference then stays -1 and
      // maps to STANDARD, which gets cached.
      if (QyContext.getAppContext() != null) {
        i = getBrandFontScale();
      }
    }
    this.fontSizeType = toFontSizeType(i);
    // The missing context is only reported; the type chosen above is still cached.
    if (QyContext.getAppContext() == null) {
      ErrorReporter.report("FontSizeManager", new Exception("fontContext null"));
    }
  }
  
  private float resolveFontSize(FontSizeSpec spec, FontUtils.FontSizeType type)
  {
    if (spec == null) {
      return 0.0F;
    }
    FontUtils.FontSizeType resolvedType = type;
    // A null type means "use the current level". STANDARD and any other unlisted value fall to the
    // default branch.
    if (type == null) {
      resolvedType = getCurrentFontSizeType();
    }
    switch (resolvedType)
    {
    default: 
      return spec.getStandardSize();
    case ELDER: 
      return spec.getElderSize();
    case SUPERLARGE: 
      return spec.getSuperLargeSize();
    case EXTRALARGE: 
      return spec.getExtraLargeSize();
    case LARGE: 
      return spec.getLargeSize();
    }
  }
  
  /**
   * Levels 1 to 4 map to LARGE, EXTRALARGE, ELDER and SUPERLARGE. Anything else, including -1 and
   * 0, maps to STANDARD. The brand scale path can only produce 0, 1 or 2.
   */
  private FontUtils.FontSizeType toFontSizeType(int level)
  {
    if (level != 1)
    {
      if (level != 2)
      {
        if (level != 3)
        {
          if (level != 4) {
            return FontUtils.FontSizeType.STANDARD;
          }
          return FontUtils.FontSizeType.SUPERLARGE;
        }
        return FontUtils.FontSizeType.ELDER;
      }
      return FontUtils.FontSizeType.EXTRALARGE;
    }
    return FontUtils.FontSizeType.LARGE;
  }
  
  @Override
  public FontUtils.FontSizeType getFontSizeType()
  {
    return getCurrentFontSizeType();
  }
  
  @Override
  public float getFontSizeByKey(String key)
  {
    return getFontSizeByKeyAndType(key, null);
  }
  
  @Override
  public float getScaledFontSizeByKey(String key)
  {
    // The key's size is taken in dp and converted to pixels for the app context's density.
    return density.DensityUtils.dip2px(QyContext.getAppContext(), getFontSizeByKey(key));
  }
}
