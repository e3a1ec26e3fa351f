/*
 * Drives the danmaku settings panel: four seek bars with step buttons for opacity, font size,
 * speed and display range, plus a mask toggle. Each control reads the current value from the
 * config returned by DanmakuService and maps it through a SettingScale. It then writes the new
 * value back and calls syncWithSettings, so all bars and labels are redrawn from the config. A
 * SettingScale converts between config values and seek bar progress: LinearScale offsets by a
 * minimum, and StepScale snaps to a fixed list of levels. DanmakuMaskManager creates the panel,
 * supplies the mask visibility and the presenter for the back button, and calls show and hide.
 */
package danmaku.settings;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;
import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import video.player.PlaybackControl;

import java.util.concurrent.atomic.AtomicReference;

public class DanmakuSettingView implements SettingPanel, SeekBar.OnSeekBarChangeListener {

    /**
     * The scale for the opacity of danmaku.
     */
    private static final SettingScale opacityScale = new LinearScale(10, 100, 20);
    /**
     * The scale for the font size of danmaku.
     */
    private static final AtomicReference<StepScale> fontSizeScale = new AtomicReference<>(new StepScale(3,
            // fixed sizes
            new Level(36, "小"),
            new Level(38, "标准"),
            new Level(42, "大"),
            new Level(48, "很大")
    ));
    /**
     * The scale for the speed of danmaku.
     */
    private static final SettingScale speedScale = new StepScale(4,
            new Level(4, "很慢"),
            new Level(8, "慢"),
            new Level(12, "标准"),
            new Level(16, "快"),
            new Level(20, "很快")
    );
    /**
     * The scale of display range
     */
    private static final SettingScale zoomScale = new LinearScale(20, 100, 20);
    private final DanmakuMaskManager owner;
    private final View root;
    private final SeekBar opacitySeekBar;
    private final TextView opacityText;
    private final SeekBar fontSizeSeekBar;
    private final TextView fontSizeText;
    private final SeekBar speedSeekBar;
    private final TextView speedText;
    private final SeekBar zoomSeekBar;
    private final TextView zoomText;
    private final View maskRow;
    private final View maskToggle;
    private final View maskTapArea;

    /**
     * Inflates the layout straight into the container and looks up every control by id, so the
     * layout chosen by getLayoutId must contain all of them.
     */
    public DanmakuSettingView(ViewGroup container, DanmakuMaskManager owner) {
        this.owner = owner;
        LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container);
        View touchZone = container.findViewById(ViewIds.danmaku_setting_touch_area);
        root = container.findViewById(ViewIds.danmaku_setting_panel);
        opacitySeekBar = (SeekBar) root.findViewById(ViewIds.danmaku_opacity_seekbar);
        opacityText = container.findViewById(ViewIds.danmaku_opacity_text);
        fontSizeSeekBar = (SeekBar) root.findViewById(ViewIds.danmaku_font_size_seekbar);
        fontSizeText = container.findViewById(ViewIds.danmaku_font_size_text);
        speedSeekBar = (SeekBar) root.findViewById(ViewIds.danmaku_speed_seekbar);
        speedText = container.findViewById(ViewIds.danmaku_speed_text);
        zoomSeekBar = (SeekBar) root.findViewById(ViewIds.danmaku_zoom_seekbar);
        zoomText = container.findViewById(ViewIds.danmaku_zoom_text);
        maskRow = container.findViewById(ViewIds.danmaku_mask_row);
        maskToggle = container.findViewById(ViewIds.danmaku_mask_toggle);
        maskTapArea = container.findViewById(ViewIds.danmaku_mask_tap_area);

        opacitySeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        zoomSeekBar.setOnSeekBarChangeListener(this);

        maskToggle.setOnClickListener(this::onMaskToggleClick);
        maskTapArea.setSoundEffectsEnabled(false);
        maskTapArea.setOnClickListener(this::onMaskTapped);

