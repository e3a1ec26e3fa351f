package appstate;

import android.content.Context;

/**
 * What AppStateUtils asks the application before it reads device identifiers: whether the user
 * has accepted the licence, whether this is the main process, when an identifier was last read,
 * and the application context.
 */
public interface AppStateCallback {
    boolean isLicenceAccepted();

    boolean isMainProcess(Context context);

    long getLastTime(int hashcode);

    Context getContext();
}
