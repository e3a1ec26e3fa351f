package com.galrivan.iv.home.tab;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Remembers the home page that currently hosts the tab fragments. The home page registers itself
 * in onCreate; it is held weakly, so a destroyed page is not kept alive.
 */
public final class HomeTabRegistry {

    private static final HomeTabRegistry INSTANCE = new HomeTabRegistry();

    private WeakReference<Fragment> hostRef = new WeakReference<>(null);

    private HomeTabRegistry() {
    }

    public static HomeTabRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Makes host the current home page; a later registration replaces it.
     */
    public void register(Fragment host) {
        hostRef = new WeakReference<>(host);
    }
}
