package app.switchbase;

/**
 * Base of the switch readers that answer SwitchQuery from a key-value store. The readers share
 * nothing beyond the SwitchQuery defaults yet; each reads its own store.
 */
public abstract class SwitchReaderBase {

    protected SwitchReaderBase() {
    }
}
