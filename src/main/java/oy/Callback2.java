package oy;

/**
 * A function of one argument of type P that returns a value of type R (the one-argument sibling
 * of Action2).
 */
public interface Callback2<P, R> {

    R invoke(P param);
}
