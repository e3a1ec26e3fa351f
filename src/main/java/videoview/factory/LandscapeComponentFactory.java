/*
 * Builds the landscape controls of the video view (top, middle and bottom bars) plus its surface,
 * player model and presenter. Each public final get*Component method first asks VideoViewConfig
 * for a caller-supplied component. It returns that component as is when it is non-null and not the
 * default marker checked by BaseComponentHelper.isDefault; otherwise it falls back to the matching
 * protected create* method. Subclasses can override those create* methods, but the config check in
 * the final getters always runs first. The shared instance comes from ServiceManager, registered
 * under the path in the class annotation.
 */
package videoview.factory;

import app.locator.ServiceManager;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.BgSurfaceView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddleComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopComponent;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import player.microbottom.MicroBottomComponent;
import player.microbottom.MicroTopComponent;

/**
 * QiyiVideoView的横屏组件工厂
 */
@ServiceRegistration("iv/QYVideoView/component/factory")
public class LandscapeComponentFactory {

    /**
     * Looks the factory up in ServiceManager by class instead of constructing it, so callers get
     * whatever instance the service registry supplies for this class.
     */
    public static LandscapeComponentFactory getInstance() {
        return ServiceManager.getService(LandscapeComponentFactory.class);
    }

    public final ILandscapeComponentContract.ILandscapeTopComponent<?> getTopComponent(
            VideoViewConfig config, Activity activity, RelativeLayout rootView) {
        ILandscapeComponentContract.ILandscapeComponentView tmpTopComponent = config.getLandscapeTopComponent();

        // A null or default-marked config entry means no custom top bar, so the micro-aware
        // default is built. Any other value is cast, so it must implement ILandscapeTopComponent
        // or a ClassCastException is thrown here.
        if (null == tmpTopComponent || BaseComponentHelper.isDefault(tmpTopComponent)) {
            return createTopComponent(config, activity, rootView);
        } else {
            return (ILandscapeComponentContract.ILandscapeTopComponent<?>) tmpTopComponent;
        }
    }

    public final ILandscapeComponentContract.ILandscapeMiddleComponent<?> getMiddleComponent(VideoViewConfig config,
                                                           Activity activity, RelativeLayout rootView) {

        ILandscapeComponentContract.ILandscapeComponentView tmpMiddleComponent = config.getLandscapeMiddleComponent();
        // Same rule as the top bar, but the fallback here has no micro-mode variant.
        if (null == tmpMiddleComponent || BaseComponentHelper.isDefault(tmpMiddleComponent)) {
            return createMiddleComponent(config, activity, rootView);
        } else {
            return (ILandscapeComponentContract.ILandscapeMiddleComponent<?>) tmpMiddleComponent;
        }
    }

    public final ILandscapeComponentContract.ILandscapeBottomComponent<?> getBottomComponent(VideoViewConfig config,
            Activity activity, RelativeLayout rootView) {
        ILandscapeComponentContract.ILandscapeComponentView tmpBottomComponent = config.getLandscapeBottomComponent();
        // Same rule again; the built fallback depends on config.isMicroMode.
        if (null == tmpBottomComponent || BaseComponentHelper.isDefault(tmpBottomComponent)) {
            return createBottomComponent(config, activity, rootView);
        } else {
            return (ILandscapeComponentContract.ILandscapeBottomComponent<?>) tmpBottomComponent;
        }
    }

    public SurfaceView createSurfaceView(Context context) {
        return new BgSurfaceView(context);
    }

    /**
     * Final entry point; the model itself comes from the overridable createPlayerModel.
     */
    public final VideoPlayerModel getPlayerModel(Activity activity, QiyiVideoView view) {
        return createPlayerModel(activity, view);
    }

    public VideoPlayerPresenter createPlayerPresenter(Activity activity, boolean isSightDownload, QiyiVideoView videoView) {
        return new VideoPlayerPresenter(activity, isSightDownload, videoView);
    }

    protected ILandscapeComponentContract.ILandscapeTopComponent<?> createTopComponent(VideoViewConfig config, Activity activity,
            RelativeLayout rootView) {
        // Micro mode swaps in the compact top bar, and createBottomComponent makes the same
        // choice, so both bars follow the same flag.
        if (config.isMicroMode) {
            return new MicroTopComponent(activity, rootView);
        }
        return new LandscapeBaseTopComponent(activity, rootView);
    }

    protected ILandscapeComponentContract.ILandscapeMiddleComponent<?> createMiddleComponent(VideoViewConfig config,
            Activity activity, RelativeLayout rootView) {
        return new LandscapeBaseMiddleComponent(activity, rootView);
    }

    protected ILandscapeComponentContract.ILandscapeBottomComponent<?> createBottomComponent(VideoViewConfig config, Activity activity,
            RelativeLayout rootView) {
        if (config.isMicroMode) {
            return new MicroBottomComponent(activity, rootView);
        }
        return new LandscapeBaseBottomComponent(activity, rootView);
    }

    protected VideoPlayerModel createPlayerModel(Activity activity, QiyiVideoView videoView) {
        return new VideoPlayerModel(activity, videoView);
    }

}
