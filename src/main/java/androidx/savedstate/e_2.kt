package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/** Composes [f_2]'s restoring behaviour to [d_2] */
class e_2 private constructor(private val a: f_2) {
    private val b = d_2()
    /**
     * Set once c() has run, so d() calls c() only when it has not run yet.
     */
    private var c = false

    /** @return the [d_2] kept in composition with the owner */
    fun b(): d_2 {
        return b
    }

    /**
     * Make necessary calls for keeping [d_2] in composition with the owner's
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
        lifecycle.addObserver(b_2(a))
        b.e(lifecycle)
        c = true
    }

    /*
     * Restores [d_2] when there is any previous data passed in.
     */
    fun d(savedState: Bundle?) {
        // A restore without an earlier c() call performs it here. That call throws if the owner is
        // already past INITIALIZED.
        if (!c) {
            c()
        }
        val lifecycle: Lifecycle = a.lifecycle
        // Restoring is allowed only before the owner reaches STARTED.
        check(!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            ("performRestore cannot be called when owner is "
                    + lifecycle.getCurrentState())
        }
        b.f(savedState)
    }

    /** Saves the state of [d_2] into [outBundle]. */
    fun e(outBundle: Bundle) {
        b.g(outBundle)
    }

    companion object a_2 {
        /**
         * Create an instance of [e_2].
         *
         * @param owner the owner of [d_2]
         */
        @JvmStatic
        fun a(owner: f_2): e_2 {
            return e_2(owner)
        }
    }
}