        // Mask row visibility is decided once, at construction, and is not rechecked on show.
        if (owner.isMaskEnabled()) {
            maskRow.setVisibility(View.VISIBLE);
        } else {
            maskRow.setVisibility(View.GONE);
        }
        // The toggle's initial selection and its accessibility text both come from the config's
        // isSeeking flag.
        updateToggleDescription(DanmakuService.getInstance().getConfig().isSeeking());
        maskToggle.setSelected(DanmakuService.getInstance().getConfig().isSeeking());


        // The touch area consumes every touch, so touches there do not reach views beneath the
        // panel.
        touchZone.setOnTouchListener(DanmakuSettingView::consumeTouch);
        // A click on the panel root that no child handles hides the panel.
        root.setOnClickListener(this::onPanelClick);

        View opacityDown = root.findViewById(ViewIds.danmaku_opacity_down);
        View opacityUp = root.findViewById(ViewIds.danmaku_opacity_up);
        opacityDown.setOnClickListener(this::decreaseOpacity);
        opacityUp.setOnClickListener(this::increaseOpacity);

        View fontSizeDown = root.findViewById(ViewIds.danmaku_font_size_down);
        View fontSizeUp = root.findViewById(ViewIds.danmaku_font_size_up);
        fontSizeDown.setOnClickListener(this::decreaseFontSize);
        fontSizeUp.setOnClickListener(this::increaseFontSize);

        View speedDown = root.findViewById(ViewIds.danmaku_speed_down);
        View speedUp = root.findViewById(ViewIds.danmaku_speed_up);
        speedDown.setOnClickListener(this::decreaseSpeed);
        speedUp.setOnClickListener(this::increaseSpeed);

        View zoomDown = root.findViewById(ViewIds.danmaku_zoom_down);
        View zoomUp = root.findViewById(ViewIds.danmaku_zoom_up);
        zoomDown.setOnClickListener(this::decreaseZoom);
        zoomUp.setOnClickListener(this::increaseZoom);

        // bind pingbacks
        final TrackParams ps = TrackConstants.playerDanmaku;
        // Each step button gets tracking params built from the shared playerDanmaku params, with
        // its own seat and page, and these are bound to that button.
        ps.copyWithRseat("alpha_left").setPage("透明度调低").report(opacityDown);
        ps.copyWithRseat("alpha_right").setPage("透明度调高").report(opacityUp);
        ps.copyWithRseat("font_left").setPage("字号调小").report(fontSizeDown);
        ps.copyWithRseat("font_right").setPage("字号调大").report(fontSizeUp);
        ps.copyWithRseat("speed_left").setPage("速度调慢").report(speedDown);
        ps.copyWithRseat("speed_right").setPage("速度调快").report(speedUp);
        ps.copyWithRseat("area_left").setPage("显示区域调小").report(zoomDown);
        ps.copyWithRseat("area_right").setPage("显示区域调大").report(zoomUp);


