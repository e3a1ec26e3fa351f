/*
 * String resource IDs held as literal integers, followed by icon_type fields that, despite this
 * class's name, read values from R.id. All fields are public static and not final, so they take
 * their values when StringRes first loads and can be reassigned later. The literal fields carry
 * only a suffix in their names, so their meaning comes from the resources they point to, not from
 * this code. The icon_type fields cover the same thirty numbers as the icon fields in DrawableRes,
 * but in a different source order, which has no effect on the values.
 */
package com.galrivan.iv.ivbase;

public final class StringRes {
    /**
     * Literal IDs stay valid only while the resource table keeps these exact values; nothing here
     * reads them by name.
     */
    public static int string_7f0e0010 = 2131623952;
    public static int string_7f0e0011 = 2131623953;
    public static int string_7f0e0012 = 2131623954;
    public static int string_7f0e0013 = 2131623955;
    public static int string_7f0e0014 = 2131623956;
    public static int string_7f0e0015 = 2131623957;
    public static int string_7f0e0016 = 2131623958;
    public static int string_7f0e0017 = 2131623959;
    public static int string_7f0e0018 = 2131623960;
    public static int string_7f0e0019 = 2131623961;
    public static int string_7f0e001a = 2131623962;
    public static int string_7f0e001b = 2131623963;
    public static int string_7f0e001c = 2131623964;
    public static int string_7f0e001d = 2131623965;
    public static int string_7f0e001e = 2131623966;
    public static int string_7f0e001f = 2131623967;
    public static int string_7f0e0020 = 2131623968;
    public static int string_7f0e0021 = 2131623969;
    public static int string_7f0e0022 = 2131623970;
    public static int string_7f0e0023 = 2131623971;
    public static int string_7f0e0024 = 2131623972;
    public static int string_7f0e0025 = 2131623973;
    public static int string_7f0e0026 = 2131623974;
    public static int string_7f0e0027 = 2131623975;
    public static int string_7f0e0028 = 2131623976;
    public static int string_7f0e0029 = 2131623977;
    public static int string_7f0e002a = 2131623978;
    public static int string_7f0e002b = 2131623979;
    public static int string_7f0e002c = 2131623980;
    public static int string_7f0e002d = 2131623981;
    public static int string_7f0e002e = 2131623982;
    public static int string_7f0e0041 = 2131624001;

    /**
     * These read R.id, not R.string or R.drawable. A view ID and a drawable ID of the same
     * icon_type are different resources, so pass each only to APIs that expect its type.
     */
    public static int icon_type_1 = com.velreren.video.iv.R.id.icon_type_1;
    public static int icon_type_2 = com.velreren.video.iv.R.id.icon_type_2;
    public static int icon_type_3 = com.velreren.video.iv.R.id.icon_type_3;
    public static int icon_type_58 = com.velreren.video.iv.R.id.icon_type_58;
    public static int icon_type_59 = com.velreren.video.iv.R.id.icon_type_59;
    public static int icon_type_63 = com.velreren.video.iv.R.id.icon_type_63;
    public static int icon_type_105 = com.velreren.video.iv.R.id.icon_type_105;
    public static int icon_type_106 = com.velreren.video.iv.R.id.icon_type_106;
    public static int icon_type_1024 = com.velreren.video.iv.R.id.icon_type_1024;
    public static int icon_type_1023 = com.velreren.video.iv.R.id.icon_type_1023;
    public static int icon_type_1025 = com.velreren.video.iv.R.id.icon_type_1025;
    public static int icon_type_1026 = com.velreren.video.iv.R.id.icon_type_1026;
    public static int icon_type_1027 = com.velreren.video.iv.R.id.icon_type_1027;
    public static int icon_type_2098 = com.velreren.video.iv.R.id.icon_type_2098;
    public static int icon_type_2099 = com.velreren.video.iv.R.id.icon_type_2099;
    public static int icon_type_1028 = com.velreren.video.iv.R.id.icon_type_1028;
    public static int icon_type_1000 = com.velreren.video.iv.R.id.icon_type_1000;
    public static int icon_type_1001 = com.velreren.video.iv.R.id.icon_type_1001;
    public static int icon_type_1002 = com.velreren.video.iv.R.id.icon_type_1002;
    public static int icon_type_1003 = com.velreren.video.iv.R.id.icon_type_1003;
    public static int icon_type_1006 = com.velreren.video.iv.R.id.icon_type_1006;
    public static int icon_type_1007 = com.velreren.video.iv.R.id.icon_type_1007;
    public static int icon_type_3001 = com.velreren.video.iv.R.id.icon_type_3001;
    public static int icon_type_3002 = com.velreren.video.iv.R.id.icon_type_3002;
    public static int icon_type_3003 = com.velreren.video.iv.R.id.icon_type_3003;
    public static int icon_type_3004 = com.velreren.video.iv.R.id.icon_type_3004;
    public static int icon_type_3005 = com.velreren.video.iv.R.id.icon_type_3005;
    public static int icon_type_3006 = com.velreren.video.iv.R.id.icon_type_3006;
    public static int icon_type_3007 = com.velreren.video.iv.R.id.icon_type_3007;
    public static int icon_type_3008 = com.velreren.video.iv.R.id.icon_type_3008;
}
