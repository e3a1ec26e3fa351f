package resources;

public final class DrawableRes {
    public static int drawablea = 2131231283;
    public static int drawableb = 2131231284;
    public static int drawablec = 2131232919;
}
