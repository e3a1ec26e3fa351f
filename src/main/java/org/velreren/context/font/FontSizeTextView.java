/*
 * A TextView whose text size comes from the font-size key table instead of a plain XML size. XML
 * attributes give a key or a numeric size level, plus optional fixed heights for each font level.
 * The size is set when the view is inflated. onMeasure then replaces the measured height with the
 * fixed height for the current FontSizeType. setFontSizeByKey picks a new key at runtime, and the
 * height setters apply from the next measure.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import resids2.AppLogger;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

public class FontSizeTextView
  extends AppCompatTextView
{
  private String fontKey;
  /**
   * Heights are in pixels; 0 means keep the height the text view measured.
   */
  private int heightElder = 0;
  private int heightExtra = 0;
  private int heightL = 0;
  private int heightXL = 0;
  private int heightXXL = 0;
  /**
   * The default level 4 has no case in getKeyString, so it resolves to base_font_size_2-2.
   */
  private int sizeLevel = 4;
  
  public FontSizeTextView(Context context)
  {
    // This constructor reads no attributes and does not call applyFontSize. The text size stays as
    // the base class sets it until setFontSizeByKey is called.
    super(context);
  }
  
  public FontSizeTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    readAttributes(context, attrs);
  }
  
  public FontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }
  
  private void readAttributes(Context context, AttributeSet attrs)
  {
    // The typed array is recycled in finally, so it is released even if reading an attribute
    // throws.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppLogger.styleable);
    try
    {
      this.sizeLevel = typedArray.getInt(AppLogger.sizeLevel, 4);
      this.fontKey = typedArray.getString(AppLogger.fontKey);
      this.heightL = typedArray.getDimensionPixelSize(AppLogger.heightL, 0);
      this.heightXL = typedArray.getDimensionPixelSize(AppLogger.heightXL, 0);
      this.heightXXL = typedArray.getDimensionPixelSize(AppLogger.heightXXL, 0);
      this.heightElder = typedArray.getDimensionPixelSize(AppLogger.heightElder, 0);
      this.heightExtra = typedArray.getDimensionPixelSize(AppLogger.heightExtra, 0);
    }
    finally
    {
      typedArray.recycle();
    }
    // Runs after recycle, using the values just read into the fields.
    applyFontSize();
  }
  
  private void applyFontSize()
  {
    float keySize;
    // Example: an unknown fontKey gives 0, so the level key is tried. If that also gives 0, the
    // size becomes 13.
    if (!TextUtils.isEmpty(this.fontKey)) {
      keySize = FontUtils.getFontSizeByKey(this.fontKey);
    } else {
      keySize = 0.0F;
    }
    // fall back to the size level key, then to 13sp
    if (keySize <= 0.0F) {
      keySize = FontUtils.getFontSizeByKey(getKeyString());
    }
    float size = keySize;
    if (keySize <= 0.0F) {
      size = 13.0F;
    }
    // The size is set in dp rather than sp, so the system font scale does not enlarge it again;
    // scaling comes only from the key table.
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
  }
  
  private String getKeyString()
  {
    // Level 4, and any other level not listed, falls to the default key.
    switch (this.sizeLevel)
    {
    default: 
      return "base_font_size_2-2";
    case 22: 
      return "qy_custom_font_size_h1_scale02";
    case 21: 
      return "qy_custom_font_size_body2_scale02";
    case 20: 
      return "qy_custom_font_size_body1_scale02";
    case 19: 
      return "qy_custom_font_size_h2_scale02";
    case 18: 
      return "BASE_FONT_SIZE_1-2";
    case 17: 
      return "base_font_size_4-3";
    case 16: 
      return "base_font_size_4-1";
    case 15: 
      return "base_font_size_7-2";
    case 14: 
      return "base_font_size_6-2";
    case 13: 
      return "base_font_size_6-1";
    case 12: 
      return "base_font_size_6";
    case 11: 
      return "base_font_size_4";
    case 10: 
      return "base_font_size_3-1";
    case 9: 
      return "base_font_size_2-1";
    case 8: 
      return "base_font_size_1";
    case 7: 
      return "base_font_size_5";
    case 6: 
      return "base_font_size_1-1";
    case 5: 
      return "base_font_size_2";
    case 3: 
      return "base_font_size_3";
    case 2: 
      return "base_font_size_3-2";
    case 1: 
      return "base_font_size_4-2";
    case 0: 
      return "base_font_size_8";
    }
  }
  
  private void setCustomText(CharSequence text)
  {
    if (text == null) {
      return;
    }
    // Pins the current text size, in pixels, onto the whole text as a span. A
    // SpannableStringBuilder that is passed in is changed in place.
    int i = (int)getTextSize();
    SpannableStringBuilder builder;
    if ((text instanceof SpannableStringBuilder)) {
      builder = (SpannableStringBuilder)text;
    } else {
      builder = new SpannableStringBuilder(text);
    }
    builder.setSpan(new AbsoluteSizeSpan(i), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    setText(builder);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Acts only when the level is not STANDARD and at least one height is set. At most one of the
    // checks below matches, because the type is a single value.
    if ((FontUtils.getFontSizeType() != FontUtils.FontSizeType.STANDARD) && ((this.heightL != 0) || (this.heightXL != 0) || (this.heightXXL != 0) || (this.heightElder != 0)))
    {
      if ((FontUtils.getFontSizeType() == FontUtils.FontSizeType.LARGE) && (this.heightL != 0)) {
        setMeasuredDimension(getMeasuredWidth(), this.heightL);
      }
      if ((FontUtils.getFontSizeType() == FontUtils.FontSizeType.EXTRALARGE) && (this.heightXL != 0)) {
        setMeasuredDimension(getMeasuredWidth(), this.heightXL);
      }
      if ((FontUtils.getFontSizeType() == FontUtils.FontSizeType.SUPERLARGE) && (this.heightXXL != 0)) {
        setMeasuredDimension(getMeasuredWidth(), this.heightXXL);
      }
      if ((FontUtils.getFontSizeType() == FontUtils.FontSizeType.ELDER) && (this.heightElder != 0)) {
        setMeasuredDimension(getMeasuredWidth(), this.heightElder);
      }
    }
  }
  
  public void setFontSizeByKey(String key)
  {
    // Unlike applyFontSize, there is no size level fallback; an unknown key goes straight to 13dp.
    float keySize = FontUtils.getFontSizeByKey(key);
    float size = keySize;
    if (keySize <= 0.0F) {
      size = 13.0F;
    }
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
  }
  
  public void setHeightElder(int heightElder)
  {
    // Heights are in pixels and are read in onMeasure. Nothing here requests a new layout.
    this.heightElder = heightElder;
  }
  
  public void setHeightL(int heightL)
  {
    this.heightL = heightL;
  }
  
  public void setHeightXL(int heightXL)
  {
    this.heightXL = heightXL;
  }
  
  public void setHeightXXL(int heightXXL)
  {
    this.heightXXL = heightXXL;
  }
}
