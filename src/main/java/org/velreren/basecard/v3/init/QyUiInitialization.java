/*
 * Sets up the card framework's styling engine while the object is being constructed. It first
 * sends the UI library's logs to the click-stat logger, then tries to load the native CSS layout
 * library. It then builds a ThemeInitialization from four parts and hands it to StyleManager along
 * with debug, config and device callbacks. The four parts are a packaged-file fallback, a parser
 * that attaches a CssLayout and an AppTheme wrapper to each parsed Theme2, a network requester,
 * and a disk source that can return a stub theme. It also installs a dispatcher factory and the
 * clinic exception and suspicious-info handlers. The native layout path is only usable when the
 * library loaded, the cloud switch was on at construction time, and the host is not a plugin
 * environment.
 */
package org.velreren.basecard.v3.init;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.soloader.SoLoader;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyui.res.AbsResRequest;
import com.velreren.qyui.res.CssQosReporter;
import com.velreren.qyui.res.DefaultConfigStore;
import com.velreren.qyui.res.Res;
import com.velreren.qyui.res.ResBytesSource;
import com.velreren.qyui.res.ResFallback;
import com.velreren.qyui.res.ResVersion;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.utils.Logger2;

import app.theme.ResThemeParser;
import app.theme.Theme2;
import app.theme.ThemeInitialization;

import app.common.CssConfig;
import app.common.DebugFlags;
import app.common.DeviceInfo;
import app.common.TaskPoster;

import app.clinic.ClinicHandlerProvider;
import app.clinic.ClinicReporter;
import app.clinic.ExceptionHandler2;
import app.clinic.SuspiciousHandler;

import style.StyleManager;
import theme.ThemeParser;

import dispatch.DispatcherFactory;
import dispatch.DispatcherHolder;

import java.io.File;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.core.LocalCssLayoutManager;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBaseModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.CssLayoutParser;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.AppTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.taskmanager.TaskManager;

import debug.DebugState;
import app.error.ErrorReporter;
import app.io.FileUtils;
import prefs.PreferenceAccess;
import request.RequestSender;
import logging.ClickStatLogger;
import executor.ExecutorFactory;

public class QyUiInitialization {
    /**
     * Passed to loadLibrary in the constructor; whether that load succeeds becomes
     * isCssLayoutSoLibraryLoadSuccess.
     */
    private static final String CSS_LAYOUT_MANAGER_LIBRARY_NAME = "css-layout-manager";
    public static final String CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK";
    private static final String TAG = " QyUiInitialization ";

    /**
     * Both flags are assigned once in the constructor and read on every call to
     * isLocalCssLayoutManagerEnabled, so changing the switch after construction does not affect
     * them.
     */
    private boolean isCssLayoutSoLibraryLoadSuccess;
    private boolean isCssLayoutSwitchOpen;

    /**
     * Template with two %s slots, filled with the resource name and then its version. The disk
     * source returns it only after the native layout manager has loaded its file. The resulting
     * Java-side theme therefore has empty csses, empty layouts and empty dark/light global maps,
     * plus fixed font-weight entries.
     */
    private static final String EMPTY_THEME = "{\"code\": 0," +
            "\"data\": {" +
            "\"name\": \"%s\"," +
            "\"version\": \"%s\"," +
            "\"csses\": {}," +
            "\"layouts\": {}," +
            "\"globalCsses\": {\"dark\":{}, \"light\":{}}," +
            "\"other\": {" +
            "\"font\": {" +
            "\"MEIZU\": \"font-weight:600\"," +
            "\"OPPO\": \"font-weight:600\"," +
            "\"HUAWEI\": \"font-weight:600\"" +
            "}" +
            "}" +
            "}" +
            "}";
    // prefix added to QYUI log tags
    private static final String TAG_PRE = "_QYUI_";
    /**
     * Module name passed as the first argument to each ClickStatLogger call made by the printer in
     * initUILog.
     */
    private static final String QYUI_XLOG_MODULE = "CARD";
    /**
     * Every printer method reads this field on each call. It starts true, and the constructor
     * replaces it with the CARD_XLOG_ENABLE switch value right after the library load.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean logOpen = true;

    /**
     * Passes raw id 0, so the fallback reads the built-in layout asset by name instead of a raw
     * resource.
     */
    public QyUiInitialization(@NonNull Context context) {
        this(context, LayoutLoader.getBuiltInLayoutName(), LayoutLoader.getBuiltInLayoutVersion(), 0);
    }

