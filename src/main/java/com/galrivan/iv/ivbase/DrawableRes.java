/*
 * Drawable resource IDs exposed as public static ints for this package's code. There are three
 * groups: IDs given as literal integers named only by a suffix, icon IDs read from the app
 * module's R.drawable class, and three placeholder IDs also read from R. The fields are not final,
 * so they take their values when the class first loads and any code can reassign them later. The
 * R-backed fields follow whatever the resource build generates, while the literal ones keep
 * exactly the numbers written here.
 */
package com.galrivan.iv.ivbase;

public final class DrawableRes {
    /**
     * These literal IDs stay correct only while the packaged resource table keeps these exact
     * values. Unlike the R-backed fields below, they are not regenerated by a resource rebuild.
     */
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

    /**
     * One field for each icon_type number, thirty in all. No lookup from a number to a field
     * exists here, so callers must name the field, and a number without a field has no icon.
     * Source order is not numeric (1002 follows 1028), which has no effect. The same thirty
     * numbers appear in StringRes, but there they read R.id, so the two sets cannot be used
     * interchangeably.
     */
    public static int icon_type_1 = com.velreren.video.iv.R.drawable.icon_type_1;
    public static int icon_type_2 = com.velreren.video.iv.R.drawable.icon_type_2;
    public static int icon_type_3 = com.velreren.video.iv.R.drawable.icon_type_3;
    public static int icon_type_58 = com.velreren.video.iv.R.drawable.icon_type_58;
    public static int icon_type_59 = com.velreren.video.iv.R.drawable.icon_type_59;
    public static int icon_type_63 = com.velreren.video.iv.R.drawable.icon_type_63;
    public static int icon_type_105 = com.velreren.video.iv.R.drawable.icon_type_105;
    public static int icon_type_106 = com.velreren.video.iv.R.drawable.icon_type_106;
    public static int icon_type_1000 = com.velreren.video.iv.R.drawable.icon_type_1000;
    public static int icon_type_1001 = com.velreren.video.iv.R.drawable.icon_type_1001;
    public static int icon_type_1023 = com.velreren.video.iv.R.drawable.icon_type_1023;
    public static int icon_type_1024 = com.velreren.video.iv.R.drawable.icon_type_1024;
    public static int icon_type_1025 = com.velreren.video.iv.R.drawable.icon_type_1025;
    public static int icon_type_1026 = com.velreren.video.iv.R.drawable.icon_type_1026;
    public static int icon_type_1027 = com.velreren.video.iv.R.drawable.icon_type_1027;
    public static int icon_type_1028 = com.velreren.video.iv.R.drawable.icon_type_1028;
    public static int icon_type_1002 = com.velreren.video.iv.R.drawable.icon_type_1002;
    public static int icon_type_1003 = com.velreren.video.iv.R.drawable.icon_type_1003;
    public static int icon_type_1006 = com.velreren.video.iv.R.drawable.icon_type_1006;
    public static int icon_type_1007 = com.velreren.video.iv.R.drawable.icon_type_1007;
    public static int icon_type_2098 = com.velreren.video.iv.R.drawable.icon_type_2098;
    public static int icon_type_2099 = com.velreren.video.iv.R.drawable.icon_type_2099;
    public static int icon_type_3001 = com.velreren.video.iv.R.drawable.icon_type_3001;
    public static int icon_type_3002 = com.velreren.video.iv.R.drawable.icon_type_3002;
    public static int icon_type_3003 = com.velreren.video.iv.R.drawable.icon_type_3003;
    public static int icon_type_3004 = com.velreren.video.iv.R.drawable.icon_type_3004;
    public static int icon_type_3005 = com.velreren.video.iv.R.drawable.icon_type_3005;
    public static int icon_type_3006 = com.velreren.video.iv.R.drawable.icon_type_3006;
    public static int icon_type_3007 = com.velreren.video.iv.R.drawable.icon_type_3007;
    public static int icon_type_3008 = com.velreren.video.iv.R.drawable.icon_type_3008;

    /**
     * Placeholder drawables. The field names are camelCase while the R names use underscores, e.g.
     * placeholderType1 reads R.drawable.placeholder_type1.
     */
    public static int placeholderType1 = com.velreren.video.iv.R.drawable.placeholder_type1;
    public static int placeholderType2 = com.velreren.video.iv.R.drawable.placeholder_type2;
    public static int placeholderType3 = com.velreren.video.iv.R.drawable.placeholder_type3;
}
