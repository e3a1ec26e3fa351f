/*
 * Process-wide singleton that turns each device operation into a string-keyed controlCommand call
 * on a SimpleQimoReceiver and casts the untyped return to the type the caller expects.
 * setQimoReceiver must run before any forwarding method, because the receiver field starts null
 * and is dereferenced without a check. startQimoService resolves an address through NetProfileUtil
 * with one fallback lookup, starts the module, then hands the module's port and SSDP header map to
 * PSServiceManager. setBound stores a flag that makes later startQimoService calls skip, and
 * binding stops the running module on a separate thread.
 */
package com.landerel.gala.qimo;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.module.utils.LogUtils;
import com.landerel.gala.PSConfigInfo;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.NetProfileUtil;
import com.landerel.qimo.SimpleQimoReceiver;
import com.landerel.qplay.QPlayTrack;
import com.landerel.service.LanderelConnectorService;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

public class QimoHandler
{
  private static final String TAG = "QimoHandler";

  /**
   * Event codes understood by onSendVideoEvent; any other value is ignored there.
   */
  public static final int QIMO_EVENT_PAUSE = 1;
  public static final int QIMO_EVENT_PLAYING = 2;
  /**
   * Written only by setBound; while true, startQimoService does nothing and reports true.
   */
  private boolean isBound = false;
  private static  QimoHandler instance;
  private SimpleQimoReceiver mQimoReceiver = null;
  /**
   * Synchronized lazy creation, so concurrent first calls still produce one shared instance.
   */
  public static synchronized QimoHandler getInstance() {
    if ( instance == null )
      instance = new QimoHandler();
    return instance;
  }

  /**
   * 给手机传递UI通知
   * @param strMsg
   * @param isReducible 是否为精简模式
   */
  public void NotifyMessage(String strMsg, boolean isReducible) {
	// The same message goes first to the receiver and then to the connector service's static
	// notifier.
	mQimoReceiver.controlCommand("NotifyMessage", strMsg,isReducible);
	LanderelConnectorService.sendNotifyMessage(strMsg,isReducible);
  }

  /**
   * 清除
   */
  public void clear() {
  	mQimoReceiver.controlCommand("clear");
  }

  /**
   * 获取绑定该设备的客户端个数
   */
  public int getBindClientNumber()
  {
    // The unchecked cast assumes the receiver returns this set type; a null return is reported as
    // zero clients.
    ConcurrentSkipListSet<String> clients = (ConcurrentSkipListSet<String>) mQimoReceiver.controlCommand("getPushServiceClients");
    return clients == null ? 0 : clients.size();
  }
  
  public Vector<String> getClientList()
  {
    return (Vector<String>) mQimoReceiver.controlCommand("getClientList");
  }
  
  public QPlayTrack getQPlayTrack(final int currentPostion)
  {
    return (QPlayTrack)mQimoReceiver.controlCommand("getQPlayTrack",currentPostion);
  }

  public String getLanderelIP() {
	return (String)mQimoReceiver.controlCommand("getLanderelIP");
  }

  public void notifyDLNAVolumeState(final int volume,final boolean change) {
  	mQimoReceiver.controlCommand("notifyDLNAVolumeState",volume,change);
  }

  public void onContinued(){
  	mQimoReceiver.controlCommand("onContinued");
  }

/**
 * 初始化qimo
 */
  public void onInit(String modelName, String class_id, int uniqueID, int versionFloat, String mac) {
    mQimoReceiver.controlCommand("init",modelName, class_id, uniqueID, versionFloat, mac);
  }

  public void onPaused() {
  	mQimoReceiver.controlCommand("onPaused");
  }

  /**
   * 发送播放事件
   */
  public void onPlaying(){
  	mQimoReceiver.controlCommand("onPlaying");
  }

  /**
   * 发送播放事件
   * @param event 播放事件，目前是QimoHandler.QIMO_EVENT_PAUSE, QimoHandler.QIMO_EVENT_PLAYING
   */
  public void onSendVideoEvent(int event) {
    // Values other than the two event constants match no case and are ignored.
    switch (event) {
    case QimoHandler.QIMO_EVENT_PLAYING:
      onPlaying();
      break;
    case QimoHandler.QIMO_EVENT_PAUSE:
      onPaused();
      break;
    }
  }

  /**
   * 停止DLNA
   */
  public void onStopDLNA() {
    mQimoReceiver.controlCommand("onStopDLNA");
  }

  /**
   * 停止QPLAY
   */
  public void onStopQplay() {
    mQimoReceiver.controlCommand("onStopQplay");
  }

  public void onStoped() {
  	mQimoReceiver.controlCommand("onStoped");
  }

  /**
   * 设置该设备当前的连接状态
   * @param bound 连接状态；为true时会在新线程中停止qimo模块
   */
  public synchronized void setBound(final boolean bound) {
    LogUtils.i(TAG,"[setBound] ",bound);
    isBound = bound;
    // Only binding with a receiver present triggers a stop; unbinding does not restart the module.
    if (bound == true && mQimoReceiver != null) {
        // The stop runs on its own thread, so setBound returns without holding the instance lock
        // for the whole stop.
        new Thread(new Runnable() {
            public void run()
            {
                QimoHandler.this.stopQimoService();
            }
        }
        ).start();
    }
  }

  /**
   * 设置设备名称
   * @param str_device_name 设备名称
   */
  public void setDeviceName(String str_device_name) {
    mQimoReceiver.controlCommand("setDeviceName",str_device_name);
  }

  public synchronized void setQimoReceiver(SimpleQimoReceiver qimoReceiver) {
    mQimoReceiver = qimoReceiver;
  }

