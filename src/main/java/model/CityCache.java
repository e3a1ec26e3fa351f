package model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The cities of the profile's location picker, as the passport lists them (one JSON object per
 * city), kept for the process once loaded; empty until then.
 */
public final class CityCache {

    public static final List<JSONObject> items = new CopyOnWriteArrayList<>();

    private CityCache() {
    }
}
