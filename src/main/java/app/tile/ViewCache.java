/*
 * Stores and returns views keyed by style name; clear empties it.
 */
package app.tile;

import android.view.View;

public interface ViewCache {
    void put(String styleName, View view);
    View get(String styleName);
    void clear();
}
