package datastore;

/**
 * Base of the stores that keep app data in a table of the app's content provider. A store
 * registers its table when it is built and reads and writes through the content resolver.
 */
public abstract class BaseDataStore {

    protected BaseDataStore() {
    }
}
