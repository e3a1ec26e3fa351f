/*
 * Holds one shared instance with a style registry, a group factory, a view cache and an optional
 * renderer. createTileGroupByName looks up a layout by name and clears its host parts when the
 * host belongs to another Context. It then passes the layout to createTileGroup, which builds the
 * group through the factory and times the build only while debug logging is on. The renderer stays
 * null until setRenderer is called, and ViewRenderer.getInstance returns whatever is set here.
 */
package app.tile;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.logging.Logger2;

import app.style.SimpleStylePool;
import app.style.ViewRecycler;
import app.tilegroup.DefaultTileGroupFactory;
import app.ui.layout.ItemLayout;

public class TileManager {
    /**
     * A build that takes a frame (16 ms) or longer is logged as slow.
     */
    private static final long SLOW_BUILD_MS = 16;
    /**
     * Created eagerly; StyleRegistry.getInstance and ViewRenderer.getInstance both read from this
     * instance, though the public constructor still allows other managers.
     */
    private static final TileManager instance = new TileManager();
    private StyleRegistry styleRegistry;
    private TileGroupFactory groupFactory;
    private ViewRenderer renderer;
    private ViewCache viewCache;

    /**
     * Starts with the default factory, a simple style pool and a recycler; the renderer is left
     * null.
     */
    public TileManager() {
        TileGroupFactory groupFactory = new DefaultTileGroupFactory();
        this.groupFactory = groupFactory;
        this.styleRegistry = new SimpleStylePool();
        ViewCache viewCache = new ViewRecycler(1000);
        this.viewCache = viewCache;
    }

    public static TileManager getInstance() {
        return instance;
    }

    public TileGroup2 createTileGroup(@NonNull Context context, ItemLayout style) {
        // Timing runs only while debug logging is on. Builds taking at least SLOW_BUILD_MS ms go
        // to the warn log, the rest to the debug log.
        long start = 0;
        if (Logger2.isDebug()) {
            start = SystemClock.elapsedRealtime();
        }
        // The name is always passed as null; a null result from the factory is returned as is.
        TileGroup2 group = groupFactory.create(context, null, style);

        if (Logger2.isDebug()) {
            long end = SystemClock.elapsedRealtime();
            // A build of 20 ms is logged as a warning, and one of 15 ms at debug level.
            long used = end - start;

            String msg = "createTileGroupFromStyle name=" + style.name + ",used=" + used;
            if (used >= SLOW_BUILD_MS) {
                Logger2.w("TileManager", msg);
            } else {
                Logger2.log("TileManager", msg);
            }
        }

        return group;
    }

    @Nullable
    public TileGroup2 createTileGroupByName(
            @NonNull Context context,
            @NonNull String groupName
    ) {

        ItemLayout style = styleRegistry.getStyle(groupName);
        // An unknown name returns null without calling the factory.
        if (style == null) {
            return null;
        }

        TileHost host = style.rule;
        // 宿主属于其他 Context 时不能复用
        if (host != null && host.getContainer().getContext() != context) {
            // Both are cleared on the layout object handed to the factory, so a host whose
            // container belongs to another Context is not passed on.
            style.rule = null;
            style.groups = null;
        }
        return createTileGroup(context, style);
    }

    public StyleRegistry getStyleRegistry() {
        return styleRegistry;
    }

    public ViewRenderer getRenderer() {
        return renderer;
    }

    public ViewCache getViewCache() {
        return viewCache;
    }

    // 允许注入自定义 ViewRenderer
    public void setRenderer(ViewRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Takes effect for later createTileGroup calls only.
     */
    public void setGroupFactory(TileGroupFactory factory) {
        this.groupFactory = factory;
    }


    public void setViewCache(ViewCache newViewCache) {
        // A null or identical cache is ignored; the old cache is cleared before it is replaced,
        // dropping the views it held.
        if (newViewCache == null || newViewCache == viewCache) return;
        viewCache.clear();
        viewCache = newViewCache;
    }
}
