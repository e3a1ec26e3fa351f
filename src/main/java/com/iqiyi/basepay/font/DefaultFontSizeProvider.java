/*
 * Supplies text sizes for the fixed keys vip_font_size_9 through vip_font_size_24, using a size
 * mode picked from the pay type, VIP status and elder mode flag. The constructor fills the table
 * and then runs initFontType, so lookups use the mode it chose. getSizeForKey finds the key's
 * SizeEntry and returns the field matching currentType. getFontSizeType reports that same mode,
 * and re-runs initFontType only if currentType is null.
 */
package com.iqiyi.basepay.font;

import app.pay.cashier.ElderModeState;
import fontsize.SizeEntry;
import pay.info.PayBaseInfoUtils;

import java.util.HashMap;

public class DefaultFontSizeProvider implements FontSizeProvider {
    /**
     * Keyed by the same strings VipFontSizeTextView builds from its size index. Each SizeEntry is
     * built from the key's number and that number plus 2, so vip_font_size_14 gets (14, 16).
     */
    private HashMap<String, SizeEntry> sizeTable = new HashMap<>();
    private VipFontUtils.FontSizeType configuredType = VipFontUtils.FontSizeType.STANDARD;
    private VipFontUtils.FontSizeType currentType = VipFontUtils.FontSizeType.STANDARD;
    private boolean initialized = false;

    public DefaultFontSizeProvider() {

        sizeTable.put("vip_font_size_9" , new SizeEntry(9 , 9 + 2));
        sizeTable.put("vip_font_size_10" , new SizeEntry(10 , 10 + 2));
        sizeTable.put("vip_font_size_11" , new SizeEntry(11 , 11 + 2));
        sizeTable.put("vip_font_size_12" , new SizeEntry(12 , 12 + 2));
        sizeTable.put("vip_font_size_13" , new SizeEntry(13 , 13 + 2));
        sizeTable.put("vip_font_size_14" , new SizeEntry(14 , 14 + 2));
        sizeTable.put("vip_font_size_15" , new SizeEntry(15 , 15 + 2));
        sizeTable.put("vip_font_size_16" , new SizeEntry(16 , 16 + 2));
        sizeTable.put("vip_font_size_17" , new SizeEntry(17 , 17 + 2));
        sizeTable.put("vip_font_size_18" , new SizeEntry(18 , 18 + 2));
        sizeTable.put("vip_font_size_22" , new SizeEntry(22 , 22 + 2));
        sizeTable.put("vip_font_size_24" , new SizeEntry(24 , 24 + 2));

        // Runs last so the table exists before any lookup. It sets initialized, and after that
        // lookups follow currentType instead of forcing STANDARD.
        initFontType();
    }

    private float lookupSize(String key, VipFontUtils.FontSizeType type) {
        SizeEntry entry = sizeTable.get(key);
        // Unknown keys return 0, which VipFontSizeTextView treats as a signal to fall back to
        // another size.
        if (entry != null){
            // Until initFontType has finished, lookups use STANDARD whatever type is passed in.
            if (!initialized) type = VipFontUtils.FontSizeType.STANDARD;
            return sizeForEntry(entry, type);
        } else {
            return 0;
        }
    }

    private float sizeForEntry(SizeEntry entry, VipFontUtils.FontSizeType type) {
        if (entry == null) return 0;
        // A null type is resolved through resolveType, which may re-run initFontType.
        if (type == null) type = resolveType();
        switch (type) {
            case LARGE:      return entry.getLarge();
            case EXTRALARGE: return entry.getExtraLarge();
            case ELDER:      return entry.getElder();
            case SUPERLARGE: return entry.getSuperLarge();
            case STANDARD:
            default:         return entry.getStandard();
        }
    }

    private VipFontUtils.FontSizeType resolveType() {
        if (!initialized) {
            return VipFontUtils.FontSizeType.STANDARD;
        } else if (currentType != null) {
            return currentType;
        } else {
            // Reached only once initialized is set but currentType is null; it re-derives the mode
            // and still answers STANDARD if the mode stays null.
            initFontType();
            return currentType == null ? VipFontUtils.FontSizeType.STANDARD : currentType;
        }
    }

    @Override
    public VipFontUtils.FontSizeType getFontSizeType() {
        return resolveType();
    }

    @Override
    public float getSizeForKey(String key) {
        return lookupSize(key, currentType);
    }

    /**
     * Picks the mode in three passes, each able to override the one before: pay type, then VIP
     * status forcing STANDARD, then elder mode forcing ELDER. For example, pay type 3 with a VIP
     * user and elder mode off ends as STANDARD, while any pay type with elder mode on ends as
     * ELDER.
     */
    public void initFontType() {
        int payType = PayBaseInfoUtils.getPayType();
        // Zero, negative and unlisted positive pay types all end as STANDARD.
        if (payType>0){
            switch (payType){
                case 1:
                    currentType = VipFontUtils.FontSizeType.LARGE;
                    configuredType = VipFontUtils.FontSizeType.LARGE;
                    break;
                // Pay types 1, 2 and 4 all leave currentType at LARGE, so their size lookups give
                // the same result.
                case 2:
                    currentType = VipFontUtils.FontSizeType.LARGE;
                    configuredType = VipFontUtils.FontSizeType.EXTRALARGE;
                    break;
                case 3:
                    currentType = VipFontUtils.FontSizeType.ELDER;
                    configuredType = VipFontUtils.FontSizeType.ELDER;
                    break;
                case 4:
                    currentType = VipFontUtils.FontSizeType.LARGE;
                    configuredType = VipFontUtils.FontSizeType.SUPERLARGE;
                    break;
                default:
                    currentType = VipFontUtils.FontSizeType.STANDARD;
                    configuredType = VipFontUtils.FontSizeType.STANDARD;
                    break;
            }
        }else {
            currentType = VipFontUtils.FontSizeType.STANDARD;
            configuredType = VipFontUtils.FontSizeType.STANDARD;
        }

        if (PayBaseInfoUtils.isVipUser()) {
            currentType = VipFontUtils.FontSizeType.STANDARD;
            configuredType = VipFontUtils.FontSizeType.STANDARD;
        }
        if (ElderModeState.elderMode) {
            currentType = VipFontUtils.FontSizeType.ELDER;
            configuredType = VipFontUtils.FontSizeType.ELDER;
        }
        initialized = true;
    }
}
