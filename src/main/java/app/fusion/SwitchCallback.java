/*
 * Receives the applied switch JSON and the A/B test JSON.
 */
package app.fusion;

public interface SwitchCallback {
    void onSuccess(String appSwitches, String abTest);
}
