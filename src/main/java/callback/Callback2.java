package callback;

/**
 * A one-shot answer: the ssp ad code's callbacks (app state changes, where the result is a
 * Boolean that is true in the background; image loads, where it is 1 for loaded; clicks, where it
 * is the ClickBean). Implementors that take no type get the result as an Object.
 */
public interface Callback2<T> {

    void onResult(T result);
}
