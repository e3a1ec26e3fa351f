/*
 * Holds one lazily created shared instance, built with double-checked locking on a volatile field;
 * getDefaultConfig returns null.
 */
package web.switches;

public class SingletonProvider {
    /**
     * Singleton instance.
     */
    private static volatile SingletonProvider instance = null;

    /**
     * Provide Singleton instance.
     *
     * @return singleton instance
     */
    public static SingletonProvider getInstance() {
        if (instance == null) {
            synchronized (SingletonProvider.class) {
                // Checked again under the lock, so two racing threads create only one instance.
                if (instance == null) {
                    instance = new SingletonProvider();
                }
            }
        }
        return instance;
    }

    public SwitchConfig getDefaultConfig() {
        return null;
    }

}
