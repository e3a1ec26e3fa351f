/*
 * Two pure predicates on an int: isSpecialType matches 5, 6 or 8; isTypeTwo matches only 2.
 */
package typecheck;

public class TypeChecks {

    public static boolean isSpecialType(int type) {
        return type == 5 || type == 6 || type == 8;
    }

    public static boolean isTypeTwo(int type) {
        return type == 2;
    }
}
