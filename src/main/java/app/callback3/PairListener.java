/*
 * Listener that receives one result, given as an action string and a type string.
 */
package app.callback3;

public interface PairListener {
    void onResult(String action, String type);
}
