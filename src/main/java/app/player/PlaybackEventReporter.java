/*
 * Declares a playback reporting contract: initialization, named events, codes and play errors,
 * each given a Context; onStart does nothing by default.
 */
package app.player;

import android.content.Context;

public interface PlaybackEventReporter {
    
    default void onStart(Context context) {
    }

    void onInit(Context context);

    void reportEvent(Context context, String bizType, String eventName, String params);

    void reportCode(Context context, int code, String reason);

    void reportPlayError(Context context, String errorCode, String source, String url, String protocol,
                         String reason, int bitrate);
}
