package com.galrivan.iv.search.search_history.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the search history: the text searched, when (seconds since the epoch, 0 when an
 * old version stored it without time), and whether the server has it. Two entries are equal when
 * their texts are, so one search is kept once.
 */
public class Query implements Serializable {
    @SerializedName(value = "query", alternate = {"q"})
    private String query;
    @SerializedName("timestamp_sec")
    private long timestamp_sec;
    private boolean uploaded;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getTimestamp_sec() {
        return timestamp_sec;
    }

    public void setTimestamp_sec(long timestamp_sec) {
        this.timestamp_sec = timestamp_sec;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Query)) {
            return false;
        }
        return TextUtils.equals(query, ((Query) o).query);
    }

    @Override
    public int hashCode() {
        return query == null ? 0 : query.hashCode();
    }

    @Override
    public String toString() {
        return "Query{" + query + ", " + timestamp_sec + ", uploaded=" + uploaded + "}";
    }
}
