package com.iqiyi.videoview;

/**
 * Non-final statics, so their values are not inlined into other classes. They are also not
 * constant expressions, so a switch over them needs if/else instead.
 */
public final class LayoutIds {

    public static int LAYOUT_A = 2131493419;
    public static int LAYOUT_B = 2131493428;
    public static int LAYOUT_C = 2131493432;
    public static int LAYOUT_D = 2131493436;
    public static int LAYOUT_E = 2131493437;
    public static int LAYOUT_F = 2131493438;
    public static int LAYOUT_G = 2131493439;
    public static int LAYOUT_H = 2131493440;
    public static int LAYOUT_I = 2131493441;
    public static int LAYOUT_J = 2131493442;
    public static int LAYOUT_K = 2131493444;
    public static int LAYOUT_L = 2131493451;
    public static int LAYOUT_M = 2131493453;
    public static int LAYOUT_N = 2131493454;
    public static int LAYOUT_O = 2131493455;
    public static int LAYOUT_P = 2131493456;
    public static int LAYOUT_Q = 2131493457;
    public static int LAYOUT_R = 2131493458;
    public static int LAYOUT_S = 2131493459;
    public static int LAYOUT_T = 2131493460;
    public static int LAYOUT_U = 2131493461;
    public static int LAYOUT_V = 2131493462;
    public static int LAYOUT_W = 2131493468;
    public static int LAYOUT_X = 2131493469;
    public static int LAYOUT_Y = 2131493470;
    public static int LAYOUT_Z = 2131493471;
    /**
     * Lower-case names hold smaller values than the upper-case block. Ordering by name gives no
     * ordering by value, so look each field up by its own name.
     */
    public static int LAYOUT_a = 2131492911;
    public static int LAYOUT_a0 = 2131493472;
    public static int LAYOUT_b = 2131492913;
    public static int LAYOUT_b0 = 2131493473;
    public static int LAYOUT_c = 2131492915;
    public static int LAYOUT_c0 = 2131493476;
    public static int LAYOUT_d = 2131492916;
    public static int LAYOUT_d0 = 2131493477;
    public static int LAYOUT_e = 2131492918;
    public static int LAYOUT_e0 = 2131493478;
    public static int LAYOUT_f = 2131492965;
    public static int LAYOUT_f0 = 2131493483;
    public static int LAYOUT_g = 2131492967;
    public static int LAYOUT_g0 = 2131493484;
    public static int LAYOUT_h = 2131492968;
    public static int LAYOUT_h0 = 2131493485;
    public static int LAYOUT_i = 2131492971;
    public static int LAYOUT_i0 = 2131493486;
    public static int LAYOUT_j = 2131492972;
    public static int LAYOUT_j0 = 2131493489;
    public static int LAYOUT_k = 2131493094;
    public static int LAYOUT_k0 = 2131493492;
    public static int LAYOUT_l = 2131493203;
    public static int LAYOUT_l0 = 2131493548;
    public static int LAYOUT_m = 2131493204;
    public static int LAYOUT_m0 = 2131493680;
    public static int LAYOUT_n = 2131493239;
    public static int LAYOUT_n0 = 2131493681;
    public static int LAYOUT_o = 2131493401;
    public static int LAYOUT_o0 = 2131493729;
    public static int LAYOUT_p = 2131493402;
    public static int LAYOUT_p0 = 2131493730;
    public static int LAYOUT_q = 2131493403;
    public static int LAYOUT_q0 = 2131493731;
    public static int LAYOUT_r = 2131493404;
    public static int LAYOUT_r0 = 2131493732;
    public static int LAYOUT_s = 2131493405;
    public static int LAYOUT_s0 = 2131493800;
    public static int LAYOUT_t = 2131493406;
    public static int LAYOUT_t0 = 2131493801;
    public static int LAYOUT_u = 2131493407;
    public static int LAYOUT_u0 = 2131493802;
    public static int LAYOUT_v = 2131493408;
    public static int LAYOUT_v0 = 2131493803;
    public static int LAYOUT_w = 2131493409;
    public static int LAYOUT_x = 2131493410;
    public static int LAYOUT_y = 2131493411;
    public static int LAYOUT_z = 2131493414;
}
