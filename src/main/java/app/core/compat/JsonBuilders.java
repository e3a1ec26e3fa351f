package app.core.compat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for constructing JSON objects with decoder/encoder settings
 * for audio and video streams.
 */
public class JsonBuilders {

    /**
     * Create a JSON object describing audio decoder settings.
     * The field name depends on the decoder type: 0 is written as
     * aac_decoder_type, any other value as ac3_decoder_type.
     *
     * @param audioSource audio decoder type
     * @param defaultValue value for a_flag
     * @return JSONObject with aac_decoder_type (or ac3_decoder_type) and a_flag
     */
    public static JSONObject audioDecoderJson(int audioSource, int defaultValue) {
        JSONObject json = new JSONObject();
        try {
            // The type value itself is stored under the chosen key, so aac_decoder_type is always
            // 0.
            if (audioSource == 0) {
                json.put("aac_decoder_type", audioSource);
            } else {
                json.put("ac3_decoder_type", audioSource);
            }
            json.put("a_flag", defaultValue);
            return json;
        } catch (JSONException e) {
            // put throws JSONException only for a null key or a non-finite number, which int
            // values under literal keys never hit.
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a JSON object describing video decoder/encoder settings.
     *
     * @param bid value for bid
     * @param decoderType Video decoder type
     * @param encoderType Video encoder type
     * @param flag Video flags (v_flag)
     * @param panoType Panorama type
     * @return JSONObject with bid, decoder_type, encoder_type, v_flag, pano_type
     */
    public static JSONObject videoConfigJson(int bid, int decoderType, int encoderType,
                                              int flag, int panoType) {
        JSONObject json = new JSONObject();
        try {
            json.put("bid", bid);
            json.put("decoder_type", decoderType);
            json.put("encoder_type", encoderType);
            json.put("v_flag", flag);
            json.put("pano_type", panoType);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a simple JSON object with a single field.
     *
     * @param key Field name
     * @param value Field value
     * @return JSONObject containing the single field
     */
    public static JSONObject singleEntryJson(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            // A null key throws, and the exception is rethrown unchecked. A null value removes the
            // key and leaves an empty object.
            json.put(key, value);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
