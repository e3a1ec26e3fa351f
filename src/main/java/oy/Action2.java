package oy;

/**
 * An action without arguments that returns a value of type R (Unit for Kotlin callers that
 * return nothing).
 */
public interface Action2<R> {

    R invoke();
}
