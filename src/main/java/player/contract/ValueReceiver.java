/*
 * Receives observed values of type T and has a release step to end it.
 */
package player.contract;

/**
 * 接受观察到的值类型
 */
public interface ValueReceiver<T> {
    void release();

    void setValue(T value);
}
