package com.iqiyi.webview.qos;

/**
 * Phases of a web page load as the web view QoS pingback reports them: START (the container was
 * asked for the page), LOAD (the web view started loading it), REQUEST (the page's document or
 * preloaded template arrived), then SUCCESS or FAILED. Leaving the page before an end phase gives
 * the EXIT_FROM_ phase of where it was. The step is the number sent in the pingback.
 */
public enum PhaseEnum {
    START(1, false),
    LOAD(2, false),
    REQUEST(3, false),
    SUCCESS(4, false),
    FAILED(5, false),
    EXIT_FROM_START(6, true),
    EXIT_FROM_LOAD(7, true),
    EXIT_FROM_REQUEST(8, true);

    public final int step;

    private final boolean exit;

    PhaseEnum(int step, boolean exit) {
        this.step = step;
        this.exit = exit;
    }

    /** True for the EXIT_FROM_ phases. */
    public boolean isExit() {
        return exit;
    }
}
