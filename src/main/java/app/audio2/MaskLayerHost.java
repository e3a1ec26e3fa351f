package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * The host side of a VIP mask layer, as the layer sees it: the video view and the album and buy
 * info it renders, and the events it reports back. Presenters implement it; the parts a
 * presenter does not need have defaults that do nothing.
 */
public interface MaskLayerHost {
    QYVideoView getVideoView();

    /**
     * The buy info of the current video; null when there is none.
     */
    BuyInfo getBuyInfo();

    PlayerAlbumInfo getAlbumInfo2();

    /**
     * Same as getAlbumInfo2.
     */
    default PlayerAlbumInfo getAlbumInfo() {
        return getAlbumInfo2();
    }

    /**
     * The layer has become visible.
     */
    void onVipShown();

    /**
     * The layer has shown its cast icon.
     */
    default void onCastIconShown() {
    }

    /**
     * The same report as onCastIconShown.
     */
    default void onCastIconShow() {
        onCastIconShown();
    }

    /**
     * Asks the host to render the layer again with current data.
     */
    default void refreshState() {
    }

    /**
     * Adds a view over the layer; by default nothing is added.
     */
    default void addCustomView(View view, RelativeLayout.LayoutParams params) {
    }

    /**
     * A view the layer hands to its host; goes to addCustomView.
     */
    default void addView(View view, RelativeLayout.LayoutParams params) {
        addCustomView(view, params);
    }

    /**
     * Lays out the mask wrapper view with the given parameters; layers that place their views
     * by it override this. Nothing by default.
     */
    default void layoutView(View maskWrapper, RelativeLayout.LayoutParams maskWrapperParams) {
    }
}
