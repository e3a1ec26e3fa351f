/*
 * Looks up service objects by name and caches them. The cache is checked first, then the card
 * context config, then each card module's config in array order, then the application config. The
 * first non-null hit is cached under its name.
 */
package org.velreren.basecard.v3.init;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.init.config.CardConfig;

public class ServiceFinder {
    private CardContext mCardContext;
    private Map<String, Object> mCaches = new HashMap<>();

    public ServiceFinder(CardContext context) {
        this.mCardContext = context;
    }

    /**
     * The first module with a non-null entry wins; a null array, null config or null services map
     * is skipped.
     */
    private Object findServiceFromCardModules(String type, ICardModule[] modules) {
        if (modules == null) {
            return null;
        }
        for (ICardModule module : modules) {
            CardConfig config = module.getConfig();
            if (config != null && config.getServices() != null) {
                Object service = config.getServices().get(type);
                if (service != null) {
                    return service;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T find(String type) {
        Object value = mCaches.get(type);
        if (value != null) {
            return (T) value;
        }
        value = mCardContext.getConfig().getServices().get(type);
        if (value == null) {
            value = findServiceFromCardModules(type, mCardContext.getCardApplication().getCardModules());
        }

        if (value == null) {
            value = mCardContext.getCardApplicationConfig().getServices().get(type);
        }
        if (value != null) {
            mCaches.put(type, value);
            return (T) value;
        } else {
            return null;
        }
    }

    /**
     * Overwrites any entry for the name, and it then wins over every config lookup.
     */
    public synchronized void putCache(String serviceName, Object service) {
        mCaches.put(serviceName, service);
    }
}
