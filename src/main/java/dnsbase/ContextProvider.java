package dnsbase;

/**
 * Gives the DNS layer what it needs to know of the app around it. Every method has a default, so
 * a provider overrides only what it knows better.
 */
public interface ContextProvider {

    /**
     * Whether the device has a network now; lookups are skipped without one. Defaults to true,
     * so the system resolver decides.
     */
    default boolean isNetworkAvailable() {
        return true;
    }
}
