package com.galrivan.iv.home.page.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.Tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A glide Target that loads into a tile of a TileGroup instead of an Android View. It keeps
 * itself as a tag of its tile, as glide's view targets keep their request as a view tag, so a
 * new load into the same tile finds and clears the previous one.
 * <p>
 * A TileGroup drops every tag in clearTags and replaces its tiles in setTiles. The item views
 * wrap both in beforeClearTags/afterClearTags and beforeSetTiles/afterSetTiles: the targets of
 * the group are collected before, and afterwards each is put back on the tile with the same id,
 * so a load still running lands on the new tile. A target whose tile id is gone is detached
 * from its tile and its result is dropped.
 */
public abstract class CustomTileTarget<T extends Tile, Z> implements Target<Z> {
    /**
     * The tile tag under which the target of a tile is kept.
     */
    public static final String TAG_TARGET = "glide_tile_target";

    /**
     * The targets collected per group while a clear or set is under way, and how deep the
     * before/after calls nest (setTiles calls removeAllTile, which is wrapped too).
     */
    private static final Map<TileGroup, Pending> sPending = new IdentityHashMap<>();

    protected final ViewObject<T> view;
    protected final Context context;
    private final float mTargetWidth;
    private final float mTargetHeight;
    private final Lifecycle mLifecycle;
    private final LifecycleEventObserver mLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // The page is gone: the target lets go of its tile, so a late result is not drawn.
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                view.setObject(null);
            }
        }
    };
    @Nullable
    private Request mRequest;

    public CustomTileTarget(T tile, Context context, Lifecycle lifecycle) {
        this(tile, context, lifecycle, 0, 0);
    }

    /**
     * @param targetWidth  the width to load at in pixels; 0 or less uses the tile's size
     * @param targetHeight the height to load at in pixels; 0 or less uses the tile's size
     */
    public CustomTileTarget(T tile, Context context, Lifecycle lifecycle, float targetWidth, float targetHeight) {
        this.view = new ViewObject<>(tile);
        this.context = context;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        mLifecycle = lifecycle;
        if (mLifecycle != null) {
            mLifecycle.addObserver(mLifecycleObserver);
        }
    }

    public T getTile() {
        return view.getObject();
    }

    /**
     * Called when a load starts, with the placeholder to show.
     */
    protected void onResourceLoading(@Nullable Drawable placeholder) {
    }

    /**
     * Called when the load is cleared and its resource must no longer be shown.
     */
    protected abstract void onResourceCleared(@Nullable Drawable placeholder);

    @Override
    public final void onLoadStarted(@Nullable Drawable placeholder) {
        if (mLifecycle != null) {
            mLifecycle.addObserver(mLifecycleObserver);
        }
        onResourceLoading(placeholder);
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        onResourceCleared(placeholder);
    }

    /**
     * The target size when one was given, else the tile's measured size, else the original size
     * of the image.
     */
    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        int width;
        int height;
        if (mTargetWidth > 0 && mTargetHeight > 0) {
            width = Math.round(mTargetWidth);
            height = Math.round(mTargetHeight);
        } else {
            T tile = view.getObject();
            width = tile != null ? tile.getMeasuredWidth() : 0;
            height = tile != null ? tile.getMeasuredHeight() : 0;
            if (width <= 0 || height <= 0) {
                width = SIZE_ORIGINAL;
                height = SIZE_ORIGINAL;
            }
        }
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // getSize answers at once, so no callback is kept.
    }

    /**
     * Keeps the request and marks the tile as loaded by this target.
     */
    @Override
    public void setRequest(@Nullable Request request) {
        mRequest = request;
        view.setTag(TAG_TARGET, this);
    }

    /**
     * The request of the target that last loaded into this tile, so glide clears it before a
     * new load.
     */
    @Nullable
    @Override
    public Request getRequest() {
        Object tag = view.getTag(TAG_TARGET);
        if (tag instanceof CustomTileTarget) {
            return ((CustomTileTarget<?, ?>) tag).mRequest;
        }
        return mRequest;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    public static void beforeClearTags(TileGroup group) {
        collect(group);
    }

    public static void afterClearTags(TileGroup group) {
        restore(group);
    }

    public static void beforeSetTiles(TileGroup group) {
        collect(group);
    }

    public static void afterSetTiles(TileGroup group) {
        restore(group);
    }

    /**
     * Only the outermost before call collects; nested calls only count.
     */
    private static void collect(TileGroup group) {
        if (group == null) {
            return;
        }
        synchronized (sPending) {
            Pending pending = sPending.get(group);
            if (pending != null) {
                pending.depth++;
                return;
            }
            pending = new Pending();
            int count = group.getTileCount();
            for (int i = 0; i < count; i++) {
                Tile tile = group.getTileAt(i);
                if (tile == null || tile.getId() == null) {
                    continue;
                }
                Object tag = tile.getTag(TAG_TARGET);
                if (tag instanceof CustomTileTarget) {
                    pending.targets.put(tile.getId(), (CustomTileTarget<?, ?>) tag);
                }
            }
            sPending.put(group, pending);
        }
    }

    /**
     * The outermost after call puts each collected target back on the tile with its id.
     */
    @SuppressWarnings("unchecked")
    private static void restore(TileGroup group) {
        if (group == null) {
            return;
        }
        Pending pending;
        synchronized (sPending) {
            pending = sPending.get(group);
            if (pending == null) {
                return;
            }
            if (pending.depth > 0) {
                pending.depth--;
                return;
            }
            sPending.remove(group);
        }
        List<String> placed = new ArrayList<>();
        int count = group.getTileCount();
        for (int i = 0; i < count; i++) {
            Tile tile = group.getTileAt(i);
            if (tile == null || tile.getId() == null) {
                continue;
            }
            CustomTileTarget target = pending.targets.get(tile.getId());
            if (target == null) {
                continue;
            }
            // A tile of another kind under the same id cannot take the target's resource.
            Tile old = target.view.getObject();
            if (old != null && !old.getClass().isInstance(tile)) {
                continue;
            }
            target.view.setObject(tile);
            tile.setTag(TAG_TARGET, target);
            placed.add(tile.getId());
        }
        for (Map.Entry<String, CustomTileTarget<?, ?>> entry : pending.targets.entrySet()) {
            if (!placed.contains(entry.getKey())) {
                entry.getValue().view.setObject(null);
            }
        }
    }

    private static class Pending {
        final Map<String, CustomTileTarget<?, ?>> targets = new HashMap<>();
        int depth;
    }
}
