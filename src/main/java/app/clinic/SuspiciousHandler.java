/*
 * Callback that receives a message together with an arbitrary object reported alongside it.
 */
package app.clinic;

public interface SuspiciousHandler {

    void handle(String msg, Object obj);
}
