/*
 * Two literal ints in non-final static fields, read at run time.
 */
package appmeta;

public final class ValueIds {
    public static int valueA = 2131623968;

    public static int valueB = 2131624006;

}
