package lifecycle;

import org.json.JSONException;

/**
 * The life of a list item's view while the list shows it: it is bound to its data, shown and
 * hidden as it scrolls in and out, and unbound when the view is recycled. Each call gets the data
 * the view is bound to; binding may fail on data that does not parse.
 */
public interface ItemLifecycle<D> {

    void onBind(D data) throws JSONException;

    void onShow(D data);

    void onHide(D data);

    void onUnbind(D data);
}
