/*
 * Callback that parses a danmaku stream, compressed or not, or is told the load failed.
 */
package danmaku.load;

import java.io.InputStream;

public interface DanmakuStreamParser {
    int parse(final InputStream is, final boolean isCompressed);

    void onFail();
}
