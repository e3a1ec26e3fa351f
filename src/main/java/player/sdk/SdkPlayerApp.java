/*
 * Sets the player up for SDK use, where the host passes platform, business user, header and
 * user-agent settings through PlayerConfig. The constructor pushes those into PlatformUtil, the
 * kernel config and static loader fields, skipping empty strings. initAppForQiyi fills default
 * request parameters before the shared init and then fixes the play mode. Libraries load on a
 * background thread, with extra names registered for one client type.
 */
package player.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;
import playerstate.PlayerContext;
import sdkadapter.DefaultParamProvider;
import sdkadapter.PlatformCodeProvider;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.BigCoreConfig;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibFileNames;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

public class SdkPlayerApp extends PlayerAppBase {

    public SdkPlayerApp(PlayerConfig config) {
        super(config);
        String platformCode = config.getPlatformCode();
        // An empty or null code adds no provider.
        if (!TextUtils.isEmpty(platformCode)) {
            PlatformUtil.addProvider(new PlatformCodeProvider(platformCode));
            PlayerLog.debugArgs("SdkPlayerInit", "set platformCode = ", platformCode);
        }
        DLController.getInstance().getKernelConfig().setEnableBigCore(config.isEnableBigCore());
        DLController.getInstance().getKernelConfig().setHeaders(config.getHeaders());
        // isLegacyMode always returns false, so legacy mode is always set off here.
        DLController.getInstance().getKernelConfig().setLegacyMode(config.isLegacyMode());
        DLController.getInstance().getKernelConfig().setUserAgent(config.getUserAgent());

        String businessUser = config.getBusinessUser();
        if (!TextUtils.isEmpty(businessUser)) {
            BigCoreLibLoader.business_user = businessUser;
            PlayerLog.debugArgs("SdkPlayerInit", "set business_user = ", businessUser);
        }
        String businessUserHcdn = config.getBusinessUserHcdn();
        if (!TextUtils.isEmpty(businessUserHcdn)) {
            BigCoreConfig.businessUserHcdn = businessUserHcdn;
            PlayerLog.debugArgs("SdkPlayerInit", "set business_user_hcdn = ", businessUserHcdn);
        }
    }

    @Override
    public void initAppForQiyi(Context context, Context pluginContext, int forWho) {
        if (config.isEnableStats()) {
            PlayerContext.getInstance().setStatsEnabled(true);
        }
        // A provider already set by the host is kept; the default only fills a gap.
        if (CommonParams.getParamProvider() == null) {
            CommonParams.setParamProvider(new DefaultParamProvider());
        }
        String clientName = config.getClientName();
        // Applies only when no channel key exists; clientName is used when non-empty, otherwise
        // the fixed fallback string.
        if (TextUtils.isEmpty(QyContext.getAppChannelKey())) {
            AppConstants.param_mkey_phone = TextUtils.isEmpty(clientName) ? "YOUR_MKEY_PLACEHOLDER" : clientName;
        }
        super.initAppForQiyi(context, pluginContext, forWho);
        // applyPlayMode(false) turns skipCoreLoad on and the check below turns it straight back
        // off, so the net result is play mode 1 with core loading enabled.
        applyPlayMode(false);
        if (PlayerContext.getInstance().isSkipCoreLoad()) {
            PlayerContext.getInstance().setSkipCoreLoad(false);
        }
    }

    @Override
    protected void initLibConfig() {
        super.initLibConfig();
        // Six extra library names are registered only for this client type, before the load thread
        // starts.
        if (config.getAppId() == IQIYIClientType.CLIENT_NERVI.getValue()) {
            List<String> extraLibs = new ArrayList<>();
            extraLibs.add("libWatermarkingproce.so");
            extraLibs.add("libWasabiJni.so");
            extraLibs.add("libABSClient.so");
            extraLibs.add("libdolby_n.so");
            extraLibs.add("libdolbyottcontrol.so");
            extraLibs.add("libmonalisa-v5.so");
            LibFileNames.registerLibNames(extraLibs);
        }
        // No auto-load and no path check after init, unlike HostPlayerApp.
        new LibLoadThread(PlayerGlobalStatus.playerGlobalContext, config.isEnableUpdate(), false, false).start();
    }

    @Override
    protected boolean shouldInitStats() {
        // Stats init runs when config is null or debug is on, which differs from the base rule of
        // non-null and debug.
        return config == null || config.isDebug();
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void reLoadPlayerSo(int type) {

    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(appContext);
        }
        return layoutInflater;
    }
}
