/*
 * Keeps one shared ViewHistoryOperator. setInstance swaps it in directly; otherwise getInstance
 * builds it on first use from the app context.
 */
package app.playrecord2;

import org.velreren.context.QyContext;

import app.history.ViewHistoryOperator;

public class CloudRecordHolder {
    /**
     * Volatile so that the double-checked null test in getInstance sees a fully built operator.
     * Setting it to null makes the next getInstance build a new one.
     */
    private static volatile ViewHistoryOperator instance;

    private CloudRecordHolder() {
        throw new IllegalStateException("Utility class");
    }

    public static void setInstance(ViewHistoryOperator instance) {
        CloudRecordHolder.instance = instance;
    }

    public static ViewHistoryOperator getInstance() {
        if (instance == null) {
            synchronized (CloudRecordHolder.class) {
                if (instance == null) {
                    instance = new ViewHistoryOperator(QyContext.getAppContext());
                }
            }
        }
        return instance;
    }

}
