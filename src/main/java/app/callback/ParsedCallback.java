package app.callback;

/**
 * Callback base with a no-op onSuccess; subclasses implement handle and onFailed.
 */
public abstract class ParsedCallback<T, M> implements ResponseCallback<T> {

    @Override
    public void onSuccess(T respJo) {
    }

    public abstract void handle(T thisCode, M meta);

}
