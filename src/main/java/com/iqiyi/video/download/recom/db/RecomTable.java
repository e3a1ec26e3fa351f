package com.iqiyi.video.download.recom.db;

/**
 * Schema of the "recom" table in recom.db, served by {@link RecomContentProvider}.
 * The provider upserts on the first column, so that column is the row key. Nothing in the app
 * writes the table yet; a row is one keyed recommendation entry stored as text with the time it
 * was saved.
 */
public final class RecomTable {

    public static final String TABLE_NAME = "recom";

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_UPDATE_TIME = "update_time";

    /** Column names; the first one is the key the provider's insert matches on. */
    public static final String[] COLUMNS = {COLUMN_KEY, COLUMN_CONTENT, COLUMN_UPDATE_TIME};

    public static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "("
            + "id integer primary key autoincrement, "
            + COLUMN_KEY + " text unique, "
            + COLUMN_CONTENT + " text, "
            + COLUMN_UPDATE_TIME + " long)";

    private RecomTable() {
    }
}
