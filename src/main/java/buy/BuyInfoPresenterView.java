package buy;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;

/**
 * The buy info layer as its presenter exposes it. The layer only renders the buy info and
 * follows show and hide, so the picture-in-picture, split screen, size and activity events
 * default to doing nothing.
 */
public interface BuyInfoPresenterView extends MaskLayerView {

    @Override
    default void onAnimationUpdate(boolean isAnimation, int width, int height) {
    }

    @Override
    default void onOutPipShow() {
    }

    @Override
    default void onSplitScreenAnimationStart(boolean isSplitViewShow) {
    }

    @Override
    default void onActivityPause() {
    }

    @Override
    default void onActivityResume() {
    }

    @Override
    default void updateParentView(ViewGroup parentView, RelativeLayout container) {
    }

    @Override
    default void onSplitScreenModeCloseAnimationEnd() {
    }

    @Override
    default void onInPipShow() {
    }

    @Override
    default void onScreenSizeChanged(boolean isFullScreen, int rotate, int screenType) {
    }
}
