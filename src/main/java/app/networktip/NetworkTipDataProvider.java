/*
 * Supplies the network tip layer with album info, video info and flow flags; the layer takes it
 * from its presenter's view and reads it while rendering.
 */
package app.networktip;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

public interface NetworkTipDataProvider {
    public void resetStatus();

    public boolean isForceIgnoreFlow();

    public boolean isFlowLimited();

    public IMaskLayerDataSource getDataSource();

    /**
     * @return {@link PlayerAlbumInfo}
     */
    public PlayerAlbumInfo getAlbumInfo3();

    /**
     * @return {@link PlayerVideoInfo}
     */
    public PlayerVideoInfo getVideoInfo2();
}
