package resources;

public final class ColorRes {
    public static int colora = 2131100295;
    public static int colorb = 2131100296;
    public static int colorc = 2131100298;
    public static int colord = 2131100299;
    public static int colore = 2131100303;
    public static int colorf = 2131100304;
    public static int colorg = 2131100305;
    public static int colorh = 2131100306;
    public static int colori = 2131100307;
    public static int colorj = 2131100308;
    public static int colork = 2131100309;
    public static int colorl = 2131100310;
    public static int colorm = 2131100311;
    public static int colorn = 2131100312;
    public static int coloro = 2131100314;
    public static int colorp = 2131100315;
    public static int colorq = 2131100316;
    public static int colorr = 2131100317;
    public static int colors = 2131100318;
    public static int colort = 2131100323;
    public static int coloru = 2131100328;
}
