package org.velreren.android.pingback;

/**
 * Interface that defines methods of creating / resetting {@link PingbackBase}
 */
public interface PingbackFactory<T extends PingbackBase> {
    /**
     * Create an instance of {@link PingbackBase}.
     * @param key the key of the instance
     * @return an instance of a given type
     */
    T create(String key);

    /**
     * Reset the state of the factory
     */
    void reset();
}
