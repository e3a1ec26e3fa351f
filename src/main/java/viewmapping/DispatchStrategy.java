/*
 * Chains view-tagging strategies: dispatch asks the rest of the chain first, through next, and
 * runs its own onDispatch only if none of them returned true.
 */
package viewmapping;

import android.view.View;

import app.tracking.TrackParams;

public abstract class DispatchStrategy {

    private final ThreadLocal<Boolean> guard = new ThreadLocal<>();

    private DispatchStrategy next = this;

    private DispatchStrategy tail = this;

    public final boolean dispatch(View input, TrackParams trackParams) {
        if (next != this && next.dispatch(input, trackParams)) {
            return true;
        }
        return onDispatch(input, trackParams);
    }

    /**
     * After A.append(B) and then A.append(C), A dispatches to C first, then B, then A itself.
     */
    protected final void append(DispatchStrategy strategy) {
        if (strategy != null) {
            tail.next = strategy;
            tail = strategy;
        }
    }

    protected abstract boolean onDispatch(View input, TrackParams trackParams);
}
