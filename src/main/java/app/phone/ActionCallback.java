/*
 * An abstract no-argument task that ActionCallbackManager.runAll invokes.
 */
package app.phone;

public abstract class ActionCallback {
    public abstract void run();
}
