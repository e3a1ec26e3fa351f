/*
 * Keeps a name-keyed registry of StyleProvider2 instances plus one current provider, and tells
 * registered ChangeListener objects when the current provider changes. setCurrentProvider and
 * selectProvider are the entry points: they use the chosen strategy to decide whether a change
 * should be reported, store the provider in the map under its name, then run notifyObservers.
 * Listeners are split into two sets, LifecycleViewRenderManager instances and all others, and both
 * sets are guarded by this object's lock. The name returned by getDefaultProviderName is held
 * apart and changes only through setSelectedName.
 */
package com.velreren.qyui.style.render.provider

import app.common.ChangeListener
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.provider.StyleProviderRegistry
import com.velreren.qyui.style.render.manager.LifecycleViewRenderManager
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

class StyleProviderManager(
        private val strategy: NotifyStyleChangeStrategy = NotifyStyleChangeStrategy.EASY,
        extra: StyleManagerExtra? = null
) : StyleProviderRegistry {


    /**
     * Read back by getDefaultProvider and replaced only in setCurrentProvider.
     */
    private var currentProvider: StyleProvider2? = null
    /**
     * LinkedHashSet keeps insertion order and ignores a listener added twice; both sets are
     * touched only while holding this object's lock.
     */
    private val observers = LinkedHashSet<ChangeListener<StyleProvider2>>()
    private val managerObservers = LinkedHashSet<ChangeListener<StyleProvider2>>()
    private val providers = ConcurrentHashMap<String, StyleProvider2>(4)

    private var selectedName: String? = null

    enum class NotifyStyleChangeStrategy {
        STRICT,//notify observers whenever a different style provider is set
        EASY//default, notify only when the provider name changes
    }

    override fun getProviders(): ConcurrentHashMap<String, StyleProvider2> {
        return providers
    }

    override fun getDefaultProviderName(): String? {
        return selectedName
    }

    override fun setCurrentProvider(provider: StyleProvider2?) {
        // Nothing happens when the provider equals the current one. The first provider set, while
        // current is still null, never notifies. After that, STRICT notifies on any swap, while
        // EASY notifies only if the names differ: with current "a" and a new provider also named
        // "a", no callbacks run. Setting null over a current provider counts as a change, but
        // notifyObservers then delivers nothing because the current provider is null.
        if (provider != getDefaultProvider()) {
            var changed = getDefaultProvider() != null
            if (getDefaultProvider() != null && strategy == NotifyStyleChangeStrategy.EASY) {
                changed = provider?.name != getDefaultProvider()?.name
            }
            currentProvider = provider
            // A provider set this way also becomes reachable by name, overwriting any entry with
            // the same name.
            if (provider != null) addProvider(provider)
            if (changed) notifyObservers()
        }
    }

    override fun addProvider(styleProvider: StyleProvider2) {
        providers[styleProvider.name] = styleProvider
    }

    /** Same as addProvider. */
    override fun registerProvider(provider: StyleProvider2) {
        addProvider(provider)
    }

    /** Removes the provider only if it is the one registered under its name. */
    override fun unregisterProvider(provider: StyleProvider2) {
        providers.remove(provider.name, provider)
    }

    override fun removeProvider(skinKey: String) {
        // Drops the entry by key only; the current provider stays as it was even if it is this
        // one.
        providers.remove(skinKey)
    }

    override fun getDefaultProvider(): StyleProvider2? {
        return currentProvider
    }

    override fun getProvider(name: String): StyleProvider2? {
        return providers[name]
    }

    @Synchronized
    override fun removeListener(observer: ChangeListener<StyleProvider2>) {
        if (observer is LifecycleViewRenderManager) {
            managerObservers.remove(observer)
        } else {
            observers.remove(observer)
        }
    }

    @Synchronized
    override fun addListener(observer: ChangeListener<StyleProvider2>) {
        if (observer is LifecycleViewRenderManager) {
            managerObservers.add(observer)
        } else {
            observers.add(observer)
        }
    }

    /**
     * An unknown name looks up null, which clears the current provider.
     */
    override fun selectProvider(styleProvider: String) {
        setCurrentProvider(providers[styleProvider])
    }

    private fun notifyObservers() {
        var observerSnapshot: MutableList<ChangeListener<StyleProvider2>>
        var managerObserverSnapshot: MutableList<ChangeListener<StyleProvider2>>
        // Listeners are copied under the lock and called outside it, so a callback may add or
        // remove listeners without touching the lists being walked.
        synchronized(this) {
            observerSnapshot = observers.toMutableList()
            managerObserverSnapshot = managerObservers.toMutableList()
        }
        // Walks from the last index, so listeners are called in reverse order of registration; all
        // plain listeners run before the LifecycleViewRenderManager ones.
        var size = observerSnapshot.size - 1
        while (size >= 0) {
            val observer = observerSnapshot[size]
            // The current provider is read again for each listener, so one that changes it during
            // dispatch makes later listeners see the new value.
            getDefaultProvider()?.let { observer.onChange(it) }
            --size
        }
        var managerSize = managerObserverSnapshot.size - 1
        while (managerSize >= 0) {
            val observer = managerObserverSnapshot[managerSize]
            getDefaultProvider()?.let {
                observer.onChange(it)
            }
            --managerSize
        }
    }

    /**
     * Independent of setCurrentProvider; nothing here keeps the two in step.
     */
    fun setSelectedName(name: String?) {
        selectedName = name
    }


    inner class StyleProviderManagerIllegalStateException(s: String) : IllegalStateException(s)
}
