/*
 * Binding contract that the mask layer implements and that ZenviNexPresenter calls to push player
 * info and tip data into it.
 */
package zenvinex;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import error.AppDownloadTipLayerData;

public interface ZenviNexView {

    /**
     * 绑定PlayerInfo对象
     */
    void bindPlayerInfo(PlayerInfo playerInfo);

    /**
     * 绑定AppDownloadTipLayerData对象
     */
    void bindTipData(AppDownloadTipLayerData data);
}
