/*
 * Returns a new zero-capacity heap ByteBuffer on each call; no buffer is shared.
 */
package util.buffer;

import java.nio.ByteBuffer;

public class EmptyBuffers {

    public static ByteBuffer allocateEmpty() {
        return ByteBuffer.allocate(0);
    }
}
