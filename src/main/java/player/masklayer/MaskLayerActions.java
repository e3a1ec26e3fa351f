package player.masklayer;

import android.content.Context;

/**
 * Actions the mask layer can request. MaskLayerPresenter implements them and hands itself out as
 * the view.
 */
public interface MaskLayerActions
{

    public abstract void openCustomerService(Context context, String s);

    public abstract void openH5Page(Context context, String s);

    public abstract void openWebviewWithAuth(Context context, String s);

    public abstract boolean isBossOrPcAvailable();

    public abstract void pausePlayback();

    public abstract void stopPlayBack();

    /** Lays the layer out again after its content changed. */
    void refreshLayout();

    /** Whether a user is signed in. */
    boolean isLogin();
}
