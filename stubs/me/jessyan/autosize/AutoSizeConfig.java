/*
 * Stand-in for the AndroidAutoSize library's AutoSizeConfig (the library is not served to this
 * build). It keeps the design size and options and measures the screen on init; AutoSizeCompat
 * applies the resulting density.
 */
package me.jessyan.autosize;

import android.app.Application;

import me.jessyan.autosize.utils.ScreenUtils;

public final class AutoSizeConfig {

    /**
     * Supplies the screen size in pixels instead of ScreenUtils.
     */
    public interface IScreenSizeFactory {
        int screenWidth(int orientation);

        int screenHeight(int orientation);
    }

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private Application application;
    private int designWidthInDp;
    private int designHeightInDp;
    private boolean log;
    private boolean baseOnWidth = true;
    private boolean useDeviceSize;
    private boolean excludeFontScale;
    private IScreenSizeFactory screenSizeFactory;
    private AutoSizeChangeSupport changeSupport;
    private int screenWidth;
    private int screenHeight;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Measures the screen; call after the options are set.
     */
    public AutoSizeConfig init(Application application) {
        // Unlike the library's init, this one reads no design size from manifest meta-data and
        // registers no activity callbacks; it only keeps the application and measures the screen.
        this.application = application;
        int orientation = application.getResources().getConfiguration().orientation;
        if (screenSizeFactory != null) {
            screenWidth = screenSizeFactory.screenWidth(orientation);
            screenHeight = screenSizeFactory.screenHeight(orientation);
        } else {
            int[] size = ScreenUtils.getScreenSize(application);
            screenWidth = size[0];
            screenHeight = size[1];
        }
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setScreenSizeFactory(IScreenSizeFactory screenSizeFactory) {
        this.screenSizeFactory = screenSizeFactory;
        return this;
    }

    public AutoSizeConfig setChangeSupport(AutoSizeChangeSupport changeSupport) {
        this.changeSupport = changeSupport;
        return this;
    }

    public AutoSizeChangeSupport getChangeSupport() {
        return changeSupport;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    public boolean isLog() {
        return log;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public boolean isUseDeviceSize() {
        return useDeviceSize;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Always the full measured height; the library subtracts the status bar height here when
     * useDeviceSize is false.
     */
    public int getScreenHeight() {
        return screenHeight;
    }
}
