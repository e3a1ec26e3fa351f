package com.galrivan.iv.ivbase;

/**
 * Drawable resource ids. Each value must equal the id assigned by the resource table; a wrong
 * value loads another resource or fails to resolve. The fields are not final, so they cannot be
 * used as case labels.
 */
public final class DrawableRes {
    public static int drawable_7f080226 = 2131231270;
    public static int drawable_7f0802fb = 2131231483;
    public static int drawable_7f0802fc = 2131231484;
    public static int drawable_7f0802fd = 2131231485;
    public static int drawable_7f0802fe = 2131231486;
    public static int drawable_7f0802ff = 2131231487;
    public static int drawable_7f080300 = 2131231488;
    public static int drawable_7f080301 = 2131231489;
    public static int drawable_7f080302 = 2131231490;
    public static int drawable_7f080303 = 2131231491;
    public static int drawable_7f080305 = 2131231493;
    public static int drawable_7f080306 = 2131231494;
    public static int drawable_7f080307 = 2131231495;
    public static int drawable_7f080308 = 2131231496;
    public static int drawable_7f080309 = 2131231497;
    public static int drawable_7f08030a = 2131231498;
    public static int drawable_7f08030b = 2131231499;
    public static int drawable_7f08030c = 2131231500;
    public static int drawable_7f08030d = 2131231501;
    public static int drawable_7f08030e = 2131231502;
    public static int drawable_7f08030f = 2131231503;
    public static int drawable_7f080310 = 2131231504;
    public static int drawable_7f080311 = 2131231505;
    public static int drawable_7f080312 = 2131231506;
    public static int drawable_7f080313 = 2131231507;
    public static int drawable_7f080314 = 2131231508;
    public static int drawable_7f080315 = 2131231509;
    public static int drawable_7f080316 = 2131231510;
    public static int drawable_7f080318 = 2131231512;
    public static int drawable_7f08031d = 2131231517;
    public static int drawable_7f08031e = 2131231518;
}
