package app.res.ids;

/**
 * Each field name is its assigned value in hex: 0x7f090561 is 2131297633. Name and value must
 * change together.
 */
public final class IdRes {
    public static int id_7f090561;

    public static int id_7f090562;

    public static int id_7f0905df;

    public static int id_7f0905e0;

    public static int id_7f090680;

    public static int id_7f09069e;

    public static int id_7f09069f;

    public static int id_7f0906a0;

    public static int id_7f0906a1;

    public static int id_7f0906a2;

    public static int id_7f0906a3;

    public static int id_7f0906a4;

    public static int id_7f0906a6;

    public static int id_7f0906a8;

    public static int id_7f0906a9;

    public static int id_7f0906b0;

    public static int id_7f0907eb;

    public static int id_7f090818;

    public static int id_7f090822;

    public static int id_7f090864;

    public static int id_7f090867;

    public static int id_7f09086d;

    public static int id_7f0908ed;

    public static int id_7f090abd;

    public static int id_7f090b3e;

    public static int id_7f090c4c;

    /**
     * From here to id_7f090330, declarations alternate between two ranges instead of ascending.
     * The static block follows the same order.
     */
    public static int id_7f090072;

    public static int id_7f090cb5;

    public static int id_7f090073;

    public static int id_7f090cf8;

    public static int id_7f090121;

    public static int id_7f090cf9;

    public static int id_7f0901e2;

    public static int id_7f090d1d;

    public static int id_7f090286;

    public static int id_7f090d90;

    public static int id_7f0902a0;

    public static int id_7f090d92;

    public static int id_7f0902b7;

    public static int id_7f090e2f;

    public static int id_7f0902b8;

    public static int id_7f090e3b;

    public static int id_7f0902b9;

    public static int id_7f090f8a;

    public static int id_7f0902ba;

    public static int id_7f090f8b;

    public static int id_7f09032e;

    public static int id_7f091003;

    public static int id_7f090330;

    public static int id_7f09039d;

    public static int id_7f09039e;

    public static int id_7f0903fd;

    public static int id_7f090407;

    public static int id_7f09040c;

    public static int id_7f09040d;

    public static int id_7f09040e;

    public static int id_7f090429;

    public static int id_7f09042a;

    public static int id_7f09042c;

    public static int id_7f090554;

    public static int id_7f090557;

    public static int id_7f090558;

    public static int id_7f09055b;

    static {
        // All values are set once when the class first loads. The fields are public and not final,
        // so they are read at run time rather than inlined, and any code can reassign them.
        id_7f090561 = 2131297633;
        id_7f090562 = 2131297634;
        id_7f0905df = 2131297759;
        id_7f0905e0 = 2131297760;
        id_7f090680 = 2131297920;
        id_7f09069e = 2131297950;
        id_7f09069f = 2131297951;
        id_7f0906a0 = 2131297952;
        id_7f0906a1 = 2131297953;
        id_7f0906a2 = 2131297954;
        id_7f0906a3 = 2131297955;
        id_7f0906a4 = 2131297956;
        // No fields exist for 7f0906a5 and 7f0906a7, so the values skip by one there.
        id_7f0906a6 = 2131297958;
        id_7f0906a8 = 2131297960;
        id_7f0906a9 = 2131297961;
        id_7f0906b0 = 2131297968;
        id_7f0907eb = 2131298283;
        id_7f090818 = 2131298328;
        id_7f090822 = 2131298338;
        id_7f090864 = 2131298404;
        id_7f090867 = 2131298407;
        id_7f09086d = 2131298413;
        id_7f0908ed = 2131298541;
        id_7f090abd = 2131299005;
        id_7f090b3e = 2131299134;
        id_7f090c4c = 2131299404;
        id_7f090072 = 2131296370;
        id_7f090cb5 = 2131299509;
        id_7f090073 = 2131296371;
        id_7f090cf8 = 2131299576;
        id_7f090121 = 2131296545;
        id_7f090cf9 = 2131299577;
        id_7f0901e2 = 2131296738;
        id_7f090d1d = 2131299613;
        id_7f090286 = 2131296902;
        id_7f090d90 = 2131299728;
        id_7f0902a0 = 2131296928;
        id_7f090d92 = 2131299730;
        id_7f0902b7 = 2131296951;
        id_7f090e2f = 2131299887;
        id_7f0902b8 = 2131296952;
        id_7f090e3b = 2131299899;
        id_7f0902b9 = 2131296953;
        id_7f090f8a = 2131300234;
        id_7f0902ba = 2131296954;
        id_7f090f8b = 2131300235;
        id_7f09032e = 2131297070;
        id_7f091003 = 2131300355;
        id_7f090330 = 2131297072;
        id_7f09039d = 2131297181;
        id_7f09039e = 2131297182;
        id_7f0903fd = 2131297277;
        id_7f090407 = 2131297287;
        id_7f09040c = 2131297292;
        id_7f09040d = 2131297293;
        id_7f09040e = 2131297294;
        id_7f090429 = 2131297321;
        id_7f09042a = 2131297322;
        id_7f09042c = 2131297324;
        id_7f090554 = 2131297620;
        id_7f090557 = 2131297623;
        id_7f090558 = 2131297624;
        id_7f09055b = 2131297627;
    }
}
