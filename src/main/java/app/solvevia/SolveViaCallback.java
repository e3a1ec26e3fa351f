package app.solvevia;

import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

/**
 * Callbacks for try-see events and cloud info results.
 */
public interface SolveViaCallback {

    void onSolveViaProgress(int position, int duration);

    void onSolveViaRetry();

    void onSolveViaClose();

    void onSolveViaHide();

    /**
     * Both outcomes pass a LannoNiaInfo.
     */
    void onCloudInfoSuccess(LannoNiaInfo cloudInfo);
    void onCloudInfoFailed(LannoNiaInfo cloudInfo);
}
