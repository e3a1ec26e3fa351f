package org.velreren.basecore.imageloader;

/**
 * The image loader's deferred set-up. The app may hand over the code that calls
 * {@link ImageLoader#init(ImageLoaderConfig)} instead of running it during start-up; every
 * ImageLoader entry point calls {@link #ensureInitialized()} first, which runs that code once, on
 * the first image request. With nothing handed over it does nothing.
 */
public final class DefaultConfigStore {

    private static final DefaultConfigStore INSTANCE = new DefaultConfigStore();

    private Runnable initializer;
    private volatile boolean initialized;

    private DefaultConfigStore() {
    }

    public static DefaultConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the code that sets up the image loader; it runs on the first ensureInitialized.
     */
    public synchronized void setInitializer(Runnable initializer) {
        this.initializer = initializer;
        this.initialized = false;
    }

    /**
     * Runs the set-up code once; later calls return at once.
     */
    public void ensureInitialized() {
        if (initialized) {
            return;
        }
        Runnable toRun;
        synchronized (this) {
            if (initialized) {
                return;
            }
            toRun = initializer;
            initializer = null;
            try {
                if (toRun != null) {
                    toRun.run();
                }
            } catch (RuntimeException | Error e) {
                initializer = toRun;
                initialized = false;
                throw e;
            }
            initialized = true;
        }
    }
}
