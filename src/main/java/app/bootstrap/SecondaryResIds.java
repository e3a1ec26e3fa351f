/*
 * Holds two dimension resource ids from the generated R class as public statics.
 */
package app.bootstrap;

public final class SecondaryResIds {
    public static int dimenFN2 = R.dimen.f_n_2;
    public static int dimenFN1 = R.dimen.f_n_1;
}
