package com.galrivan.iv.search.search_history.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The search history the server keeps for the user.
 */
public class SearchHistoryList implements Serializable {
    public Status status;
    public Data data;

    /**
     * Code 0 means the request succeeded.
     */
    public static class Status implements Serializable {
        public int code;
        public String msg;
    }

    public static class Data implements Serializable {
        public List<Query> query_list;
    }
}
