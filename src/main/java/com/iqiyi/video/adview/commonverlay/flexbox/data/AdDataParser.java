/*
 * Parses the top-level ad JSON into an AdData holding version strings, the server timestamp and
 * the interaction blocks, each parsed by AdInteractBlockParser. Both parse overloads return null
 * instead of throwing. Malformed text is reported through ErrorReporter, and a response whose code
 * differs from the literal checked below, or that lacks a data object, also yields null.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data;

import android.text.TextUtils;

import app.error.ErrorReporter;

import com.iqiyi.video.adview.commonverlay.flexbox.data.block.AdInteractBlock;
import com.iqiyi.video.adview.commonverlay.flexbox.data.block.AdInteractBlockParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataParser {

    private final IAdDataParser<AdInteractBlock> mAdInteractBlockParser = new AdInteractBlockParser();

    public AdDataParser() {
    }

    /**
     * A JSONException from malformed text is reported and turned into a null result, so callers
     * only need a null check.
     */
    public AdData parse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            return parse(jsonObj);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * The timestamp is read from the top level, not from data, and optLong gives 0 when it is
     * absent. It is stored only when the data object parsed.
     */
    public AdData parse(JSONObject jsonObj) {
        String code = jsonObj.optString("code");
        if (!TextUtils.equals(code, "A00000")) {
            return null;
        }
        JSONObject jsonData = jsonObj.optJSONObject("data");
        long timestamp = jsonObj.optLong("timestamp");
        AdData adData = parseData(jsonData);
        if (adData != null) {
            adData.serverTime = timestamp;
        }
        return adData;
    }

    /**
     * Without a base object both version fields keep their AdData defaults.
     */
    private void parseBaseNode(AdData adData, JSONObject jsonData) {
        JSONObject jsonBase = jsonData.optJSONObject("base");
        if (jsonBase == null) {
            return;
        }
        adData.fileVersion = jsonBase.optString("fileVersion");
        adData.protocolVersion = jsonBase.optString("protocolVersion");
    }

    private AdData parseData(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        AdData adData = new AdData();
        parseBaseNode(adData, jsonData);
        parseInteractBlockListNode(adData, jsonData);
        return adData;
    }

    /**
     * Entries that are not objects, or that the block parser rejects, are skipped. The resulting
     * list keeps the JSON order, minus the skipped entries.
     */
    private void parseInteractBlockListNode(AdData adData, JSONObject jsonData) {
        JSONArray jsonInterBlocks = jsonData.optJSONArray("adBlockList");
        if (jsonInterBlocks == null || jsonInterBlocks.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonInterBlocks.length(); i ++) {
            JSONObject jsonInteractBlock = jsonInterBlocks.optJSONObject(i);
            if (jsonInteractBlock == null) {
                continue;
            }
            AdInteractBlock adInteractBlock = mAdInteractBlockParser.parse(jsonInteractBlock);
            if (adInteractBlock == null) {
                continue;
            }
            adData.addInteractBlockToList(adInteractBlock);
        }
    }

}
