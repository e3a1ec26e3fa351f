/*
 * Deprecated singleton that fetches the shared operator from DownloadOperatorProvider the first
 * time ensureOperator is called and keeps it. The initialized flag makes later calls return
 * without fetching again.
 */
package downloaddb;

@Deprecated
public class LegacyDownloadOperator {
    private static LegacyDownloadOperator instance;

    @Deprecated
    public static synchronized LegacyDownloadOperator getInstance() {
        if (instance == null) {
            instance = new LegacyDownloadOperator();
        }
        return instance;
    }

    private DownloadRecordOperator operator;
    @Deprecated
    private boolean initialized = false;

    @Deprecated
    public void ensureOperator() {
        if (initialized) {
            return;
        }
        initialized = true;
        operator = DownloadOperatorProvider.getInstance().getOperator();

    }


}
