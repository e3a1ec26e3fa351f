/*
 * Assembles VideoViewConfig objects for the player from six panel builders, whose build results
 * are longs handed to the matching VideoViewConfig setters. createDefaultConfig and
 * createMicroConfig share the top, bottom, mask-layer and option-more helpers, so overriding one
 * of those protected methods changes both. They differ in three places: the micro config sets
 * isMicroMode, uses createLandscapeMiddleConfig with qiguan off instead of the qiguan-on variant,
 * and builds its gestures with initMicro instead of enableAll.
 */
package app.player4;

import app.locator.ServiceManager;

import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeGestureConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

@ServiceRegistration("iv/player/config/factory")
public class PlayerConfigFactory {

    /**
     * Lookup is delegated to ServiceManager, keyed by this class.
     */
    public static PlayerConfigFactory getInstance() {
        return ServiceManager.getService(PlayerConfigFactory.class);
    }

    public VideoViewConfig createDefaultConfig() {
        VideoViewConfig config = new VideoViewConfig();
        long landscapeTopConfig = createLandscapeTopConfig();
        long landscapeMiddleConfig = createLandscapeMiddleQiguanConfig();
        long landscapeBottomConfig = createLandscapeBottomConfig();
        long maskLayerConfig = createMaskLayerConfig();
        long optionMoreConfig = createOptionMoreConfig();
        long gestureConfig = createLandscapeGestureConfig();
        return config.landscapeTopConfig(landscapeTopConfig)
                .landscapeMiddleConfig(landscapeMiddleConfig)
                .landscapeBottomConfig(landscapeBottomConfig)
                .landscapeGestureConfig(gestureConfig)
                .optionMoreConfig(optionMoreConfig)
                .maskLayerConfig(maskLayerConfig);
    }

    public VideoViewConfig createMicroConfig() {
        VideoViewConfig config = new VideoViewConfig();
        // The flag is set directly on the new config before any panel values are attached.
        config.isMicroMode = true;
        long landscapeTopConfig = createLandscapeTopConfig();
        long landscapeMiddleConfig = createLandscapeMiddleConfig();
        long landscapeBottomConfig = createLandscapeBottomConfig();
        long maskLayerConfig = createMaskLayerConfig();
        long optionMoreConfig = createOptionMoreConfig();
        // Built inline, so overriding createLandscapeGestureConfig has no effect on the micro
        // config.
        long gestureConfig = new LandscapeGestureConfigBuilder().initMicro().build();
        return config.landscapeTopConfig(landscapeTopConfig)
                .landscapeMiddleConfig(landscapeMiddleConfig)
                .landscapeBottomConfig(landscapeBottomConfig)
                .landscapeGestureConfig(gestureConfig)
                .optionMoreConfig(optionMoreConfig)
                .maskLayerConfig(maskLayerConfig);
    }

    /**
     * Every bottom-bar control named in the chain is switched on.
     */
    protected long createLandscapeBottomConfig() {
        return new LandscapeBottomConfigBuilder()
                .seekBar(true)
                .pauseOrStart(true)
                .next(true)
                .positionAndDuration(true)
                .bitStream(true)
                .subtitle(true)
                .audioTrack(true)
                .onlyYou(true)
                .build();
    }

    protected long createLandscapeGestureConfig() {
        return new LandscapeGestureConfigBuilder()
                .enableAll()
                .build();
    }

    /**
     * Back button shown, cast icon hidden.
     */
    protected long createMaskLayerConfig() {
        return new MaskLayerConfigBuilder()
                .back(true)
                .castIcon(false)
                .build();
    }

    /**
     * pipMode is true only when both SpeakerPreferences.getPipCloudSwitch and
     * PictureInPictureUtils.isPipSupported return true; both are read afresh on each call, so each
     * new config reflects their current values.
     */
    protected long createLandscapeMiddleConfig() {
        return new LandscapeMiddleConfigBuilder()
                .lockScreenOrientation(false)
                .pipMode(SpeakerPreferences.getPipCloudSwitch(QyContext.getAppContext(), false) && PictureInPictureUtils.isPipSupported())
                .qiguan(false)
                .build();
    }

    /**
     * Identical to createLandscapeMiddleConfig except that qiguan is true; only
     * createDefaultConfig uses it.
     */
    protected long createLandscapeMiddleQiguanConfig() {
        return new LandscapeMiddleConfigBuilder()
                .lockScreenOrientation(false)
                .pipMode(SpeakerPreferences.getPipCloudSwitch(QyContext.getAppContext(), false) && PictureInPictureUtils.isPipSupported())
                .qiguan(true)
                .build();
    }

    /**
     * Only autoSkip is switched on; brightness, auto-off and cycle play are off.
     */
    protected long createOptionMoreConfig() {
        return new OptionMoreConfigBuilder()
                .brightness(false)
                .autoOff(false)
                .autoSkip(true)
                .cycleplay(false)
                .build();
    }

    /**
     * Back, more-options, title and dolby are on; sysInfo is off.
     */
    protected long createLandscapeTopConfig() {
        return new LandscapeTopConfigBuilder()
                .back(true)
                .optionMore(true)
                .sysInfo(false)
                .title(true)
                .dolby(true)
                .build();
    }
}
