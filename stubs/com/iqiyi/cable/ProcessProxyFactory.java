// Stand-in for the cross-process call library "Cable" (com.iqiyi.cable), which no registry
// serves. The library hands out proxies that run an interface's calls in another process of
// the app. The stand-in has one process only: a proxy is the implementation itself, made once
// per implementation class with its no-argument constructor, whatever process is named.
package com.iqiyi.cable;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ProcessProxyFactory {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();
    private static CableConfig config;

    private ProcessProxyFactory() {
    }

    /**
     * Keeps the configuration; no process is started or preloaded.
     */
    public static synchronized void init(Context context, CableConfig cableConfig) {
        config = cableConfig;
        CableConfig.LogDelegate log = cableConfig == null ? null : cableConfig.initLog();
        if (log != null) {
            log.d("Cable", "single-process stand-in, no process is preloaded");
        }
    }

    /**
     * The shared in-process implementation of api; processTag is ignored.
     */
    public static <T> T create(Class<T> api, Class<? extends T> impl, String processTag) {
        return getProxy(api, impl, processTag);
    }

    public static synchronized <T> T getProxy(Class<T> api, Class<? extends T> impl, String processTag) {
        Object instance = INSTANCES.get(impl);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<? extends T> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + impl.getName(), e);
            }
            INSTANCES.put(impl, instance);
        }
        return api.cast(instance);
    }
}
