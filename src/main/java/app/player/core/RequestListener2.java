package app.player.core;

import java.util.HashMap;
import java.util.List;

/**
 * Callback that receives a request's result as a list of maps from string keys to untyped values.
 */
public interface RequestListener2 {

    /**
     * 请求结束时回调
     *
     * @param result 请求结果
     */
    void onRequestEnd(List<HashMap<String, Object>> result);

    /**
     * The media the request was made for, when the listener tracks one; null by default.
     */
    default MediaInfo2 getMediaInfo() {
        return null;
    }
}
