package ui2;

/**
 * Callback invoked on dismissal.
 */
public interface OnDismissListener
{
    /**
     * Takes no arguments, so the implementer must already know what was dismissed.
     */
    void onDismiss();
}
