/*
 * Supplies a value of type V through a no-argument get call, with no input.
 */
package app.callback4;

public interface Supplier2<V>  {
    V get();
}
