/*
 * Wires the player SDK's extension points to this app's implementations through static setters.
 * Each setter passes its argument to one helper or manager. Most of them swap in a fixed default
 * class when given null, except addEventListener, which has no fallback. install() calls the
 * setters in a fixed order and ends by registering PlayerConfig. It gives every extension point an
 * implementation, so it must run before the SDK relies on any of them.
 */
package app.player;

import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.CupidAdapter;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.FeatureAdapter;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;
import com.iqiyi.video.qyplayersdk.adapter.StringArrayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPassportBinder;
import com.iqiyi.video.qyplayersdk.adapter.PluginAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PluginHelper;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.context.QyContext;

import app.error.ErrorReporter;
import event.EventListener;
import event.EventManager;
import playerevent.PlayerEventListener;
import passport.PlayerUtils;
import player.adapter.CommonParameterAdapter;
import player.adapter.DeviceInfoAdapter;
import player.adapter.DlanStatusAdapter;
import player.adapter.LibraryDownloadAdapter;
import player.adapter.PlayRecordAdapter;
import player.adapter.PlayerAdapterRegistry;
import player.adapter.PlayerBizExceptionReporter;
import player.adapter.PlayerDownloadAdapter;
import player.adapter.PlayerPayAdapterImpl;
import player.adapter.PluginCenterAdapter;
import player.adapter.RouterAdapter;
import player.adapter.TrafficPlayerAdapter;
import player.adapter.WidgetAdapter;
import player.cupid.LocationProvider;

public class PlayerAdapterInstaller {

    //广告
    public static void setCupidAdapter(CupidAdapter adapter) {
        // A null argument installs a new PlayerAdAdapter.
        CupidAdapter adapterInstance = adapter == null ? new PlayerAdAdapter() : adapter;
        CupidHelper.setAdapter(adapterInstance);
    }

    public static void install() {

        setBizException(new PlayerBizExceptionReporter());
        setCommonParameter(new CommonParameterAdapter());
        // bindHttpManager is false, so install() binds the OkHttp adapter without calling
        // initHttpManager.
        setRequestAdapter(new OkHttpRequestAdapter(), false);
        setDownloader(new LibraryDownloadAdapter());
        setTraffic(new TrafficPlayerAdapter());
        setPassportAdapter(new PlayerPassport());
        setLocationAdapter(new PlayerSdkAdapter());
        setWidget(new WidgetAdapter());
        setPlayRecord(new PlayRecordAdapter());
        // The router is set twice. The ActionRouterAdapter call runs second, and that class
        // extends RouterAdapter, adding only the actionid 15 cashier case.
        setRouterAdapter(new RouterAdapter());
        //ActionRouterAdapter
        setRouterAdapter(new ActionRouterAdapter());
        setPayAdapter(new PlayerPayAdapter());
        setDownloadAdapter(new PlayerDownloadAdapter());
        addEventListener(new PlayerEventListener());
        setFeatureAdapter(new DlanStatusAdapter());
        setPluginCenter(new PluginCenterAdapter());
        // The passed instance is non-null, so the null fallback in setCupidAdapter is not used
        // here.
        setCupidAdapter(new PlayerAdAdapter());
        setDeviceInfoAdapter(new DeviceInfoAdapter());

        // The PlayerConfig registration happens after all the helper adapters above are installed.
        PlayerAdapterRegistry.setPlayerAdapter(new PlayerConfig());

    }

    //异常信息上报
    public static void setBizException(IPlayerBizException errorReporter) {
        IPlayerBizException exceptionInstance = errorReporter == null ? new PlayerBizExceptionReporter() : errorReporter;
        ErrorReporter.setBizException(exceptionInstance);
    }

    ////公共参数统一
    public static void setCommonParameter(ICommonParameter commonParameter) {
        ICommonParameter commonParameterInstance = commonParameter == null ? new CommonParameterAdapter() : commonParameter;
        CommonParameterHelper.setAdapter(commonParameterInstance);
    }

    ////设备盈利信息
    public static void setDeviceInfoAdapter(IDeviceInfoAdapter deviceInfoAdapter) {
        IDeviceInfoAdapter deviceInfoInstance = deviceInfoAdapter == null ? new DeviceInfoAdapter() : deviceInfoAdapter;
        DeviceInfoHelper.setDelegate(deviceInfoInstance);
    }

    //DLNA
    public static void setFeatureAdapter(FeatureAdapter featureAdapter) {
        FeatureAdapter featureAdapterInstance = featureAdapter == null ? new DlanStatusAdapter() : featureAdapter;
        FeatureSwitchHelper.setAdapter(featureAdapterInstance);
    }

