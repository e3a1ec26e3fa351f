/*
 * Keeps one process-wide registry of modules by name, an unmodifiable process list per module, and
 * event subscribers found by reflection. registerModule stores a module and moves the event
 * subscription away from any module it replaces. postEvent brings delivery onto the main thread,
 * where dispatch calls each annotated one-parameter method whose parameter type accepts the event.
 */
package org.velreren.video.module.v2.internal;

import android.os.Handler;
import android.os.Looper;

import org.velreren.annotation.module.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry behind both module managers: modules by name, the processes each module lives in,
 * and the subscribers that receive posted events through their {@link SubscribeEvent} methods.
 */
public final class ModuleCenter {

    private static final ModuleCenter INSTANCE = new ModuleCenter();

    private final Map<String, Object> modules = new ConcurrentHashMap<>();
    private final Map<String, List<String>> moduleProcessMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write: dispatch and unregisterSubscriber loop over a snapshot, so subscribers added
     * or removed meanwhile neither throw nor change the loop in progress.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ModuleCenter() {
    }

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a module under its name, replacing an earlier one, and subscribes its
     * SubscribeEvent methods.
     */
    public void registerModule(String name, Object module) {
        if (name == null || module == null) {
            return;
        }
        // put returns the replaced module; a different old object loses its subscription, and
        // registering the same object again changes nothing. Example: A then B under one name
        // leaves only B subscribed.
        Object old = modules.put(name, module);
        if (old != null && old != module) {
            unregisterSubscriber(old);
        }
        if (old != module) {
            registerSubscriber(module);
        }
    }

    public Object getModule(String name) {
        return name != null ? modules.get(name) : null;
    }

    public void initModuleProcessMap(String module, List<String> processes) {
        if (module == null || processes == null) {
            return;
        }
        // Copied so that later changes to the caller's list do not show; a second call for the
        // same module replaces its list.
        moduleProcessMap.put(module, Collections.unmodifiableList(new ArrayList<>(processes)));
    }

    public Map<String, List<String>> getModuleProcessMap() {
        // Shallow copy: callers may change this map without touching the registry, but the lists
        // inside stay unmodifiable.
        return new HashMap<>(moduleProcessMap);
    }

    public void registerSubscriber(Object target) {
        if (target == null) {
            return;
        }
        // Identity check: a target that is already subscribed is not scanned again.
        for (Subscriber s : subscribers) {
            if (s.target == target) {
                return;
            }
        }
        List<Method> methods = new ArrayList<>();
        // Walks the superclasses up to Object with getDeclaredMethods, so private and inherited
        // annotated methods count; annotated methods with other parameter counts are ignored.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        if (!methods.isEmpty()) {
            subscribers.add(new Subscriber(target, methods));
        }
    }

    public void unregisterSubscriber(Object target) {
        for (Subscriber s : subscribers) {
            if (s.target == target) {
                subscribers.remove(s);
            }
        }
    }

    /**
     * Hands the event to every subscriber method whose parameter type takes it, on the main
     * thread.
     */
    public void postEvent(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread the event is delivered before postEvent returns; from any other
        // thread it is queued and postEvent returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        for (Subscriber s : subscribers) {
            for (Method m : s.methods) {
                // Matched with isInstance, so a method that takes a supertype also gets subclass
                // events; a primitive parameter type never matches.
                if (m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(s.target, event);
                    } catch (IllegalAccessException e) {
                        // Made accessible at registration; nothing to deliver to.
                    } catch (InvocationTargetException e) {
                        // Unchecked causes are rethrown, which ends this dispatch before later
                        // methods run; checked causes are dropped and delivery goes on.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                    }
                }
            }
        }
    }

    private static final class Subscriber {
        final Object target;
        final List<Method> methods;

        Subscriber(Object target, List<Method> methods) {
            this.target = target;
            this.methods = methods;
        }
    }
}
