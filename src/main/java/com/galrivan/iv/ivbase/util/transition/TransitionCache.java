package com.galrivan.iv.ivbase.util.transition;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Remembers the image a tapped card showed, so the player opened next can grow its cover out of
 * that image (a shared-element transition). The card's view is held weakly; after a start, an
 * error or a clear the cache is empty again.
 */
public final class TransitionCache {
    private static final String TAG = "TransitionCache";
    /**
     * The transition name both the card image and the player cover carry.
     */
    public static final String TRANSITION_NAME = "iv_shared_cover";

    private static final TransitionCache INSTANCE = new TransitionCache();

    private WeakReference<View> sharedElement;
    private String imageUrl;

    private TransitionCache() {
    }

    public static TransitionCache getInstance() {
        return INSTANCE;
    }

    /**
     * Remembers the card image and its URL for the next start.
     */
    public void setSharedElement(View view, String imageUrl) {
        this.sharedElement = view == null ? null : new WeakReference<>(view);
        this.imageUrl = imageUrl;
    }

    public void put(View view, String imageUrl) {
        setSharedElement(view, imageUrl);
    }

    /**
     * The remembered card image while it is still attached to a window, else null.
     */
    public View getTransition() {
        View view = sharedElement == null ? null : sharedElement.get();
        return view != null && view.isAttachedToWindow() ? view : null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Starts the activity with the card image as shared element, merged with the given options.
     * Throws when the transition cannot be made; the caller then starts it plainly.
     */
    public void startWithTransition(Intent intent, Activity from, Bundle options) {
        View view = getTransition();
        if (view == null) {
            throw new IllegalStateException("no shared element");
        }
        view.setTransitionName(TRANSITION_NAME);
        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(from, view, TRANSITION_NAME).toBundle();
        if (options != null) {
            bundle.putAll(options);
        }
        from.startActivity(intent, bundle);
    }

    /**
     * Names the target view so the entering activity maps the shared element onto it.
     */
    public void applyTransition(Activity activity, View target, Runnable onEnd) {
        if (target != null) {
            target.setTransitionName(TRANSITION_NAME);
        }
        if (onEnd != null) {
            onEnd.run();
        }
    }

    /**
     * Remembers the tapped card image before a player start; same as setSharedElement.
     */
    public void prepareTransition(View view, String imageUrl) {
        setSharedElement(view, imageUrl);
    }

    /**
     * Drops the remembered card image after a start that did not happen; same as clear.
     */
    public void cancelTransition(String reason) {
        clear(reason);
    }

    public void reportError(String where) {
        Log.w(TAG, "transition failed in " + where);
        clear(where);
    }

    public void clear(String reason) {
        Log.i(TAG, "clear: " + reason);
        sharedElement = null;
        imageUrl = null;
    }
}
