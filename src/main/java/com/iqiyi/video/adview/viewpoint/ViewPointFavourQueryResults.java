package com.iqiyi.video.adview.viewpoint;

import java.util.HashMap;

/**
 * The answer of the view point favour query: the response code and, per queried id, whether it
 * is in the user's favourites. The map is never null.
 */
public class ViewPointFavourQueryResults {
    private String code = "";
    private HashMap<String, Boolean> queryResults = new HashMap<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HashMap<String, Boolean> getQueryResults() {
        return queryResults;
    }

    public void setQueryResults(HashMap<String, Boolean> queryResults) {
        this.queryResults = queryResults == null ? new HashMap<>() : queryResults;
    }

    @Override
    public String toString() {
        return "ViewPointFavourQueryResults{code='" + code + "', queryResults=" + queryResults + "}";
    }
}
