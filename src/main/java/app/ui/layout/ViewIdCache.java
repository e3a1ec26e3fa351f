/*
 * Process-wide map from string names to view ids, locked on the map, so each name gets one id no
 * matter which thread asks first.
 */
package app.ui.layout;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewIdCache {

    private final static ViewIdCache instance = new ViewIdCache();

    public static ViewIdCache getInstance() {
        return instance;
    }

    private final Map<String, Integer> ids = new HashMap<>();

    public int getOrCreateId(String name) {
        synchronized (ids) {
            Integer id = ids.get(name);
            if (id == null) {
                // generateViewId returns ids that do not clash with ids assigned to resources.
                id = View.generateViewId();
                ids.put(name, id);
            }
            return id;
        }
    }

    public String getName(int id) {
        synchronized (ids) {
            // Linear scan; returns an empty string when no name has this id, and when two names
            // share it, whichever HashMap iteration reaches first.
            for (Map.Entry<String, Integer> entity : ids.entrySet()) {
                if (id == entity.getValue()) {
                    return entity.getKey();
                }
            }
            return "";
        }
    }

    public boolean putIfAbsent(String name, int id) {
        synchronized (ids) {
            Integer oldId = ids.get(name);
            if (oldId == null) {
                ids.put(name, id);
            }
            // True only when the name was new; an existing mapping is kept, and the id is not
            // checked against other names.
            return oldId == null;
        }
    }
}
