/*
 * Drives a LifecycleRegistry from an outer Lifecycle and from a view's attach state. Outer events
 * are forwarded as they come, except ON_RESUME, which is forwarded only while the view is attached
 * to a window. adapt registers one binder with both sources, and each source updates its own field
 * before calling dispatchEvent.
 */
package com.norlelor.uikit.adapter;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleBinder implements LifecycleEventObserver, View.OnAttachStateChangeListener {
    private Event mCurrentEvent;
    private Event mTargetEvent;
    private boolean mAttached;
    private final LifecycleRegistry mLifecycleRegistry;

    private LifecycleBinder(LifecycleRegistry lifecycleRegistry) {
        // ON_ANY differs from every real event, so the first real event is always forwarded.
        mCurrentEvent = Event.ON_ANY;
        mTargetEvent = Event.ON_ANY;
        mLifecycleRegistry = lifecycleRegistry;
    }

    public static void adapt(Lifecycle lifecycle, LifecycleRegistry lifecycleRegistry,
                             View view) {
        LifecycleBinder binder = new LifecycleBinder(lifecycleRegistry);
        lifecycle.addObserver(binder);
        view.addOnAttachStateChangeListener(binder);
    }

    private synchronized void dispatchEvent() {
        Event event = mTargetEvent;
        if (event == Event.ON_RESUME) {
            if (mAttached) {
                event = Event.ON_RESUME;
            } else {
                // When detached, the registry stays at the current event, or steps back to
                // ON_PAUSE if it was resumed. Example: resumed and then detached gives ON_PAUSE;
                // once reattached, ON_RESUME is sent again.
                event = mCurrentEvent;
                if (event == Event.ON_RESUME) {
                    event = Event.ON_PAUSE;
                }
            }
        }
        if (event != mCurrentEvent) {
            mLifecycleRegistry.handleLifecycleEvent(event);
            mCurrentEvent = event;
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Event event) {
        mTargetEvent = event;
        try {
            try {
                dispatchEvent();
                // After ON_DESTROY, or after an IllegalStateException while forwarding, the binder
                // stops observing the outer lifecycle.
                if (mCurrentEvent == Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            } catch (IllegalStateException ignored) {
                source.getLifecycle().removeObserver(this);
            }
        } catch (Throwable ignore2) {

        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mAttached = true;
        dispatchEvent();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mAttached = false;
        dispatchEvent();
    }
}
