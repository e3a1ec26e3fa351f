/*
 * Links the GL bullet view to its proxy container. It reports the status bar height the view
 * should leave, and when the view signals unsupported hardware it schedules a StateBarRunnable to
 * redo the proxy's offset.
 */
package app.danmaku;

import com.renberia.sdk.libproxy.DanmakuContainerProxyView;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;

class TopMarginCallback implements BulletGLSurfaceView.ClickCallback {
    final DanmakuSdkPresenterImpl presenter;
    final DanmakuContainerProxyView view;

    TopMarginCallback(DanmakuSdkPresenterImpl presenter, DanmakuContainerProxyView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public int getStatusHeight() {
        return presenter.belowStatusBar ? 0 : view.getTopMargin();
    }

    @Override
    public void onHardwareUnsupported() {
        view.postDelayed(new StateBarRunnable(this), 100);
    }
}
