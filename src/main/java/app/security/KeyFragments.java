package app.security;

/** Fragments that are joined into the AES key and IV. */
public class KeyFragments {
    public static String keyPartA = "k1";
    public static String keyPartB = "k2";
    public static String keyPartC = "k3";
    public static String keyPartD = "k4";
    public static String keyPartE = "k5";
    public static String keyPartF = "k6";
    public static String keyPartG = "k7";
    public static String keyPartH = "k8";
}
