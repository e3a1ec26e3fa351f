/*
 * Registry of ItemLayout styles keyed by name: mergeStyle writes into a lock-guarded map, and
 * getStyle reads from a copy of it made on the first lookup. Register every style before the first
 * getStyle, because later merges change only the backing map.
 */
package app.style;

import app.logging.Logger2;

import app.tile.StyleRegistry;
import app.ui.layout.ItemLayout;

import java.util.HashMap;
import java.util.Map;

public class SimpleStylePool implements StyleRegistry {
    // Copy of the registered styles, taken on the first lookup.
    private volatile Map<String, ItemLayout> styleSnapshot;
    private final Map<String, ItemLayout> styles = new HashMap();

    @Override // app.tile.StyleRegistry
    public ItemLayout mergeStyle(ItemLayout style) {
        synchronized (this.styles) {
            if (Logger2.isDebug()) {
                Logger2.log("SimpleStylePool", "putStyle: " + style.name + ",replace=" + (this.styles.get(style.name) != null));
            }
            // HashMap.put replaces any style with the same name and returns the replaced one, or
            // null.
            return this.styles.put(style.name, style);
        }
    }

    @Override // app.tile.StyleRegistry
    public ItemLayout getStyle(String name) {
        // Double-checked creation: the volatile field publishes the filled copy, and sharing
        // mergeStyle's lock stops a put from running during putAll.
        if (this.styleSnapshot == null) {
            synchronized (this.styles) {
                if (this.styleSnapshot == null) {
                    Map<String, ItemLayout> snapshot = new HashMap();
                    snapshot.putAll(this.styles);
                    this.styleSnapshot = snapshot;
                }
            }
        }
        // No lock is taken once the copy exists; an unregistered name yields null.
        ItemLayout style = this.styleSnapshot.get(name);
        if (Logger2.isDebug()) {
            Logger2.log("SimpleStylePool", "getStyle: " + name + ",return=" + (style == null ? null : style.name));
        }
        return style;
    }
}