    /**
     * A non-zero fallBackRawId makes the fallback read that raw resource; passing 0 behaves like
     * the one-argument constructor.
     */
    public QyUiInitialization(@NonNull Context context, int fallBackRawId) {
        this(context, LayoutLoader.getBuiltInLayoutName(), LayoutLoader.getBuiltInLayoutVersion(), fallBackRawId);
    }

    /**
     * Order matters here. The printer is installed first, then the library flag and switch flags
     * are set, and only then is CssLayoutParser told whether native layouts are enabled. The
     * anonymous classes below read these fields later, when the style engine calls them.
     */
    private QyUiInitialization(@NonNull Context context, final String themeFallBackName, final String themeFallBackVersion, final int fallBackRawId) {
        initUILog();
        isCssLayoutSoLibraryLoadSuccess = loadLibrary(CSS_LAYOUT_MANAGER_LIBRARY_NAME);
        isCssLayoutSwitchOpen = CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_RESOURCE_OPTMIZE_ENABLED);
        logOpen = CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_XLOG_ENABLE);
        // Pushes the enablement computed at this moment; the disk source and CssConfig recompute
        // it each time they are called.
        CssLayoutParser.setLocalCssLayoutManagerEnabled(isLocalCssLayoutManagerEnabled());

        // Keeps the constructor's context exactly as passed, for use by the parser and the disk
        // source.
        final Context application = context;
        // Supplies theme bytes when other sources fail. The name and version come from the
        // constructor arguments, and the bytes come from the packaged raw resource or asset.
        ResFallback fallback = new ResFallback() {
            @NonNull
            @Override
            public String getName() {
                return themeFallBackName;
            }

            @Override
            public byte[] fallback() {
                // Times the read and reports success only for a non-empty array. A null or
                // zero-length result is reported as a failure but is still returned as is.
                try {
                    long t = System.currentTimeMillis();
                    byte[] loadedFile = null;
                    CardLogger.logRemote(CARD_FRAMEWORK_TAG, TAG, "Local Layout from fallBackRawId");

                    loadedFile = getPackageInternalCssData(fallBackRawId);

                    long cost = System.currentTimeMillis() - t;
                    if (loadedFile != null && loadedFile.length > 0) {
                        CssQosReporter.reportInternalSuccess("base_layout", cost, "1");
                    } else {
                        CssQosReporter.reportInternalFailure("base_layout", cost, "",
                                "1");
                    }
                    return loadedFile;
                } catch (RuntimeException e) {
                    if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                        throw e;
                    } else {
                        CardLogger.logError(TAG, e);
                    }
                }
                return null;
            }

            @NonNull
            @Override
            public ResVersion getVersion() {
                return new ResVersion(themeFallBackVersion);
            }
        };
        // Runs the base theme parse, then builds a CssLayout from the same CssModel.
        ResThemeParser parser = new ResThemeParser() {
            @Override
            public Theme2 onParse(String name, String version, CssModel model, boolean useNativeCss) {
                Theme2 theme = super.onParse(name, version, model, useNativeCss);
                Theme theme1 = null;
                long startTime = System.currentTimeMillis();
                CssLayout layout = CssLayoutParser.parser(theme, model);
                // With native CSS on, a missing or empty layout makes the whole parse return null
                // instead of returning a theme without layouts.
                if (useNativeCss && (layout == null || layout.isEmpty())) {
                    Logger2.logError(TAG, "onParse error layouts is null");
                    return null;
                }
                // Links the objects both ways. The Theme2 stores the layout and an AppTheme
                // wrapper as extras, the layout points at both themes, and the wrapper keeps the
                // Theme2 as its origin.
                if (layout != null && theme != null) {
                    theme.putExtra("layouts", layout);
                    layout.cssThemeNew = theme;
                    theme1 = new AppTheme();
                    theme.putExtra("theme_old", theme1);
                    layout.cssTheme = theme1;
                    theme1.setOriginTheme(theme);
                }
                long cost = System.currentTimeMillis() - startTime;
                Logger2.logError(TAG, "CssLayout cast: ", cost);
                // Global CSS is saved on a background task, so the parse returns without waiting
                // for the preference write.
                if (model != null) {
                    updateLocalGlobalCssess(model, application);
                }
                return theme;
            }

            @Override
            public CssModel onParserCssModel(String name, String json) {
                // Times the Gson parse. A null model is reported as a parse failure and returned
                // as null for the caller to handle.
                long t = System.currentTimeMillis();
                CssModel model = GsonParser.getInstance().parse(json, CssModel.class);
                long cost = System.currentTimeMillis() - t;
                if (model != null) {
                    CssQosReporter.reportModelParseSuccess(name, cost, "1");
                } else {
                    CssQosReporter.reportModelParseFailure(name, cost, "1", "");
                }
                return model;
            }
        };
        AbsResRequest<Theme2> requester = new AbsResRequest<Theme2>() {
            @Override
            public byte[] request(Res<Theme2> res) {
                // Fetches the raw bytes for the resource label, using the card-wide context rather
                // than the constructor's context.
                return RequestSender.getInstance().execRequest(org.velreren.basecard.common.statics.CardContext.getContext(), res.getLabel(),
                        17, byte[].class, null, 49);
            }

            @Override
            public void saveResult(@NonNull Res<Theme2> res, byte[] data) {
                super.saveResult(res, data);
            }
        };
        // Disk source for theme bytes. It only returns data on the native layout path; in every
        // other case it returns null.
        ResBytesSource bytesSource = new ResBytesSource<byte[]>() {
            @Override
            public byte[] load(@NonNull String name, @Nullable String version, @NonNull Res res) {
                // Recomputed on each load, so the plugin-environment state at load time decides
                // the path.
                boolean useNativeCss = isLocalCssLayoutManagerEnabled();
                Logger2.logError("CacheResLoader", "load native useNativeCss ", useNativeCss);
                if (useNativeCss) {
                    try {
                        File file = DefaultConfigStore.INSTANCE.getExtConfigFile(res);
                        boolean valid;

                        // If the config file is missing, valid is false and cost stays 0, so a
                        // disk-cache failure is reported and null is returned.
                        boolean exists = file.exists();
                        long cost = 0;
                        if (exists) {
                            long t = System.currentTimeMillis();
                            valid = LocalCssLayoutManager.Companion.getInstance().initFromFile(application, file.getAbsolutePath());
                            // When this switch is on, the load is also valid only if the manager
                            // returns a non-empty layout for the fixed key. For example,
                            // initFromFile returning true but the lookup being empty gives valid
                            // false and null bytes.
                            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_NATIVE_LAYOUT_VALID)) {
                                String background = LocalCssLayoutManager.Companion.getInstance().getLayout("card_r1_cN_focus");
                                boolean validEx = !TextUtils.isEmpty(background);
                                valid = validEx ? valid : false;
                                Logger2.logError("CacheResLoader", "load native valid ", (validEx ? "success" : "fail"));
                            }
                            cost = System.currentTimeMillis() - t;
                        } else {
                            valid = false;
                        }
                        if (valid) {
                            CssQosReporter.reportDiskCacheSuccess(name, cost, "3");
                        } else {
                            CssQosReporter.reportDiskCacheFailure(name, cost, "", "3");
                            return null;
                        }
                        // String.format fills the name and then the version, so a null version
                        // becomes the text "null". getBytes uses the platform default charset.
                        return String.format(EMPTY_THEME, name, version).getBytes();
                    } catch (Throwable throwable) {
                        ErrorReporter.reportError(throwable);
                    }
                }
                return null;
            }
        };
        ThemeInitialization initialization = new ThemeInitialization.Builder()
                .setFallback(fallback)
                .setParser(parser)
                .setBytesCache(bytesSource)
                .setRequester(requester)
                .build();
        // The DebugFlags passed here always answer false, whatever CardContext.isDebug returns.
        StyleManager.initialize(
                application,
                new DebugFlags() {
                    @Override
                    public boolean isDebug() {
                        return false;
                    }
                },
                initialization,
                new CssConfig() {
                    @Override
                    public boolean enableCssQosPingback() {
                        // When the debug state is enabled, pingback is forced on here and the
                        // sampling rate is forced to 1.0 below, ignoring the switches.
                        if (DebugState.isEnabled()) {
                            return true;
                        }
                        return CardSwitch.isCssQosPingbackEnabled();
                    }

                    @Override
                    public boolean enableCssQosPingbackV2() {
                        return CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_QOS_PINGBACK_V2);
                    }

                    @Override
                    public float cssQosPingbackSamplingRate() {
                        if (DebugState.isEnabled()) {
                            return 1.0f;
                        }
                        return CardSwitch.getCssQosPingbackSampleRate();
                    }

                    @Override
                    public boolean renameBuildInTheme() {
                        return CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_RENAME_BUILD_IN_THEME);
                    }

                    @Override
                    public boolean isCloseCssIncrementUpdate() {
                        // The stored close-increment flag only counts while this cloud switch is
                        // on; otherwise the method answers false.
                        if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_CSS_CLOSE_INCREMENT_UPDATE)) {
                            return CardSwitch.isCssCloseIncrementUpdate();
                        }
                        return false;
                    }

                    @Override
                    public boolean isEnableVersionModify() {
                        return CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_CSS_VERSION_FALLBACK_FAILED);
                    }

                    @Override
                    public void setCssIncrementUpdate(boolean isFallback) {
                        // Stores the flag that isCloseCssIncrementUpdate reads back when its cloud
                        // switch is on.
                        CardSwitch.setCssCloseIncrementUpdate(isFallback);
                    }

                    @Override
                    public boolean isEnableLocalCssLayout() {
                        return isLocalCssLayoutManagerEnabled();
                    }

                    @Override
                    public boolean deviceConfig(String key, String value, boolean forceUpdate) {
                        return org.velreren.basecard.common.statics.CardContext.deviceConfig(key, value, forceUpdate);
                    }

                    // Answers from the card-wide low-device flag; the context argument is not
                    // used.
                    public boolean isLowEndDevice(Context context) {
                        return org.velreren.basecard.common.statics.CardContext.isLowDevice();
                    }

                    public boolean isNewUI2024() {
                        return false;
                    }
        },
                new DeviceInfo() {
                    @Override
                    public String getDeviceModel() {
                        return DeviceUtil.getDeviceModel();
                    }

                    @Override
                    public String getOSVersion() {
                        return DeviceUtil.getOSVersion();
                    }
                });
        // Every named dispatcher gets its task poster from ExecutorFactory.
        DispatcherHolder.createDispatcher.setFactory(
                new DispatcherFactory() {
                    @Override
                    public TaskPoster create(String name) {
                        return ExecutorFactory.create(name);
                    }
                });
        ClinicReporter.INSTANCE.setHandlers(new ClinicHandlerProvider() {
            @Override
            public ExceptionHandler2 getClinicExceptionHandler() {
                // Each call creates a new handler that forwards the tag and exception to the card
                // exception handler.
                return new ExceptionHandler2() {
                    @Override
                    public void handle(String tag, Exception e) {
                        CardHome.getExceptionHandler().handleException(tag, e);
                    }
                };
            }

            @Override
            public SuspiciousHandler getClinicSuspiciousHandler() {
                return new SuspiciousHandler() {
                    @Override
                    public void handle(String tag, Object info) {
                        CardExStatsBaseModel baseModel;
                        // Theme-parser info adds the theme's name and version and the
                        // css_parser_error type. Any other info gets a plain model. In both cases
                        // the tag and String.valueOf(info) are then set on the model.
                        if (info instanceof ThemeParser.ThemeParserInfo) {
                            ThemeParser.ThemeParserInfo themeParserInfo = (ThemeParser.ThemeParserInfo) info;
                            baseModel = CardExStatsCssModel.obtain().setThemeName(themeParserInfo.getTheme().getName())
                                    .setThemeVersion(themeParserInfo.getTheme().getVersion())
                                    .setExType("css_parser_error");
                        } else {
                            baseModel = CardExStatsCssModel.obtain();
                        }
                        baseModel.setDataId(tag).setExDes(String.valueOf(info));
                    }
                };
            }

        });
        CardLogger.logRemote(TAG, "init......");
    }

    /**
     * A non-zero id reads that raw resource; zero reads the built-in layout asset by name. Both
     * reads use the card-wide context.
     */
    private byte[] getPackageInternalCssData(int fallBackRawId) {
        byte[] loadedFile;
        if (fallBackRawId != 0) {
            CardLogger.logRemote(CARD_FRAMEWORK_TAG, TAG, "Local Layout from fallBackRawId:", fallBackRawId);
            loadedFile = FileUtils.readRawFile(org.velreren.basecard.common.statics.CardContext.getContext(), fallBackRawId);
        } else {
            CardLogger.logRemote(CARD_FRAMEWORK_TAG, TAG, "Local Layout from getBuiltInLayoutName");
            loadedFile = FileUtils.readAssetFile(org.velreren.basecard.common.statics.CardContext.getContext(), LayoutLoader.getBuiltInLayoutName());
        }
        return loadedFile;
    }

    /**
     * Installs the Logger2 printer. tagWrapper prefixes tags, so "Foo" becomes "_QYUI_Foo", and
     * the Object-varargs methods forward to ClickStatLogger under the CARD module only while
     * logOpen is true.
     */
    private void initUILog() {
        Logger2.setPrinter(new Logger2.LogPrinter() {
            public String tagWrapper(String tag) {
                return TAG_PRE + tag;
            }

            @Override
            public void debug(String tag, Object... objects) {
                if (logOpen) {
                    ClickStatLogger.debug(QYUI_XLOG_MODULE, tag, objects);
                }
            }

            public void info(String tag, Object... objects) {
                if (logOpen) {
                    ClickStatLogger.info(QYUI_XLOG_MODULE, tag, objects);
                }
            }

            public void verbose(String tag, Object... objects) {
                if (logOpen) {
                    ClickStatLogger.verbose(QYUI_XLOG_MODULE, tag, objects);
                }
            }

            public void warning(String tag, Object... objects) {
                if (logOpen) {
                    ClickStatLogger.warning(QYUI_XLOG_MODULE, tag, objects);
                }
            }

            @Override
            public void error(String tag, Object... objects) {
                if (logOpen) {
                    ClickStatLogger.error(QYUI_XLOG_MODULE, tag, objects);
                }
            }

            public void debug(String tag, Throwable throwable) {
                if (logOpen) {
                }
            }

            public void info(String tag, Throwable throwable) {
                if (logOpen) {
                }
            }

            public void verbose(String tag, Throwable throwable) {
                if (logOpen) {
                    ClickStatLogger.verbose(QYUI_XLOG_MODULE, tag, throwable);
                }
            }

            public void warning(String tag, Throwable throwable) {
                if (logOpen) {
                }
            }

            @Override
            public void error(String tag, Throwable throwable) {
                if (logOpen) {
                }
            }


        });
    }

    /**
     * All three conditions must hold. The plugin check is read fresh on each call, while the two
     * fields are fixed at construction.
     */
    private boolean isLocalCssLayoutManagerEnabled() {
        return isCssLayoutSoLibraryLoadSuccess && isCssLayoutSwitchOpen && !CardHome.getInstance().isPluginEnv();
    }

    /**
     * Tries SoLoader first and falls back to System.loadLibrary, logging each failure remotely. It
     * returns false only when both attempts throw, and catching Throwable covers link errors.
     */
    private boolean loadLibrary(String libraryName) {
        try {
            SoLoader.loadLibrary(libraryName);
            return true;
        } catch (Throwable throwable) {
            CardLogger.logRemote("DefaultCardInitializer", "SoLoaderWrapper.loadLibrary(SoLoader) Error, use System.loadLibrary" +
                    " as workaround, " + throwable.getClass().getName() + " : " + throwable.getMessage() + " libraryName = " + libraryName);
            try {
                System.loadLibrary(libraryName);
                return true;
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
                CardLogger.logRemote("DefaultCardInitializer", "SoLoaderWrapper.loadLibrary(System) Error, " +
                        throwable1.getClass().getName() + " : " + throwable1.getMessage() + " libraryName = " + libraryName);
                return false;
            }

        }
    }

    /**
     * Runs on TaskManager. It saves globalCsses under "global_csses" only when its light map is
     * present and non-empty, with every "color:" removed from the JSON. For example,
     * {"light":{"a":"color:#fff"}} is stored as {"light":{"a":"#fff"}}. Any exception, including
     * one from a null light entry or a value of another type, is reported rather than thrown.
     */
    private void updateLocalGlobalCssess(@NonNull final CssModel cssModel, final Context context) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Map<String, String>> get;
                try {
                    if (cssModel.getData() != null && cssModel.getData().get("globalCsses") != null) {
                        get = (Map<String, Map<String, String>>) cssModel.getData().get("globalCsses");
                        if (get == null || !get.containsKey("light") ||
                                get.get("light").size() <= 0) {
                            return;
                        }
                        String json = GsonParser.getInstance().toJson(get);
                        String endJsonString = json.replace("color:", "");
                        PreferenceAccess.getPreferences(context).putString("global_csses", endJsonString);
                    }
                } catch (Exception e) {
                    ErrorReporter.reportException(e);
                }
            }
        });
    }

}
