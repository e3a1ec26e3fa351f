/*
 * Wraps one MediaRenderer behind a lazy singleton. The constructor attaches the three adapter
 * singletons right away, so their routes exist before start. The register methods only store
 * callbacks, and updateMediaRenderer hands them to the renderer. start and stop are synchronized.
 * start runs updateMediaRenderer, which sets the name, identity, version, icon, listeners and
 * optional serial, model and linked address, and then initialize(cacheDir), before the renderer's
 * start. setLinkedIP supplies the timestamp that start sends with a non-empty linkedIp.
 */
package com.landerel.qimo;

import android.text.TextUtils;

import com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.QPlayListener;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import org.velreren.video.module.utils.LogUtils;

import java.util.Vector;

import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.IconList;
import org.cybergarage.util.Debug;
import org.cybergarage.util.MD5Util;

public class QimoHelper {
    private static final String TAG = "QimoHelper";
    /**
     * Friendly name applied in updateMediaRenderer; setName replaces it, and start calls setName
     * with deviceName first.
     */
    private String mHostName = "Qimo";
    private MediaRenderer mMediaRenderer;
    /**
     * These three callbacks reach the renderer only inside updateMediaRenderer, so they must be
     * registered before start to take effect.
     */
    private QPlayListener mQPlayListener;
    private StandardDLNAListener mDlnaCallbackListener;
    private AVTransportListener mAvTransportListener;
    /**
     * Set by setLinkedIP from System.nanoTime; stays 0 if setLinkedIP was never called before
     * start.
     */
    private long mLinkedNanoTimeStamp;
    private static QimoHelper mQimoHelper;

    private boolean mQPlaySupport = false;

    /**
     * Creates the renderer and connects the long-message, quick-message and connection adapters at
     * once; the adapters' own targets are set separately through their setters.
     */
    public QimoHelper() {
        mMediaRenderer = new MediaRenderer(1, 0);
        mMediaRenderer.setGalaDLNAListener(LongMessageAdapter.getInstance());
        mMediaRenderer.setQuicklySendMessageListener(QuickMessageAdapter.getInstance());
        mMediaRenderer.setControlPointConnectRendererListener(QimoConnectionAdapter.getInstance());
    }

    public static synchronized QimoHelper getInstance() {
        if (mQimoHelper == null) {
            mQimoHelper = new QimoHelper();
        }
        return mQimoHelper;
    }

    /**
     * Applies every setter before initialize(cacheDir), which runs last. Empty or null linkedIp,
     * deviceSn and deviceModel are skipped, leaving any value the renderer already has.
     */
    private void updateMediaRenderer(String interfaceAddress, String hwVer, String iconPath, String cacheDir, long marketChannel, String deviceName, String deviceSn, String deviceModel, String linkedIp, int featureBitmap, String upc) {
        setName(deviceName);
        mMediaRenderer.setManufacture("Microsoft Corporation");
        mMediaRenderer.setManufactureURL("http://www.microsoft.com");
        if (mQPlaySupport) {
            mMediaRenderer.setQPlaySoftwareCapability("QPlay:2.1");
        }

        mMediaRenderer.setServerIP(interfaceAddress);

        mMediaRenderer.setFriendlyName(mHostName);
        mMediaRenderer.setModelDescription("LANDEREL Media Renderer");
        mMediaRenderer.setModelName("Windows Media Player");
        mMediaRenderer.setModelURL("http://go.microsoft.com/fwlink/?LinkId=105927");
        mMediaRenderer.setUPC(upc);

        mMediaRenderer.setTVGUOMARKETCHANNEL(marketChannel);

        // A null or non-numeric hwVer is logged and the version falls back to 0. For example, "3"
        // gives 3 and "3a" gives 0.
        int hwVersion = 0;
        try {
            // dongle version
            hwVersion = Integer.parseInt(hwVer);
        } catch (Exception e) {
            Debug.message("hwVer=" + hwVer);
        }
        mMediaRenderer.setDONGLEVERSION(hwVersion);
        mMediaRenderer.setTVGUOFEATUREBITMAP(featureBitmap);

        IconList iconList = mMediaRenderer.getIconList();
        // Adds a dongle icon entry to the list the renderer returns and sets that list back.
        iconList.add(new Icon(94, 94, "8", "dongle_icon.png"));
        mMediaRenderer.setIconList(iconList);
        mMediaRenderer.setIconPath(iconPath);
        mMediaRenderer.setStandardDLNAListener(mDlnaCallbackListener);
        mMediaRenderer.setQPlayListener(mQPlayListener);
        mMediaRenderer.setAVTransportListener(mAvTransportListener);
        mMediaRenderer.setQuicklySend(true);
        if (!TextUtils.isEmpty(linkedIp)) {
            // Sends the address together with the timestamp from the last setLinkedIP call.
            mMediaRenderer.setLINKEDIP(linkedIp, mLinkedNanoTimeStamp);
        }
        if (!TextUtils.isEmpty(deviceSn)) {
            mMediaRenderer.setTVGUOSN(deviceSn);
        }

        if (!TextUtils.isEmpty(deviceModel)) {
            mMediaRenderer.setTVGUOPCBA(deviceModel);
        }

        mMediaRenderer.initialize(cacheDir);
    }

