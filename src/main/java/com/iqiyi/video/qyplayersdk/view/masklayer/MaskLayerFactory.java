/*
 * Every call builds a new MobileNetworkTipLayer, whatever parent, config or status is passed.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;

import app.networktip.MobileNetworkTipLayer;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;

public class MaskLayerFactory {
   public AbsPelraVoLayer createMaskLayer(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 status) {
       return new MobileNetworkTipLayer(parentView, config, status);
   }
}
