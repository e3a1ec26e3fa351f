/*
 * Loads a compressed list and removes the items the optional filter matches, keeping the original
 * order.
 */
package app.danmaku4;

import java.util.LinkedList;
import java.util.List;

public abstract class FilteredListLoader<T> extends InflatingLoader<List<T>> {
    protected Filter<T> filter;

    public FilteredListLoader(String url) {
        super(url);
    }

    /**
     * Copies the kept items into a new LinkedList, and with no filter every item passes. A null
     * list throws NullPointerException, which is reported as a failure.
     */
    protected List<T> processData(List<T> list) {
        List<T> result = new LinkedList<>();
        for (T item : list) {
            if (this.filter == null || !this.filter.matches(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public void setFilter(Filter<T> filter) {
        this.filter = filter;
    }
}
