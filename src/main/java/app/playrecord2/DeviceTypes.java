/*
 * Maps numeric device codes to readable device labels. Each DeviceType constant pairs one code
 * with a label, and a static block registers every constant in a SparseArray keyed by its code.
 * Several codes share a label, so a label cannot be turned back into a single code.
 */
package app.playrecord2;

import android.util.SparseArray;

public class DeviceTypes {
    /**
     * Plain holder with public mutable fields. The lookup array stores these same objects, so
     * changing a constant's label changes what lookups return.
     */
    public static class DeviceType {
        public int code;
        public String label;

        public DeviceType(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * Codes 11 and 12 both read as computer, and 21 and 22 both read as tablet; only the code
     * tells them apart.
     */
    public static final DeviceType PC_11 = new DeviceType(11, "电脑");
    public static final DeviceType PC_12 = new DeviceType(12, "电脑");
    public static final DeviceType PAD_21 = new DeviceType(21, "平板电脑");
    public static final DeviceType PAD_22 = new DeviceType(22, "平板电脑");

    public static final DeviceType PHONE_31 = new DeviceType(31, "手机");
    public static final DeviceType PHONE_222 = new DeviceType(222, "手机");

    public static final DeviceType TV_51 = new DeviceType(51, "电视");
    public static final DeviceType PHONE_32 = new DeviceType(32, "手机");
    public static final DeviceType TV_52 = new DeviceType(52, "电视");
    public static final DeviceType XBOX_61 = new DeviceType(61, "Xbox One");
    public static final DeviceType XBOX_62 = new DeviceType(62, "Xbox One");

    public static final DeviceType PAD_211 = new DeviceType(211, "平板电脑");
    public static final DeviceType PAD_212 = new DeviceType(212, "平板电脑");
    public static final DeviceType PAD_214 = new DeviceType(214, "平板电脑");
    public static final DeviceType PHONE_221 = new DeviceType(221, "手机");
    public static final DeviceType PHONE_224 = new DeviceType(224, "手机");

    /**
     * Filled once when the class loads. get on a code no constant registered returns null, e.g.
     * get(41).
     */
    public static SparseArray<DeviceType> devicesById;

    static {
        devicesById = new SparseArray<>();

        // All sixteen codes are distinct, so no put replaces another. A new constant that reused a
        // code would overwrite the earlier entry.
        devicesById.put(PC_11.code, PC_11);
        devicesById.put(PC_12.code, PC_12);
        devicesById.put(PAD_21.code, PAD_21);
        devicesById.put(PAD_22.code, PAD_22);

        devicesById.put(PHONE_31.code, PHONE_31);
        devicesById.put(PHONE_222.code, PHONE_222);

        devicesById.put(TV_51.code, TV_51);

        devicesById.put(PHONE_32.code, PHONE_32);
        devicesById.put(TV_52.code, TV_52);

        devicesById.put(XBOX_61.code, XBOX_61);
        devicesById.put(XBOX_62.code, XBOX_62);

        devicesById.put(PAD_211.code, PAD_211);
        devicesById.put(PAD_212.code, PAD_212);
        devicesById.put(PAD_214.code, PAD_214);
        devicesById.put(PHONE_221.code, PHONE_221);
        devicesById.put(PHONE_224.code, PHONE_224);
    }
}
