/*
 * Looks up and remembers public View constructors by class, with one map for the (Context) form
 * and one for the (Context, AttributeSet, Int) form. Each map is created lazily on first access. A
 * lookup fills its map on a miss, so later requests for the same class skip reflection.
 */
package org.velreren.basecore.sdlui.dsl.core.experimental

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.lang.reflect.Constructor
import kotlin.LazyThreadSafetyMode

// Reflective constructors looked up once per view class
private val contextConstructors =
        lazy(LazyThreadSafetyMode.PUBLICATION, ::newContextMap)

private val attrConstructors =
        lazy(LazyThreadSafetyMode.PUBLICATION, ::newAttrMap)

private fun newContextMap() = LinkedHashMap<Class<out View>, Constructor<out View>>()
private fun newAttrMap() = LinkedHashMap<Class<out View>, Constructor<out View>>()
private fun getContextCache() = contextConstructors.value
private fun getAttrCache() = attrConstructors.value

internal fun getAttrConstructor(c: Class<out View>) = c.findAttrConstructor()

internal fun getContextConstructor(c: Class<out View>) = c.findContextConstructor()

private fun <V : View> Class<out V>.findAttrConstructor(): Constructor<out V> {
    @Suppress("UNCHECKED_CAST")
    var constructor = getAttrCache()[this] as Constructor<out V>?
    if (constructor == null) {
        // Int::class.java is the primitive int type, so this matches a constructor taking
        // (Context, AttributeSet, int). getConstructor finds only public constructors; if none
        // matches, it throws and nothing is stored.
        constructor = getConstructor(Context::class.java, AttributeSet::class.java, Int::class.java)
        getAttrCache()[this] = constructor
    }
    return constructor
}

private fun <V : View> Class<V>.findContextConstructor(): Constructor<V> {
    @Suppress("UNCHECKED_CAST")
    var constructor = getContextCache()[this] as Constructor<V>?
    if (constructor == null) {
        // Only a public constructor taking exactly one Context matches; a failed lookup throws
        // before the map is written.
        constructor = getConstructor(Context::class.java)
        getContextCache()[this] = constructor
    }
    return constructor
}
