/*
 * Holds a size value with its unit for styling and keeps one pooled instance per library Sizing.
 * obtain parses a string or takes a library Sizing, maps its unit to this SizeUnit and caches the
 * result, so equal inputs return the same object. Equality compares size, originalSize and unit,
 * and the hash is computed once and then kept.
 */
package org.velreren.basecard.v3.style.unit;

import util.FloatUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sizing implements Serializable {

    private static final String TAG = "Sizing";

    public enum SizeUnit {
        AUTO,// 自适应
        EXACT,// 精确值
        PERCENT,// 占父级百分比
        RELATIVE,// 占父级可视区域百分比
        EM// 字号的倍数
    }

    public static final String SIZE_UNIT_AUTO = "auto";
    public static final String SIZE_UNIT_PX = "pt";
    public static final String SIZE_UNIT_VW = "vw";
    public static final String SIZE_UNIT_VH = "vh";
    public static final String SIZE_UNIT_PERCENT = "%";
    public static final String SIZE_UNIT_DP = "px";
    public static final String SIZE_UNIT_EM = "em";
    /**
     * Keyed by the library Sizing, so lookups rely on its equals and hashCode. A null key throws
     * NullPointerException from ConcurrentHashMap.
     */
    private static Map<com.velreren.qyui.style.unit.Sizing, Sizing> SIZINGPOOL = new ConcurrentHashMap<>();
    /**
     * Exact zero size, used for values that cannot be represented.
     */
    public static final Sizing UNSUPPORT = new Sizing(Sizing.SizeUnit.EXACT, 0, 0);

    /**
     * 尺寸数值
     */
    public final float size;

    /**
     * 原始数值
     */
    private final float originalSize;

    /**
     * 尺寸单位
     */
    public final SizeUnit unit;

    private int mHash;

    public static synchronized Sizing obtain(com.velreren.qyui.style.unit.Sizing sizing) {
        Sizing sizing1 = SIZINGPOOL.get(sizing);
        if (sizing1 != null) {
            return sizing1;
        }
        // A pooled entry uses the library size for both originalSize and size.
        sizing1 = new Sizing(getUnit(sizing.getUnit()), sizing.getSize(), sizing.getSize());
        SIZINGPOOL.put(sizing, sizing1);
        return sizing1;
    }

    public static synchronized Sizing obtain(String size) {

        // The string is parsed by the library first, so strings that parse to equal sizings share
        // one instance.
        return obtain(com.velreren.qyui.style.unit.Sizing.obtain(size));
    }

    public Sizing(SizeUnit unit, float originalSize, float size) {
        this.size = size;
        this.unit = unit;
        this.originalSize = originalSize;
    }

    private static SizeUnit getUnit(com.velreren.qyui.style.unit.Sizing.SizeUnit unit) {
        // Any library unit other than AUTO, EM, PERCENT or RELATIVE maps to EXACT.
        switch (unit) {
            case AUTO:
                return SizeUnit.AUTO;
            case EM:
                return SizeUnit.EM;
            case PERCENT:
                return SizeUnit.PERCENT;
            case RELATIVE:
                return SizeUnit.RELATIVE;
            default:
                return SizeUnit.EXACT;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Sizing sizing = (Sizing) obj;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(sizing.size, size) != 0) return false;
        if (Float.compare(sizing.originalSize, originalSize) != 0) return false;
        return unit == sizing.unit;

    }

    @Override
    public int hashCode() {
        // Zero marks an uncomputed hash, so a hash that works out to 0 is recomputed on each call.
        if(mHash == 0) {
            int result = !FloatUtils.isEqual(size, size + 0.0f) ? Float.floatToIntBits(size) : 0;
            result = 31 * result + (!FloatUtils.isEqual(originalSize, 0.0f + originalSize) ? Float.floatToIntBits(originalSize) : 0);
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            mHash = result;
        }
        return mHash;
    }

    @Override
    public String toString() {
        return "Sizing{" +
                "size=" + size +
                ", originalSize=" + originalSize +
                ", unit=" + unit +
                '}';
    }
}
