package diag;

import app.logging.Logger2;

/**
 * Places in the code that debug builds stop at when something goes wrong that is otherwise only
 * logged; a breakpoint on a hook catches every such case.
 */
public final class DebugHooks {

    private static volatile int marshalErrors;

    private DebugHooks() {
    }

    /**
     * Called when a value could not be written into a Parcel for a cross-process call.
     */
    public static void onMarshalError() {
        marshalErrors++;
        Logger2.error("DebugHooks", "parcel marshal error #" + marshalErrors);
    }
}
