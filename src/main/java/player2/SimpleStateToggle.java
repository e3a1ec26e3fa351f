/*
 * A StateToggle that starts disabled and stays enabled once enable is called.
 */
package player2;

public class SimpleStateToggle implements PlayerController.StateToggle {
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enable() {
        this.enabled = true;
    }
}
