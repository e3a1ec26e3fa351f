package player.sdk;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * The loader the player facade starts with: it reads the library state from DLController and
 * loads nothing itself, since the app's own init loads the libraries.
 */
public class DefaultLazyLoader implements LazyLoader {

    @Override
    public boolean isLibReady() {
        return DLController.getInstance().isLibLoadDone();
    }

    /** Loading has started (the controller is initialized) but is not finished. */
    @Override
    public boolean isLoading() {
        DLController controller = DLController.getInstance();
        return controller.isInitialized() && !controller.isLibLoadDone();
    }

    @Override
    public boolean isCoreLoaded() {
        return DLController.getInstance().isSdkCoreKernel();
    }

    @Override
    public boolean isLoadAsync() {
        return DLController.getInstance().isDeferredLoad();
    }
}
