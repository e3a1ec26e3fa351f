package com.iqiyi.video.adview.commonverlay.flexbox.data;

import org.json.JSONObject;

/**
 * Parses one node of the flexbox ad JSON into its model.
 *
 * @param <T> the model
 */
public interface IAdDataParser<T> {

    /**
     * @return the model, or null when the node does not make one
     */
    T parse(JSONObject json);
}
