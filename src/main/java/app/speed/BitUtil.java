package app.speed;

/**
 * 二进制位掩码的工具类， 主要用于解析车速
 */
public class BitUtil {
    /**
     * 判断某个单独flag位 是否存在对应
     * @param mask 当前值
     * @param typeWeight  要判断的flag位
     */
    public static boolean hasFlag(int mask, int typeWeight) {
        // True only if every bit of typeWeight is set, so hasFlag(5, 3) is false and typeWeight 0
        // always matches.
        int flag = mask & typeWeight;
        return flag == typeWeight;
    }
}
