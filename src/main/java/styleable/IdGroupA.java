/*
 * Two literal IDs with consecutive values, fixed in source.
 */
package styleable;

/**
 * 资源ID常量
 */
public final class IdGroupA {
    public static int idA = 2131299516;

    public static int idB = 2131299517;
}
