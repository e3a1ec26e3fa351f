package com.velreren.qyui.style.provider;

import app.common.ChangeListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Providers are kept in a concurrent map keyed by string. removeProvider takes a key, while
 * unregisterProvider takes the provider instance.
 */
public interface StyleProviderRegistry {
    ConcurrentHashMap<String, StyleProvider2> getProviders();
    String getDefaultProviderName();

    void registerProvider(StyleProvider2 provider);

    void unregisterProvider(StyleProvider2 provider);

    StyleProvider2 getDefaultProvider();
    StyleProvider2 getProvider(String providerName);
    void addListener(ChangeListener<StyleProvider2> listener);
    void removeListener(ChangeListener<StyleProvider2> listener);
    void removeProvider(String skinKey);

    /** Registers the provider under its name, replacing one of the same name. */
    void addProvider(StyleProvider2 provider);

    /** Makes the provider the default (and registers it); observers hear of a change. */
    void setCurrentProvider(StyleProvider2 provider);

    /** Makes the registered provider of that name the default. */
    void selectProvider(String providerName);

    /**
     * Registers a style or style set whose css reads tokens, so that it hears when the provider,
     * and with it the token values, changes; the same as addListener.
     */
    default void addTokenObserver(ChangeListener<StyleProvider2> observer) {
        addListener(observer);
    }
}
