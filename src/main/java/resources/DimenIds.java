package resources;

public final class DimenIds {
    public static int dimena = 2131166549;
    public static int dimenb = 2131166553;
    public static int dimenc = 2131166554;
    public static int dimend = 2131166555;
    public static int dimene = 2131166556;
    public static int dimenf = 2131166557;
}
