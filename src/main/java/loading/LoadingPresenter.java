/*
 * Drives the loading layer and a once-per-second network speed readout. show displays the layer
 * and starts a NetworkSpeedMonitor on the main looper. Its callbacks land in onSpeedUpdate, are
 * converted to bytes per second, formatted as KB/s or MB/s, and written into the LoadingLayer.
 * hide and release stop the monitor so no updates arrive while hidden; release also drops the
 * InteractInfo.
 */
package loading;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import java.text.DecimalFormat;

public class LoadingPresenter extends AbsMaskLayerPresenter<LoadingPresenterView> implements LoadingPresenterView, NetworkSpeedMonitor.SpeedListener {
    private NetworkSpeedMonitor speedMonitor;
    private InteractInfo layerPresenter;

    /**
     * maskLayer must not be null because setPresenter is called on it directly; the monitor uses
     * the main looper so onSpeedUpdate can touch views.
     */
    public LoadingPresenter(AbsPelraVoLayer maskLayer) {
        this.maskLayer = maskLayer;
        maskLayer.setPresenter(this);
        speedMonitor = new NetworkSpeedMonitor(Looper.getMainLooper(), this);
    }

    @Override
    public void onLayerTypeChanged(int currentLayerType) {
        if(layerPresenter != null) {
            layerPresenter.setInteractType(currentLayerType);
        }
    }

    @Override
    public LoadingPresenterView getView() {
        return this;
    }

    @Override
    public void setInteractInfo(InteractInfo presenterWrapper) {
        this.layerPresenter = presenterWrapper;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void show() {
        if(maskLayer != null) {
            maskLayer.show();
            // The first speed callback arrives one 1000 ms interval after show.
            speedMonitor.start(1000);
        }
    }

    @Override
    public void hide() {
        if(maskLayer != null) {
            maskLayer.hide();
            speedMonitor.stop();
        }
    }

    @Override
    public boolean isShowing() {
        if(maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void release() {
        if(maskLayer != null) {
            maskLayer.hide();
        }
        // Unlike hide, the monitor is stopped here even when there is no layer.
        speedMonitor.stop();
        layerPresenter = null;
    }

    /** for display speed view*/
    @Override
    public void onSpeedUpdate(long rxBytes, long interval) {
        // Converts bytes per interval to bytes per second: 524,288 bytes over 1000 ms gives
        // 524,288 B/s.
        long speed=rxBytes * 1000 / interval;
        DecimalFormat format=new DecimalFormat(".00");
        String showMsg;
        // Above 1,048,576 B/s the value is shown in MB: 2,621,440 gives "2.50MB/s ". Exactly
        // 1,048,576 falls through to KB and shows "1024.00KB/s ".
        if (speed > 1024 * 1024) {
            showMsg = format.format((speed * 1f) / (1024 * 1024))
                    + "MB/s ";
        } else {
            // The ".00" pattern prints no integer digit for values below 1, so 512 B/s formats as
            // ".50" and the "0" prefix makes "0.50KB/s "; 2,048 B/s gives "2.00KB/s ".
            if (speed < 1024) {
                showMsg = "0"
                        + format.format((speed * 1f) / 1024) + "KB/s ";
            } else {
                showMsg = format.format((speed * 1f) / 1024)+ "KB/s ";
            }
        }
        // Only a LoadingLayer can display the text; updates are discarded for any other layer
        // type.
        if(!TextUtils.isEmpty(showMsg) && this.maskLayer instanceof LoadingLayer) {
            ((LoadingLayer)maskLayer).setLoadingSpeed(showMsg);
        }
    }
}