  /**
   * 启动ble module
   *
   * @param context
   * @param psConfigInfo
   *            PS模块配置信息
   */
  public boolean startBLEModule(
      final Context context, final PSConfigInfo psConfigInfo) {
    // DEVICE_VERSION and featureBitmap must be decimal integer strings, or Integer.parseInt throws
    // NumberFormatException; the Boolean result is unboxed, so a null return throws.
    return (Boolean) mQimoReceiver.controlCommand("startBleModule",context,1, Integer.parseInt(CommonUtil.DEVICE_VERSION), Integer.parseInt(psConfigInfo.featureBitmap), psConfigInfo.deviceName);
  }

  /**
   * 开启推送接收器
   * @param  context
   * @return 开启成功 返回true, 失败 返回false
   */
  public boolean startPushService(
      final Context context, final PSConfigInfo psConfigInfo_) {
    // The host is set before the start command so that the push service is started with it.
    mQimoReceiver.controlCommand("setImHost", "http://push-host.example");
    // Unlike startBLEModule, featureBitmap and DEVICE_VERSION are passed here as strings, and
    // hardOper is converted with String.valueOf.
    return (Boolean) mQimoReceiver.controlCommand("startPushService",context, "1", psConfigInfo_.deviceId, "IM", CommonUtil.DEVICE_VERSION, psConfigInfo_.deviceName, psConfigInfo_.featureBitmap, "", String.valueOf(psConfigInfo_.hardOper));

  }

  /**
   * 启动Qimo模块；已绑定时跳过并返回true
   */
  public boolean startQimoService(final Context context, final PSConfigInfo psConfigInfo)
  {
    LogUtils.i(TAG,"[startQimoService] with UPC = ", CommonUtil.DLNA_CODE_ABILITY);
    // Starts as true so that the bound-skip path reports success.
    boolean ret = true;
    if (isBound) {
      LogUtils.i(TAG,"[startQimoService] Skip isBound = true");
    }
    else if (context != null && psConfigInfo != null) {
      String[] netProbResult = null;
      // An empty targetInterface means a default lookup and errcode 194; otherwise the
      // interface-specific lookup, which also receives psConfigInfo.
      if (TextUtils.isEmpty(psConfigInfo.targetInterface)) {
        LogUtils.i(TAG, "[startQimoService] Start without targetInterface");
        netProbResult = NetProfileUtil.getIp(context);
        psConfigInfo.errcode = 194;
      }
      else {
        LogUtils.i(TAG, "[startQimoService] Start with targetInterface ", psConfigInfo.targetInterface);
        netProbResult = NetProfileUtil.getIp(context, psConfigInfo.targetInterface, psConfigInfo);
      }
      LogUtils.i(TAG,"Get IpAddress result name/IPv4: ", Arrays.toString(netProbResult));
      // A usable result has exactly two entries with a non-empty entry 0; for example, a
      // one-element array triggers one default lookup and sets errcode to 195.
      if (netProbResult.length != 2 || TextUtils.isEmpty(netProbResult[0])) {
        netProbResult = NetProfileUtil.getIp(context);
        psConfigInfo.errcode = 195;
        LogUtils.i(TAG, "Retry getIp result name/IPv4: "
            , Arrays.toString(netProbResult));
      }
      if (netProbResult.length != 2 || TextUtils.isEmpty(netProbResult[0])) {
        LogUtils.i(TAG, "Get IpAddress failed");
        // This early return skips the errcode 196 assignment below, leaving errcode at 194, 195 or
        // its earlier value.
        return false;
      } else {
        // Replaces null with an empty string in the shared static field, so the change persists
        // for later callers.
        if (CommonUtil.DLNA_CODE_ABILITY == null) {
            CommonUtil.DLNA_CODE_ABILITY = "";
        }
        ret = (Boolean) mQimoReceiver.controlCommand("startQimoService",netProbResult[0], CommonUtil.DEVICE_VERSION, psConfigInfo.iconPath, psConfigInfo.uuid, psConfigInfo.hardOper, psConfigInfo.deviceName, psConfigInfo.deviceId, "", "", Integer.parseInt(psConfigInfo.featureBitmap), CommonUtil.DLNA_CODE_ABILITY);
        LogUtils.i(TAG, "[startQimoService] Start qimo module ret = ", ret);
        // Only after a successful start are the port and header map read and published.
        if (ret == true) {
          /** publish listen port */
          int port = (Integer) mQimoReceiver.controlCommand("getQimoServicePort");
          // Entry 1 and entry 0 of the lookup result are passed in that order, followed by the
          // port.
          PSServiceManager.getInstance().onQimoServicePublished(netProbResult[1], netProbResult[0], port);

          // update ssdp header map
          PSServiceManager.getInstance().onQimoSsdpHeaderMapUpdate((Map<String, String>)mQimoReceiver.controlCommand("getQimoSsdpHeaderMap"));
        }
      }
    }
    else {
      // Reached when context or psConfigInfo is null.
      ret = false;
    }
    if (psConfigInfo != null) {
      // Runs on every path that reaches here, so a successful start ends with errcode 196,
      // overwriting 194 or 195.
      psConfigInfo.errcode = 196;
    }
    return ret;
  }

  public boolean stopBLEModule()
  {
    return (Boolean) mQimoReceiver.controlCommand("stopBleModule");
  }

  public boolean stopPushService()
  {
    return (Boolean) mQimoReceiver.controlCommand("stopPushService");
  }

  /**
   * 停止qimo模块。
   */
  public boolean stopQimoService(){
    LogUtils.i(TAG,"[stopQimoService]");
    // Called directly and also from the background thread that setBound starts.
    return (Boolean) mQimoReceiver.controlCommand("stopQimoService");
  }

}
