/*
 * Gives item counts per card type for weighing pages, a response check, and a filter switch that
 * is off by default.
 */
package app.search.result;

import org.json.JSONObject;

public interface SearchConfig
{
    int getDocCardSize();

    int getShortVideoSize();

    int getIntentSize();

    int getRecommendSize();

    int getAlbumSize();

    boolean acceptResponse(JSONObject result);

    default boolean isFilterEnabled()
    {
        return false;
    }
}