        View settings = root.findViewById(ViewIds.danmaku_setting_back);
        // The back button hides this panel and, when the owner has a presenter, asks it to show
        // right panel 5.
        settings.setOnClickListener(v -> onSettingsClick(owner, v));
        ps.copyWithRseat("back").report(settings);
    }

    /**
     * Reads the value through getSpeed, moves it one speed level up and writes it with setVolume;
     * the speed seek bar uses the same getter and setter pair. Example: 12 becomes 16, and 20
     * stays 20 at the top level.
     */
    private void increaseSpeed(View ignored) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int speed = config.getSpeed();
        config.setVolume(speedScale.getNextValue(speed));
        syncWithSettings(config);
    }

    /**
     * Example: 4 stays 4 at the bottom level. A value between levels snaps first, so 10 snaps to
     * 12 (index 2) and then steps down to 8.
     */
    private void decreaseSpeed(View ignored) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int speed = config.getSpeed();
        config.setVolume(speedScale.getPreviousValue(speed));
        syncWithSettings(config);
    }

    /**
     * Font size is read with getProgress and written with setPlaybackSpeed with a second argument
     * of 24, the same pair the font seek bar uses. Example: 38 becomes 42, and 48 stays 48.
     */
    private void increaseFontSize(@NonNull View view) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int fontSize = config.getProgress();
        config.setPlaybackSpeed(getSizeScale().getNextValue(fontSize), 24);
        syncWithSettings(config);
    }

    /**
     * State and content descriptions are set only on API 30 and above, where setStateDescription
     * exists; on older versions this method does nothing.
     */
    private void updateToggleDescription(boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            maskToggle.setStateDescription(isChecked ? "checked" : "unchecked");
            maskToggle.setContentDescription(isChecked ? "关闭自动避让人像" : "打开自动避让人像");
        }
    }

    /**
     * Each bar gets its max before its progress, because SeekBar clamps progress to the current
     * max. Each label is taken from the bar's progress after that clamp. Example: an opacity of 50
     * read through getVolume gives progress 40 and the label 50%.
     */
    private void syncWithSettings(@NonNull PlaybackControl config) {
        opacitySeekBar.setMax(opacityScale.getMax());
        opacitySeekBar.setProgress(opacityScale.valueToProgress(config.getVolume()));
        opacityText.setText(opacityScale.getLabel(opacitySeekBar.getProgress()));
        fontSizeSeekBar.setMax(getSizeScale().getMax());
        fontSizeSeekBar.setProgress(getSizeScale().valueToProgress(config.getProgress()));
        fontSizeText.setText(getSizeScale().getLabel(fontSizeSeekBar.getProgress()));
        speedSeekBar.setMax(speedScale.getMax());
        speedSeekBar.setProgress(speedScale.valueToProgress(config.getSpeed()));
        speedText.setText(speedScale.getLabel(speedSeekBar.getProgress()));
        zoomSeekBar.setMax(zoomScale.getMax());
        zoomSeekBar.setProgress(zoomScale.valueToProgress(config.getScale()));
        zoomText.setText(zoomScale.getLabel(zoomSeekBar.getProgress()));
    }

    /**
     * Returns whatever font scale the AtomicReference currently holds.
     */
    public static StepScale getFontSizeScale() {
        return fontSizeScale.get();
    }

    private SettingScale getSizeScale() {
        return fontSizeScale.get();
    }

    /**
     * Tablets get their own layout resource, and both layouts must define the same view ids.
     */
    private int getLayoutId() {
        return DeviceFeatures.isTabletLayout() ? LayoutIds.danmaku_setting_tablet : LayoutIds.danmaku_setting;
    }

    /**
     * Writes the inverse of the current selection to the config with setLocked before flipping the
     * selection, so the config and the toggle end in the same state. An event is reported only
     * when the toggle turns on.
     */
    private void onMaskToggleClick(View t) {
        DanmakuService.getInstance().getConfig().setLocked(!t.isSelected());
        t.setSelected(!t.isSelected());
        updateToggleDescription(t.isSelected());
        if (t.isSelected()) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPlayMode(PlayerLauncher.getPlayMode())
                    .setBlock("damu_set_page")
                    .setRseat("damu_set_on"), false);
        }
    }

    /**
     * The tap area has sound effects disabled, so forwarding with performClick plays one click
     * sound from the toggle and runs the same handler.
     */
    private void onMaskTapped(View v) {
        maskToggle.performClick();
    }

    /**
     * Display range is read with getScale and written with setProgress, the same pair the zoom
     * seek bar uses. Example: 40 becomes 20, and 30 also becomes 20 because the result is clamped
     * at the minimum.
     */
    private void decreaseZoom(View v) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int zoom = config.getScale();
        config.setProgress(zoomScale.getPreviousValue(zoom));
        syncWithSettings(config);
    }

    /**
     * Example: 80 becomes 100, and 90 also becomes 100 because the result is capped at the
     * maximum.
     */
    private void increaseZoom(View v) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int zoom = config.getScale();
        config.setProgress(zoomScale.getNextValue(zoom));
        syncWithSettings(config);
    }

    /**
     * The panel hides first, whether or not a presenter is found.
     */
    private void onSettingsClick(@Nullable DanmakuMaskManager owner, @NonNull View v) {
        hide();
        if (owner != null) {
            IVideoPlayerContract.Presenter p = owner.getPresenter();
            if (p != null) {
                p.requestShowRightPanel(5);
            }
        }
    }

    /**
     * Returning true marks every touch as handled.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void onPanelClick(View v) {
        hide();
    }

    /**
     * Opacity is read with getVolume and written with setAlpha, the same pair the opacity seek bar
     * uses. Example: 30 becomes 10, and 20 also becomes 10 because the result is clamped at the
     * minimum.
     */
    private void decreaseOpacity(@NonNull View ignored) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int opacity = config.getVolume();
        config.setAlpha(opacityScale.getPreviousValue(opacity));
        syncWithSettings(config);
    }

    /**
     * Example: 90 becomes 100, and 100 stays 100.
     */
    private void increaseOpacity(@NonNull View v) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int opacity = config.getVolume();
        config.setAlpha(opacityScale.getNextValue(opacity));
        syncWithSettings(config);
    }

    /**
     * Example: 42 becomes 38 and 36 stays 36, while 40 first snaps to 42 and then steps down to
     * 38.
     */
    private void decreaseFontSize(@NonNull View view) {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        int fontSize = config.getProgress();
        config.setPlaybackSpeed(getSizeScale().getPreviousValue(fontSize), 24);
        syncWithSettings(config);
    }


    @Override
    public void hide() {
        // Only visibility changes; the inflated views and their listeners stay, so show can reuse
        // them.
        root.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == opacitySeekBar) {
            opacityText.setText(opacityScale.getLabel(progress));
        } else if (seekBar == fontSizeSeekBar) {
            fontSizeText.setText(getSizeScale().getLabel(progress));
        } else if (seekBar == speedSeekBar) {
            speedText.setText(speedScale.getLabel(progress));
        } else if (seekBar == zoomSeekBar) {
            zoomText.setText(zoomScale.getLabel(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        if (seekBar == opacitySeekBar) {
            int v = opacityScale.progressToValue(progress);
            config.setAlpha(v);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPlayMode(PlayerLauncher.getPlayMode())
                    .setBlock("danmu_setting")
                    .setRseat("set_opacity_" + config.getVolume()), false);
        } else if (seekBar == fontSizeSeekBar) {
            int v = getSizeScale().progressToValue(progress);
            config.setPlaybackSpeed(v, 24);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPlayMode(PlayerLauncher.getPlayMode())
                    .setBlock("danmu_setting")
                    .setRseat("set_size_" + config.getProgress()), false);
        } else if (seekBar == speedSeekBar) {
            int v = speedScale.progressToValue(progress);
            config.setVolume(v);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPlayMode(PlayerLauncher.getPlayMode())
                    .setBlock("danmu_setting")
                    .setRseat("set_speed_" + config.getSpeed()), false);
        } else if (seekBar == zoomSeekBar) {
            int v = zoomScale.progressToValue(progress);
            config.setProgress(v);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPlayMode(PlayerLauncher.getPlayMode())
                    .setBlock("danmu_setting")
                    .setRseat("set_zoom_" + config.getScale()), false);
        }
        syncWithSettings(config);
    }

    @Override
    public void show() {
        // Reports that the panel was shown, makes it visible and refreshes every bar from the
        // config, so values changed elsewhere are shown.
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock("danmu_setting"));
        root.setVisibility(View.VISIBLE);
        syncWithSettings(DanmakuService.getInstance().getConfig());
    }

    /**
     * Progress is a seek bar position from 0 to getMax, and a value is what the config stores.
     * getLabel takes a progress, not a value.
     */
    public interface SettingScale {
        int progressToValue(int progress);

        int valueToProgress(int value);

        int getMax();

        int getPreviousValue(int current);

        int getNextValue(int current);

        String getLabel(int progress);
    }

    /**
     * One selectable level of a StepScale; StepScale reads these fields directly.
     */
    public static class Level {
        private final int value;
        private final String label;

        public Level(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Maps the values min to max linearly onto progress 0 to max minus min. The step buttons move
     * by step but clamp to the bounds, so values are not forced onto the step grid.
     */
    private static class LinearScale implements SettingScale {
        private final int min;
        private final int max;
        private final int step;

        private LinearScale(int min, int max, int step) {
            this.min = min;
            this.max = max;
            this.step = step;
        }

        @Override
        public int progressToValue(int progress) {
            return progress + min;
        }

        @Override
        public int valueToProgress(int value) {
            return value - min;
        }

        public int getMax() {
            return max - min;
        }

        public int getPreviousValue(int value) {
            return Math.max(value - step, min);
        }

        public int getNextValue(int value) {
            return Math.min(value + step, max);
        }

        @Override
        public String getLabel(int value) {
            // Takes a progress and adds min back, so for opacity a progress of 40 reads 50%.
            return value + min + "%";
        }
    }

    /**
     * Snaps values to a fixed list of levels spread evenly over progress 0 to 100. Levels must be
     * in ascending order for findLevelIndex, and steps must equal the level count minus one so
     * that progress 100 lands on the last level.
     */
    public static class StepScale implements SettingScale {
        private final float stepPercent;
        private final Level[] levels;

        public StepScale(int steps, @NonNull Level... levels) {
            // Example: 3 steps give 33.33 progress per level.
            this.stepPercent = 100f / steps;
            this.levels = levels;
        }

        /**
         * Returns the nearest level index: an exact match first, otherwise the nearer of the two
         * neighbours, with a tie at the integer midpoint going to the upper one. A value below the
         * first level gives 0, and one above the last level gives the last index. Example with 36,
         * 38, 42, 48: 39 gives 1, 40 gives 2, 50 gives 3.
         */
        private int findLevelIndex(int value) {
            int i = 0;
            for (; i < levels.length; i++) {
                final Level level = levels[i];
                if (level.value == value) return i;
                if (level.value > value) {
                    if (i == 0) {
                        return i;
                    }
                    if (((level.value + levels[i - 1].value) / 2) > value) {
                        return Math.max(i - 1, 0);
                    } else {
                        return i;
                    }
                }
            }
            return levels.length - 1;
        }

        /**
         * Example: progress 67 divided by 33.33 is 2.01, and adding 0.5 then truncating gives
         * index 2.
         */
        private int toStepIndex(int progress) {
            // when converting the percentage back to index: add 0.5 to round to nearest
            return (int) ((progress / stepPercent) + 0.5F);
        }

        @Override
        public int progressToValue(int progress) {
            // Clamping to 0..100 keeps the computed index inside the levels array.
            int p = Math.max(Math.min(progress, 100), 0);
            return levels[toStepIndex(p)].value;
        }

        /**
         * Example: font value 42 is index 2, and 2 * 33.33 + 0.5 truncates to 67.
         */
        @Override
        public int valueToProgress(int value) {
            // when converting the index into the progress: add 0.5 to round to nearest
            return (int) (findLevelIndex(value) * stepPercent + 0.5F);
        }

        public int getMax() {
            return 100;
        }

        /**
         * Snaps to the nearest level first, then moves one level down, stopping at the first
         * level.
         */
        public int getPreviousValue(int value) {
            int current = findLevelIndex(value);
            return levels[Math.max(0, current - 1)].value;
        }

        /**
         * Snaps to the nearest level first, then moves one level up, stopping at the last level.
         */
        public int getNextValue(int value) {
            int current = findLevelIndex(value);
            return levels[Math.min(levels.length - 1, current + 1)].value;
        }

        @Override
        public String getLabel(int progress) {
            int p = Math.max(Math.min(progress, 100), 0);
            return levels[toStepIndex(p)].label;
        }
    }
}
