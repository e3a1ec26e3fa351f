package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/** Composes [SavedStateRegistryOwner]'s restoring behaviour to [SavedStateRegistry] */
class e_2 private constructor(private val a: SavedStateRegistryOwner) {
    private val b = SavedStateRegistry()
    /**
     * Set once c() has run, so d() calls c() only when it has not run yet.
     */
    private var c = false

    /** @return the [SavedStateRegistry] kept in composition with the owner */
    fun b(): SavedStateRegistry {
        return b
    }

    /**
     * Make necessary calls for keeping [SavedStateRegistry] in composition with the owner's
     * lifecycle.
     *
     * <p> Should be called in the <b>very beginning</b> of the owner's
     * initialization stage.
     *
     * @throws IllegalStateException if the owner is past its initialization stage
     */
    fun c() {
        val lifecycle = a.lifecycle
        // The observer must be added while the owner is still INITIALIZED. Later calls throw
        // IllegalStateException.
        check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
            ("Restarter must be created only during "
                    + "owner's initialization stage")
        }
        lifecycle.addObserver(Recreator(a))
        c = true
    }

    /*
     * Restores [SavedStateRegistry] when there is any previous data passed in.
     */
    fun d(savedState: Bundle?) {
        // A restore without an earlier c() call performs it here. That call throws if the owner is
        // already past INITIALIZED.
        if (!c) {
            c()
        }
        val lifecycle: Lifecycle = a.lifecycle
        // Restoring is allowed only before the owner reaches STARTED.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            ("performRestore cannot be called when owner is "
                    + lifecycle.currentState)
        }
        b.performRestore(lifecycle, savedState)
    }

    /** Saves the state of [SavedStateRegistry] into [outBundle]. */
    fun e(outBundle: Bundle) {
        b.performSave(outBundle)
    }

    companion object a_2 {
        /**
         * Create an instance of [e_2].
         *
         * @param owner the owner of [SavedStateRegistry]
         */
        @JvmStatic
        fun a(owner: SavedStateRegistryOwner): e_2 {
            return e_2(owner)
        }
    }
}
