/*
 * Drives the error panel. The constructor registers this presenter with the mask layer; when the
 * layer's view is a PlayErrorView, it also attaches to that view and keeps it for rendering.
 * renderWithData hands the stored error to that view. Layer type codes from clicks are forwarded
 * to the InteractInfo set through setInteractInfo.
 */
package pelravo.error;

import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.locator.ServiceManager;
import app.login5.LoginService;
import app.player2.Preconditions;

import org.teldetix.video.data.PlayerError;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayErrorPresenter extends AbsMaskLayerPresenter<PlayErrorPresenterContract>
        implements PlayErrorPresenterContract {
    private PlayerError error;
    private InteractInfo viewListener;
    private PlayErrorView errorView;

    public PlayErrorPresenter(AbsPelraVoLayer maskLayer, PlayerError error) {
        // A null mask layer fails here, before any registration happens.
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayErrorView cannot be null");
        this.error = error;

        this.maskLayer.setPresenter(this);

        // Layers whose view is not a PlayErrorView still get the presenter, but renderWithData
        // then draws nothing.
        if (this.maskLayer.getIView() instanceof PlayErrorView) {
            errorView = (PlayErrorView) this.maskLayer.getIView();
            ((PlayErrorView) this.maskLayer.getIView()).attachPresenter(this);
        }
    }

    private void sendPassportRequest() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Codes 1 and 10 also show a short debug toast before the type is forwarded.
        if (type == 1) {
            Toast.makeText(QyContext.getAppContext(), "{PlayErrorPresenter},click EVENT_BACK", Toast.LENGTH_SHORT).show();
        } else if (type == 10) {
            Toast.makeText(QyContext.getAppContext(), "{PlayErrorPresenter},click EVENT_NETWORK_PLAY_VIDEO", Toast.LENGTH_SHORT).show();
        }
        if (viewListener != null) {
            viewListener.setInteractType(type);
        }
    }

    @Override
    public void renderWithData() {
        if (errorView != null) {
            // The error may be null; in that case showError returns without changing the view.
            errorView.showError(error);
        }
    }

    @Override
    public void setInteractInfo(InteractInfo viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public PlayErrorPresenterContract getView() {
        // Returns null, so a layer that looks for a PlayerInfoProvider through getView finds none
        // here.
        return null;
    }

    public void handleDeviceAction(boolean isUpLogin, int screenMode) {
        if (isUpLogin) {
            // The passport module is sent request code 201 only when isUpLogin is true; the
            // phone-bound check runs either way.
            sendPassportRequest();
        }
        ServiceManager.getService(LoginService.class).isPhoneBound("device");
    }

    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        // After release, layer type changes are no longer forwarded until setInteractInfo is
        // called again.
        viewListener = null;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }
}
