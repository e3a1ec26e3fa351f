/*
 * Forwards each SearchConfig call to a weakly referenced config, so a request does not keep the
 * config alive. If no config was given, or it has been collected, every size returns 5 and
 * acceptResponse returns true. isFilterEnabled is not overridden, so this wrapper returns the
 * interface default of false.
 */
package app.search.result;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WeakSearchConfig implements SearchConfig
{
    private final WeakReference<SearchConfig> configRef;

    public WeakSearchConfig(SearchConfig config)
    {
        // A null config stores no reference, and every getter then takes its fallback branch.
        configRef = config == null ? null :  new WeakReference<>(config);
    }

    @Override
    public int getDocCardSize()
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.getDocCardSize();
        }else
        {
            return 5;
        }
    }

    @Override
    public int getShortVideoSize()
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.getShortVideoSize();
        }else
        {
            return 5;
        }
    }

    @Override
    public int getIntentSize()
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.getIntentSize();
        }else
        {
            return 5;
        }
    }

    @Override
    public int getRecommendSize()
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.getRecommendSize();
        }else
        {
            return 5;
        }
    }

    @Override
    public int getAlbumSize()
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.getAlbumSize();
        }else
        {
            return 5;
        }
    }

    @Override
    public boolean acceptResponse(JSONObject result)
    {
        SearchConfig config = configRef == null ? null : configRef.get();
        if (config != null)
        {
            return config.acceptResponse(result);
        }else
        {
            return true;
        }
    }
}
