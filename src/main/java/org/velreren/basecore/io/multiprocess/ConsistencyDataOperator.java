package org.velreren.basecore.io.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store for values that every process of the app must read alike. It is opened once, at
 * start-up, so later reads in any process find it ready.
 */
public final class ConsistencyDataOperator {

    private static final String STORE_NAME = "consistency_data";

    private static volatile ConsistencyDataOperator instance;

    private final SharedPreferences store;

    private ConsistencyDataOperator(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        store = app.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The process's operator, opened on the first call with the given context.
     */
    public static ConsistencyDataOperator getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsistencyDataOperator.class) {
                if (instance == null) {
                    instance = new ConsistencyDataOperator(context);
                }
            }
        }
        return instance;
    }
}
