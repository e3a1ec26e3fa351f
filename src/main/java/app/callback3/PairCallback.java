/*
 * Callback that receives one result, given as an action string and a type string.
 */
package app.callback3;

public interface PairCallback {

    void onResult(String action, String type);

}
