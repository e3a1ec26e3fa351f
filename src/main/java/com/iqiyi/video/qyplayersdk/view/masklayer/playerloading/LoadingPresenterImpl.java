/*
 * Runs the player loading mask and supplies it with a live download speed. The constructor
 * registers itself as the given layer's presenter and creates a TrafficSpeedHandler on the main
 * looper. show() displays the layer and starts one-second sampling, while hide() and release()
 * stop the sampling. Each sample reaches onSpeedUpdate, which turns bytes per interval into text
 * such as "1.50KB/s " and passes it on only when the layer is a PlayerLoadingLayer. A back tap on
 * the layer returns through onLayerTypeChanged and is forwarded to the InteractInfo listener, if
 * one is set.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import java.text.DecimalFormat;

public class LoadingPresenterImpl extends AbsMaskLayerPresenter<LoadingPresenter>
                                        implements LoadingPresenter,
                                        TrafficSpeedHandler.SpeedListener {

    private InteractInfo listener;
    private QYVideoView videoView;
    private TrafficSpeedHandler speedMonitor;

    public LoadingPresenterImpl(AbsPelraVoLayer layer, QYVideoView qyVideoView){
        this.maskLayer = layer;
        this.videoView = qyVideoView;
        this.maskLayer.setPresenter(this);
        // Bound to the main looper, so onSpeedUpdate runs on the UI thread and can update views
        // directly.
        this.speedMonitor = new TrafficSpeedHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void onLayerTypeChanged(int layerType) {
        if(listener != null) {
            listener.setInteractType(layerType);
        }
    }

    @Override
    public LoadingPresenter getView() {
        return this;
    }

    @Override
    public void onSpeedUpdate(long receivedBytes, long intervalMs) {
        // Scales the byte count to one second, so 3000 bytes over 2000 ms gives 1500 bytes per
        // second.
        long speedBytesPerSecond = receivedBytes * 1000 / intervalMs;
        String speedStr = "";
        DecimalFormat format = new DecimalFormat(".00");
        // Switches to MB only above exactly 1 MiB per second; 1048576 bytes per second still shows
        // as "1024.00KB/s ".
        if(speedBytesPerSecond > 1048576L){
            speedStr = format.format(speedBytesPerSecond * 1.f / 1024.f / 1024.f) + "MB/s ";
        } else {
            // The ".00" pattern prints no integer digit below one, so a "0" is prefixed: 512 bytes
            // per second gives ".50" and becomes "0.50KB/s ", while 1536 gives "1.50KB/s ".
            speedStr = (speedBytesPerSecond < 1024L ? "0" : "") + format.format(speedBytesPerSecond * 1.f / 1024.f) + "KB/s ";
        }
        if (!TextUtils.isEmpty(speedStr) && (maskLayer instanceof PlayerLoadingLayer)) {
            ((PlayerLoadingLayer) maskLayer).setLoadingSpeed(speedStr);
        }
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
            speedMonitor.stopMonitoring();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void setListener(InteractInfo listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
            // The first reading arrives one second after the layer shows, and until then the layer
            // keeps its default text.
            speedMonitor.startMonitoring(1000);
        }
    }

    @Override
    public void release() {
        if (maskLayer != null) {
            maskLayer.hide();
            maskLayer.release();
        }
        // Stops sampling even when no layer is attached, and drops the listener so later taps are
        // no longer forwarded.
        speedMonitor.stopMonitoring();
        listener = null;
    }
}
