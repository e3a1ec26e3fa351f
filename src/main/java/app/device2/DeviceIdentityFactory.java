/*
 * Collects device identifiers and hardware properties into one IqidModel. buildIqidModel fills
 * each field in one pass from stored preferences, QyContext, DeviceHardwareInfo, CommonParams, the
 * Build constants and the advertising and OAID helpers, and returns a new model on each call.
 * initialize wipes the stored identifier preferences and the app state, so cloud or fake ids read
 * by buildIqidModel afterwards reflect only what is stored again later.
 */
package app.device2;

import android.content.Context;
import android.os.Build;

import app.ads.identifier.AdvertisingIdManager;
import app.deviceid.CommonParams;
import app.deviceid.IqidPrefs;
import com.velreren.baselib.utils.device.DeviceUtil;
import deviceinfo.DeviceHardwareInfo;

import org.velreren.video.util.oaid.OaidUtils;
import org.velreren.video.v2.bean.IqidModel;

import appstate.AppStateUtils;
import org.velreren.context.QyContext;

public class DeviceIdentityFactory
{
    /**
     * Clears the stored identifier preferences first, then the app state; both are tied to the
     * given context.
     */
    public static void initialize(Context context)
    {
        IqidPrefs.clearAll(context);
        AppStateUtils.clearState(context);
    }

    public static IqidModel buildIqidModel(Context context)
    {
        IqidModel model = new IqidModel();
        // The cloud id comes from stored preferences, while the local id below comes from
        // QyContext, so the two can differ.
        model.iqid = IqidPrefs.getCloudIqid(context);
        model.localIqid = QyContext.getBaseIQID(context);
        model.imei = QyContext.getIMEI(context);
        model.androidId = QyContext.getAndroidId(context);
        model.imsi = DeviceHardwareInfo.getImsi(context);
        model.macAddress = "";
        model.bluetoothAddress = "";
        model.product = Build.PRODUCT;
        model.displayRom = Build.DISPLAY;
        model.totalMemory = DeviceHardwareInfo.getTotalMemory(context);
        model.sensors = "";
        model.board = Build.BOARD;
        model.cpuInfo = DeviceHardwareInfo.getCpuInfo();
        model.brand = Build.BRAND;
        model.resolution = DeviceHardwareInfo.getResolution(context);
        model.manufacturer = Build.MANUFACTURER;
        model.hardware = DeviceHardwareInfo.getHardware();
        model.totalSdCard = DeviceHardwareInfo.getTotalSdCard(context);
        model.cpuAbi = DeviceHardwareInfo.getCpuAbi();
        model.timeZone = DeviceHardwareInfo.getTimeZone();
        model.channel = CommonParams.getAppKey();
        model.buildSerial = "";
        model.openUdid = CommonParams.getDeviceTag(context);
        model.model = DeviceUtil.getModel();
        model.pkgName = context.getPackageName();
        model.gaid = AdvertisingIdManager.getAdvertisingId(context);
        model.oaid = OaidUtils.getOaid(context);
        model.qyid = CommonParams.getDeviceId(context);
        model.qyidv2 = CommonParams.getDeviceInfo(context);
        model.fakeQyid = IqidPrefs.getFakeQyid(context);
        return model;
    }
}
