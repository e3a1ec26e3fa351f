/*
 * Wraps one plugin class for the bridge. The constructor reads @WebViewPlugin to fix the plugin id
 * and indexes the @PluginMethod methods by name. invoke later looks a method up, checks it against
 * the bridge's authorization controller for the current page url, and calls it reflectively. The
 * instance is either given to the second constructor and loaded at once, or built lazily by load
 * through the no-argument constructor. In both cases it gets the bridge before its load runs.
 */
package com.iqiyi.webview.webcore;

import android.net.Uri;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.exception.InvalidPluginException;
import com.iqiyi.webview.webcore.exception.InvalidPluginMethodException;
import com.iqiyi.webview.webcore.exception.PluginLoadException;
import com.iqiyi.webview.webcore.exception.PluginMethodNotAuthorizedException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One registered plugin: its annotation, its @PluginMethod methods by name, and the instance,
 * which is created on first use when the plugin was registered by class.
 */
public class PluginHandleImpl {

    private final BridgeImpl bridge;
    private final Class<? extends Plugin> pluginClass;
    private final WebViewPlugin pluginAnnotation;
    private final String pluginId;
    private final Map<String, Method> pluginMethods = new HashMap<>();
    private Plugin instance;

    public PluginHandleImpl(BridgeImpl bridge, Class<? extends Plugin> pluginClass)
            throws InvalidPluginException, PluginLoadException {
        this.bridge = bridge;
        this.pluginClass = pluginClass;
        WebViewPlugin annotation = pluginClass == null ? null : pluginClass.getAnnotation(WebViewPlugin.class);
        if (annotation == null) {
            throw new InvalidPluginException("No @WebViewPlugin annotation on "
                    + (pluginClass == null ? "null" : pluginClass.getName()));
        }
        this.pluginAnnotation = annotation;
        // An empty annotation name falls back to the simple class name: class FooPlugin with name
        // "" gets the id "FooPlugin".
        this.pluginId = annotation.name().isEmpty() ? pluginClass.getSimpleName() : annotation.name();
        indexMethods();
    }

    public PluginHandleImpl(BridgeImpl bridge, Plugin plugin) throws InvalidPluginException, PluginLoadException {
        // plugin.getClass() runs first, so a null plugin throws NullPointerException rather than
        // InvalidPluginException.
        this(bridge, plugin.getClass());
        this.instance = plugin;
        // setBridge comes before load, the same order as in load(), so the plugin's load can
        // already use the bridge.
        plugin.setBridge(bridge);
        plugin.load();
    }

    private void indexMethods() {
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @PluginMethod is never indexed and cannot be called.
        for (Method method : pluginClass.getMethods()) {
            if (method.getAnnotation(PluginMethod.class) != null) {
                pluginMethods.put(method.getName(), method);
            }
        }
    }

    public String getId() {
        return pluginId;
    }

    public WebViewPlugin getPluginAnnotation() {
        return pluginAnnotation;
    }

    public Class<? extends Plugin> getPluginClass() {
        return pluginClass;
    }

    /**
     * The plugin instance, created and loaded on first call; null when it cannot be created.
     */
    public Plugin getInstance() {
        if (instance == null) {
            try {
                load();
            } catch (PluginLoadException e) {
                // A creation failure is swallowed here; callers get null and must check for it.
                return null;
            }
        }
        return instance;
    }

    public Plugin load() throws PluginLoadException {
        if (instance != null) {
            return instance;
        }
        try {
            // The class needs a no-argument constructor. Any failure, a throwing constructor
            // included, becomes a PluginLoadException carrying the cause.
            instance = pluginClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new PluginLoadException("Unable to create plugin " + pluginClass.getName(), e);
        }
        instance.setBridge(bridge);
        instance.load();
        return instance;
    }

    /**
     * Calls the named @PluginMethod with the call, after the bridge's authorization controller
     * agrees.
     */
    public void invoke(String methodName, PluginCall call)
            throws PluginLoadException, InvalidPluginMethodException, PluginMethodNotAuthorizedException {
        // load runs before the method lookup, so a class-registered plugin is created even when
        // the method name turns out to be unknown.
        Plugin plugin = load();
        Method method = pluginMethods.get(methodName);
        if (method == null) {
            throw new InvalidPluginMethodException("No method " + methodName + " on plugin " + pluginId);
        }
        // With no bridge, or no controller, the call is not checked at all.
        AuthorizationController controller = bridge == null ? null : bridge.getAuthorizationController();
        if (controller != null) {
            // The url is read from the bridge at call time, so the check applies to the page shown
            // now.
            String url = bridge.getUrl();
            Uri page = url == null ? null : Uri.parse(url);
            if (!controller.isAuthorized(page, pluginId, methodName)) {
                throw new PluginMethodNotAuthorizedException(pluginId + "." + methodName + " is not allowed here");
            }
        }
        try {
            method.invoke(plugin, call);
        } catch (IllegalAccessException e) {
            throw new InvalidPluginMethodException("Method " + methodName + " of " + pluginId + " is not accessible", e);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the message names the plugin's own error. A method
            // throwing IllegalStateException("x") gives "Method m of id failed:
            // java.lang.IllegalStateException: x".
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new PluginLoadException("Method " + methodName + " of " + pluginId + " failed: " + cause, cause);
        }
    }
}