    /**
     * Uses an if/else rather than a ternary, but a null downloader gets the same
     * LibraryDownloadAdapter fallback as the other setters.
     */
    public static void setDownloader(IDLDownloader dlDownloader) {
        if (dlDownloader != null) {
            DLDownloadManager.getInstance().setDownloadWrapper(dlDownloader);
        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new LibraryDownloadAdapter());
        }
    }

    //EventListener
    public static void addEventListener(EventListener eventListener) {
        // No null check: the argument goes to EventManager.addListener exactly as given.
        EventManager.getInstance().addListener(eventListener);
    }

    //地区，运营商
    public static void setLocationAdapter(StringArrayAdapter locationAdapter) {
        StringArrayAdapter locationInstance = locationAdapter == null ? new PlayerSdkAdapter() : locationAdapter;
        LocationProvider.setLocationAdapter(locationInstance);
    }

    // HTTP 初始化
    public static void setRequestAdapter(BaseRequestAdapter baseRequestAdapter, boolean bindHttpManager) {
        //设置网络请求的
        BaseRequestAdapter baseRequestAdapterInstance = baseRequestAdapter == null ? new OkHttpRequestAdapter() : baseRequestAdapter;
        //设置网络请求
        PlayerRequestManager.bindRequestAdapter(baseRequestAdapterInstance);
        //Http网络请求
        if (bindHttpManager) {
            // Runs on the static OkHttpRequestAdapter whichever adapter was bound, using the
            // application context from QyContext.
            OkHttpRequestAdapter.initHttpManager(QyContext.getAppContext());
        }
    }

    //用户信息
    public static void setPassportAdapter(IPassportAdapter adapter) {
        IPassportAdapter adapterInstance = adapter == null ? new PlayerPassport() : adapter;
        // The binder is set first, so PlayerUtils receives the adapter read back from the binder
        // rather than the raw argument.
        PlayerPassportBinder.getInstance().setAdapter(adapterInstance);
        PlayerUtils.setPassport(PlayerPassportBinder.getInstance().getAdapter());
    }

    //下载
    public static void setDownloadAdapter(IDownloadAdapter downloadAdapter) {
        IDownloadAdapter downloadInstance = downloadAdapter == null ? new PlayerDownloadAdapter() : downloadAdapter;
        DownloadHelper.setAdapter(downloadInstance);
    }

    //支付（VIP，单点）
    public static void setPayAdapter(IPlayerPayAdapter playerPayAdapter) {
        // A null argument installs PlayerPayAdapterImpl, a different class from the
        // PlayerPayAdapter that install() passes.
        IPlayerPayAdapter payInstance = playerPayAdapter == null ? new PlayerPayAdapterImpl() : playerPayAdapter;
        PayHelper.setAdapter(payInstance);
    }

    //播放记录
    public static void setPlayRecord(IPlayRecord playRecordAdapter) {
        IPlayRecord playRecordInstance = playRecordAdapter == null ? new PlayRecordAdapter() : playRecordAdapter;
        PlayRecordHelper.setAdapter(playRecordInstance);
    }

    //路由
    public static void setRouterAdapter(IRouterAdapter routerAdapter) {
        // A null argument installs a plain RouterAdapter, without the cashier case that
        // ActionRouterAdapter adds.
        IRouterAdapter routerAdapterInstance = routerAdapter == null ? new RouterAdapter() : routerAdapter;
        RouterHelper.setAdapter(routerAdapterInstance);
    }

    //广告Widget
    public static void setWidget(IWidget widgetAdapter) {
        IWidget widgetInstance = widgetAdapter == null ? new WidgetAdapter() : widgetAdapter;
        // The widget adapter is held by AdDialogHelper, whose showToast and showMessage methods
        // PlayerAdAdapter calls.
        AdDialogHelper.setWidget(widgetInstance);
    }

    //插件中心
    public static void setPluginCenter(PluginAdapter pluginCenterAdapter) {
        PluginAdapter pluginCenterInstance = pluginCenterAdapter == null ? new PluginCenterAdapter() : pluginCenterAdapter;
        PluginHelper.setAdapter(pluginCenterInstance);
    }

    //流量
    public static void setTraffic(IPlayerTraffic trafficAdapter) {
        IPlayerTraffic trafficInstance = trafficAdapter == null ? new TrafficPlayerAdapter() : trafficAdapter;
        // The traffic adapter is installed into NetworkStateHelper, and a null argument gets a new
        // TrafficPlayerAdapter.
        NetworkStateHelper.setTraffic(trafficInstance);
    }

}
