package model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The provinces of the profile's location picker, as the passport lists them (one JSON object per
 * province), kept for the process once loaded; empty until then.
 */
public final class ProvinceCache {

    public static final List<JSONObject> items = new CopyOnWriteArrayList<>();

    private ProvinceCache() {
    }
}
