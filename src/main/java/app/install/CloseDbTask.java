/*
 * Runs AdDatabase.removeExpiredNativeAdItems on a background thread when executed; with a null
 * AdDatabase it does nothing, and it returns no result.
 */
package app.install;

import android.os.AsyncTask;

public class CloseDbTask extends AsyncTask<Void, Void, Void> {
    private AdDatabase closer;

    public CloseDbTask(AdDatabase adDatabase) {
        this.closer = adDatabase;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        AdDatabase adDatabase = this.closer;
        if (adDatabase != null) {
            adDatabase.removeExpiredNativeAdItems();
            return null;
        }
        return null;
    }
}
