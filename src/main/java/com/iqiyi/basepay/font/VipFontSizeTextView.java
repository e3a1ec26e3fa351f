/*
 * A TextView whose text size comes from VipFontUtils and whose measured height can be fixed for
 * each size mode. When the view is built from XML, loadAttributes reads a size key, a numeric size
 * index and the per-mode heights, then applies the size once. onMeasure later replaces the height
 * when the current mode is not STANDARD and a matching height was given. The size falls back from
 * the key, to the index, to 13.
 */
package com.iqiyi.basepay.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pay.cashier.CommonUtils;
import app.theme3.StyleableAttrs;

public class VipFontSizeTextView extends AppCompatTextView {
    // ===== 字号索引（9/10/11/12/13/...） =====
    private int sizeIndex = 4;        // 默认 12sp
    private String fontSizeKey;          // XML 中配置的字号 key

    // 可选：非标准模式下，固定高度
    private int heightL = 0;
    private int heightXL = 0;
    private int heightXXL = 0;
    private int heightElder = 0;
    private int heightStandard = 0;
    // ===== 对外构造方法 =====
    public VipFontSizeTextView(Context context) {
        // No attributes are read here, so no size from VipFontUtils is applied until
        // setFontSizeByKey is called.
        super(context);
    }

    public VipFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public VipFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(android.content.Context context, android.util.AttributeSet attrs) {
        if (context == null) {
            return;
        }
        // The TypedArray is recycled in finally, so it is returned even if a read throws.
        android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsWidget);
        try {
            sizeIndex = ta.getInteger(StyleableAttrs.styleableFive, 12);
            fontSizeKey = ta.getString(StyleableAttrs.styleableSix);
            heightL = ta.getDimensionPixelSize(StyleableAttrs.styleableOne, 0);
            heightXL = ta.getDimensionPixelSize(StyleableAttrs.styleableTwo, 0);
            heightXXL = ta.getDimensionPixelSize(StyleableAttrs.styleableThree, 0);
            heightElder = ta.getDimensionPixelSize(StyleableAttrs.styleableUnset, 0);
            heightStandard = ta.getDimensionPixelSize(StyleableAttrs.styleableFour, 0);
        } finally {
            ta.recycle();
        }
        // Called only after the fields are set, because updateTextSize reads fontSizeKey and
        // sizeIndex.
        updateTextSize();
    }

    /**
     * Maps the numeric sizeIndex to the corresponding font size key.
     */
    private String getKeyString() {
        // Indexes with no case, such as 4 or 20, fall to the default key.
        switch (sizeIndex) {
            case 9:
                return "vip_font_size_9";
            case 10:
                return "vip_font_size_10";
            case 11:
                return "vip_font_size_11";
            case 13:
                return "vip_font_size_13";
            case 14:
                return "vip_font_size_14";
            case 15:
                return "vip_font_size_15";
            case 16:
                return "vip_font_size_16";
            case 17:
                return "vip_font_size_17";
            case 18:
                return "vip_font_size_18";
            case 22:
                return "vip_font_size_22";
            case 24:
                return "vip_font_size_24";
            case 12:
            default:
                return "vip_font_size_12";
        }
    }

    /**
     * Applies the computed font size to this TextView.
     */
    private void updateTextSize() {
        float fontSize;
        if (!CommonUtils.isEmptyStr(fontSizeKey)) {
            fontSize = VipFontUtils.getSizeForKey(fontSizeKey);
        } else {
            fontSize = 0;
        }
        // 避免取到 0
        if (fontSize <= 0) {
            // A missing or unknown key gives 0 from the provider, so this retries with the key
            // built from sizeIndex.
            fontSize = VipFontUtils.getSizeForKey(getKeyString());
        }
        if (fontSize <= 0) {
            // Last resort when even the index key has no table entry.
            fontSize = 13;
        }

        // 以 dp 为单位设置
        setTextSize(1, fontSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In STANDARD mode the height measured by the superclass is always kept.
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.STANDARD) {
            return;
        }

        // Only the four non-standard heights matter here; when all of them are zero the measured
        // height stands.
        if (heightL == 0 && heightXL == 0 && heightXXL == 0 && heightElder == 0) {
            return;
        }

        // Each branch tests a different mode and keeps the measured width. For example, in
        // EXTRALARGE with heightXL 0 and heightL 40, no branch applies and the measured height is
        // kept.
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.LARGE && heightL != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightL);
        }
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.EXTRALARGE && heightXL != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightXL);
        }
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.SUPERLARGE && heightXXL != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightXXL);
        }
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.ELDER && heightElder != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightElder);
        }
    }

    /**
     * 如果你想用字符串，比如 "vip_font_size_14"
     */
    public void setFontSizeByKey(String key) {
        // Does not change fontSizeKey. An unknown key gives 0, which becomes 13.
        float fontSize = VipFontUtils.getSizeForKey(key);
        if (fontSize <= 0) {
            fontSize = 13;
        }
        setTextSize(1, fontSize);
    }

    /**
     * The setters only store the value, which is used on the next measure pass.
     */
    public void setHeightL(int heightL) {
        this.heightL = heightL;
    }

    public void setHeightXL(int heightXL) {
        this.heightXL = heightXL;
    }

    public void setHeightXXL(int heightXXL) {
        this.heightXXL = heightXXL;
    }

    public void setHeightElder(int heightElder) {
        this.heightElder = heightElder;
    }
}