    public void NotifyMessage(String errorType, boolean force) {
        mMediaRenderer.NotifyMessage(errorType, force);
    }

    public Vector<String> getClientList() {
        return mMediaRenderer.getClientList();
    }

    public MediaRenderer getMediaRenderer() {
        return mMediaRenderer;
    }

    public String getLanderelIP() {
        return mMediaRenderer.getInterfaceAddress();
    }

    /**
     * Only stores the callback; the renderer receives it on the next start.
     */
    public void registerAVTransportCallback(AVTransportListener callback) {
        this.mAvTransportListener = callback;
    }

    public void registerDLNACallback(StandardDLNAListener callback) {
        this.mDlnaCallbackListener = callback;
    }

    public void registerQPlayCallback(QPlayListener callback) {
        this.mQPlayListener = callback;
    }

    public void setAppVersion(String appVersion) {
        if (mMediaRenderer != null) {
            mMediaRenderer.setAppVersion(appVersion);
        }
    }

    /**
     * Uses the same non-empty checks as start but applies the values to the renderer directly,
     * outside start.
     */
    public void setDeviceId(String deviceSN, String deviceModel) {
        if (!TextUtils.isEmpty(deviceSN)) {
            mMediaRenderer.setTVGUOSN(deviceSN);
        }

        if (!TextUtils.isEmpty(deviceModel)) {
            mMediaRenderer.setTVGUOPCBA(deviceModel);
        }
    }

    public void setIQiyiDevice(int device) {
        if (mMediaRenderer != null) {
            mMediaRenderer.setGalaDevice(device);
        }
    }

    public void setIQiyiVersion(int version) {
        if (mMediaRenderer != null) {
            mMediaRenderer.setGalaVersion(version);
        }
    }

    /**
     * Records only the current System.nanoTime; the address itself arrives through start's
     * linkedIp argument.
     */
    public void setLinkedIP(String ip) {
        this.mLinkedNanoTimeStamp = System.nanoTime();
    }

    /**
     * Stores the name and pushes it to the renderer as its friendly name. It then resets the
     * description content, reads the description XML back and stores the MD5 of its bytes.
     */
    public void setName(String name) {
        mHostName = name;
        if (mMediaRenderer != null) {
            mMediaRenderer.setFriendlyName(mHostName);
            mMediaRenderer.setDescriptionXmlContent("");
            String descriptionXml = mMediaRenderer.getDescriptionXml();
            mMediaRenderer.setDescriptionXmlMd5(MD5Util.getMd5(descriptionXml.getBytes(), descriptionXml.length()));
        }
    }

    /**
     * Shares the helper's lock with stop, so a start and a stop never interleave. Returns whatever
     * the renderer's start reports.
     */
    public synchronized boolean start(String interfaceAddress, String hwVer, String iconPath, String cacheDir, long marketChannel, String deviceName, String deviceSn, String deviceModel, String linkedIp, int featureBitmap, String upc) {
        LogUtils.d("QimoHelper", "QimoHelper start");
        updateMediaRenderer(interfaceAddress,  hwVer,  iconPath,  cacheDir,  marketChannel,  deviceName,  deviceSn,  deviceModel,  linkedIp,  featureBitmap,  upc);
        return mMediaRenderer.start();
    }

    public synchronized boolean stop() {
        LogUtils.d("QimoHelper", "QimoHelper stop");
        return mMediaRenderer.stop();
    }
}
