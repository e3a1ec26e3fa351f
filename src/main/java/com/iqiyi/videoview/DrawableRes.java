package com.iqiyi.videoview;

/**
 * The fields are not final, so javac does not copy their values into other classes. Changing a
 * value here reaches callers without recompiling them. It also means none of them can be a switch
 * case label.
 */
public final class DrawableRes {

    /**
     * Upper-case names are listed first, then lower-case ones interleaved with their 0-suffixed
     * partners.
     */
    public static int RES_A = 2131232219;
    public static int RES_B = 2131232223;
    public static int RES_C = 2131232224;
    public static int RES_D = 2131232225;
    public static int RES_E = 2131232226;
    public static int RES_F = 2131232227;
    public static int RES_G = 2131232232;
    public static int RES_H = 2131232283;
    public static int RES_I = 2131232289;
    public static int RES_J = 2131232292;
    public static int RES_K = 2131232298;
    public static int RES_L = 2131232303;
    public static int RES_M = 2131232324;
    public static int RES_N = 2131232325;
    public static int RES_O = 2131232326;
    public static int RES_P = 2131232345;
    public static int RES_Q = 2131232346;
    public static int RES_R = 2131232347;
    public static int RES_S = 2131232377;
    public static int RES_T = 2131232378;
    public static int RES_U = 2131232379;
    public static int RES_V = 2131232380;
    public static int RES_W = 2131232381;
    public static int RES_X = 2131232382;
    public static int RES_Y = 2131232383;
    public static int RES_Z = 2131232384;
    /**
     * Name order does not follow value order: RES_a is smaller than RES_A. Refer to each field by
     * name, never by position or by arithmetic on a neighbour's value.
     */
    public static int RES_a = 2131230900;
    public static int RES_a0 = 2131232386;
    public static int RES_b = 2131230903;
    public static int RES_b0 = 2131232387;
    public static int RES_c = 2131230908;
    public static int RES_c0 = 2131232389;
    public static int RES_d = 2131231108;
    public static int RES_d0 = 2131232390;
    public static int RES_e = 2131231109;
    public static int RES_e0 = 2131232391;
    public static int RES_f = 2131231119;
    public static int RES_f0 = 2131232460;
    public static int RES_g = 2131231391;
    public static int RES_g0 = 2131232809;
    public static int RES_h = 2131231392;
    public static int RES_h0 = 2131232923;
    public static int RES_i = 2131231397;
    public static int RES_j = 2131231398;
    public static int RES_k = 2131231517;
    public static int RES_l = 2131231752;
    public static int RES_m = 2131231778;
    public static int RES_n = 2131231912;
    public static int RES_o = 2131231915;
    public static int RES_p = 2131232144;
    public static int RES_q = 2131232158;
    public static int RES_r = 2131232195;
    public static int RES_s = 2131232196;
    public static int RES_t = 2131232197;
    public static int RES_u = 2131232202;
    public static int RES_v = 2131232203;
    public static int RES_w = 2131232204;
    public static int RES_x = 2131232210;
    public static int RES_y = 2131232211;
    public static int RES_z = 2131232213;
}
