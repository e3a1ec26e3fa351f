/*
 * A process-wide singleton that hands named commands to a CommandExecutor bound to itself. Its
 * command methods mostly delegate to the QimoHelper, DLNAListenerHandler and QPlayListenerImpl
 * singletons. init wires a new StandardDLNAListenerImpl and the QPlay listener into the DLNA
 * handler and registers them with QimoHelper before setting the device identity; startQimoService
 * and stopQimoService go through QimoHelper. The push connection is separate state: setImHost is
 * read when startPushService runs, which builds one PushConnection and keeps it until
 * stopPushService. clear drops the three delegate references, while getQPlayTrack and
 * notifyDLNAVolumeState fetch their singletons directly instead of through those fields.
 */
package com.landerel.qimo;

import android.content.Context;

import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import org.velreren.video.module.utils.LogUtils;
import com.landerel.cloudcast.CloudCastHttpRequester;
import com.landerel.cloudcast.MessageReceiver;
import com.landerel.cloudcast.PushConnection;
import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.dlna.StandardDLNAListenerImpl;
import com.landerel.qplay.QPlayListenerImpl;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.CommandExecutor;
import com.landerel.utils.CommandExecutor.Command;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Vector;

public class SimpleQimoReceiver
{
    private static final String TAG = SimpleQimoReceiver.class.getSimpleName();

    /**
     * Built over this receiver, so the executor resolves commands against this object;
     * controlCommand is its only caller here.
     */
    private CommandExecutor mCommandExecutor = new CommandExecutor(this);
    /**
     * The three delegates are captured once from their singletons when the receiver is
     * constructed, and clear sets them to null.
     */
    private QimoHelper mQimoHelper = QimoHelper.getInstance();
    private DLNAListenerHandler mDLNAHandler = DLNAListenerHandler.getInstance();
    private QPlayListenerImpl mQPlayListener = QPlayListenerImpl.getInstance();

    /**
     * Created lazily in getInstance, which holds the class lock so concurrent first calls still
     * yield one instance.
     */
    private static SimpleQimoReceiver mReceiver = null;
    /**
     * Stays null until setImHost; read only when startPushService has to build a new connection.
     */
    private String mImHost;
    /**
     * Non-null only while a connection started successfully; both start and stop hold the instance
     * lock, so they cannot interleave.
     */
    private PushConnection mPushConnection;

    public static synchronized SimpleQimoReceiver getInstance()
    {
        if (mReceiver == null)
        {
            mReceiver = new SimpleQimoReceiver();
        }
        return mReceiver;
    }

    private SimpleQimoReceiver()
    {
    }

    @Command
    public void NotifyMessage(String message, boolean isFilterAble)
    {
        mQimoHelper.NotifyMessage(message, isFilterAble);
    }

    @Command
    public void clear()
    {
        mQimoHelper = null;
        mDLNAHandler = null;
        mQPlayListener = null;
    }

    /**
     * Returns whatever the executor's invoke returns. An InvocationException or
     * InvocationTargetException is logged and turned into null, so a caller cannot tell a failed
     * command from one that returns null or nothing; other exceptions propagate.
     */
    public Object controlCommand(String command, Object... objs)
    {
        // Never assigned, so the fallback return after a caught exception is always null.
        Object result = null;

        try
        {
            return mCommandExecutor.invoke(command, objs);
        }
        catch (CommandExecutor.InvocationException e)
        {
            LogUtils.e(TAG, "controlCommandError:");
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            LogUtils.e(TAG, "controlCommandError:");
            e.printStackTrace();
        }

        return result;
    }
    
    @Command
    public Vector<String> getClientList()
    {
        return mQimoHelper.getClientList();
    }

    @Command
    public QPlayTrack getQPlayTrack(int index)
    {
        // Goes through QPlayListenerImpl.getInstance() rather than mQPlayListener, so it still
        // works after clear; the index is clamped into the queue's range.
        return QPlayListenerImpl.getInstance().getQPlayTrack(index);
    }

    @Command
    public int getQimoServicePort()
    {
        // Unlike notifyDLNAVolumeState, there is no null check on the renderer here.
        return mQimoHelper.getMediaRenderer().getHTTPPort();
    }

    @Command
    public Map<String, String> getQimoSsdpHeaderMap()
    {
        return mQimoHelper.getMediaRenderer().getAnnounceSsdpHeaderMap();
    }

    @Command
    public String getLanderelIP()
    {
        return mQimoHelper.getLanderelIP();
    }

    @Command
    public void init(String id, String name, int version, int type, String app_version)
    {
        // One listener instance serves both as the handler's standard DLNA listener and as
        // QimoHelper's AV transport callback.
        StandardDLNAListenerImpl standardListener = new StandardDLNAListenerImpl();
        mDLNAHandler.setStandardDLNAListener(standardListener);
        // The handler receives its listeners before it is registered with QimoHelper, so it is
        // complete by the time it can be called back.
        mDLNAHandler.setQPlayDLNAListener(mQPlayListener);
        
        mQimoHelper.registerDLNACallback(mDLNAHandler);
        mQimoHelper.registerQPlayCallback(mQPlayListener);
        mQimoHelper.registerAVTransportCallback(standardListener);

        mQimoHelper.setDeviceId(id, name);
        mQimoHelper.setIQiyiVersion(version);
        mQimoHelper.setIQiyiDevice(type);
        mQimoHelper.setAppVersion(app_version);

    }

    @Command
    public void notifyDLNAVolumeState(int volume, boolean bMute)
    {
        // The renderer is fetched fresh on each call, and the update is skipped silently when
        // QimoHelper has none.
        MediaRenderer mediaRenderer = QimoHelper.getInstance().getMediaRenderer();
        if (mediaRenderer != null)
        {
            mediaRenderer.getRenderingControl().setVolumeState(volume, bMute);
        }
    }

    @Command
    public void onContinued()
    {
        mDLNAHandler.onContinued();
    }

    @Command
    public void onPaused()
    {
        mDLNAHandler.onPaused();
    }

    @Command
    public void onPlaying()
    {
        mDLNAHandler.onPlaying();
    }
    
    @Command
    public void onStopDLNA()
    {
        mDLNAHandler.onStopDLNA();
    }

    @Command
    public void onStopQplay()
    {
        mDLNAHandler.onStopQplay();
    }
    
    @Command
    public void onStoped()
    {
        mDLNAHandler.onStoped();
    }

    @Command
    public void setDeviceName(String DeviceName)
    {
        mQimoHelper.setName(DeviceName);
    }

    @Command
    public void setLinkedIP(String ip)
    {
        SimpleQimoReceiver.this.mQimoHelper.setLinkedIP(ip);
    }

    @Command
    public boolean startBleModule(Context context, int protocol, int api, int version, String tvid)
    {
        // Always reports failure and ignores its arguments.
        return false;
    }

    @Command
    public boolean startQimoService(
            String deviceName,
            String deviceID,
            String qimoSecret,
            String qplaySecret,
            long localSecretTimeStamp,
            String deviceModel,
            String manufacturer,
            String uuid,
            String applicationURL,
            int applicationPort,
            String upc)
    {
        LogUtils.d(TAG, "SDK startQimoService with UPC = ", upc);
        // Every argument is forwarded unchanged, and the result is QimoHelper's own start result.
        return mQimoHelper.start(deviceName, deviceID, qimoSecret, qplaySecret, localSecretTimeStamp, deviceModel,
                manufacturer, uuid, applicationURL, applicationPort, upc);
    }

    /**
     * The push host the next startPushService connects to.
     */
    @Command
    public void setImHost(String host)
    {
        mImHost = host;
    }

    /**
     * Opens the push connection as this device (deviceId), whose cloud cast signals go to a
     * MessageReceiver; a connection already open is kept. The other arguments describe the device
     * to the push service (protocol, channel "IM", versions, name, abilities, market channel).
     */
    @Command
    public synchronized boolean startPushService(Context context, String protocol, String deviceId, String channel,
            String version, String deviceName, String featureBitmap, String extra, String hardOper)
    {
        // The host logged and used is whatever the last setImHost stored, so setImHost has to come
        // first.
        LogUtils.d(TAG, "startPushService deviceId=", deviceId, " host=", mImHost);
        if (mPushConnection == null)
        {
            // Only mImHost and deviceId reach the connection; context, protocol, channel, version,
            // deviceName, featureBitmap, extra and hardOper are not passed on here.
            PushConnection connection = new PushConnection(mImHost, deviceId, new CloudCastHttpRequester(), new MessageReceiver());
            if (!connection.start())
            {
                // The field stays null on failure, so a later call builds and tries a fresh
                // connection.
                return false;
            }
            mPushConnection = connection;
        }
        return true;
    }

    @Command
    public synchronized boolean stopPushService()
    {
        // Repeated calls are harmless: with no connection this just returns true.
        if (mPushConnection != null)
        {
            mPushConnection.stop();
            mPushConnection = null;
        }
        return true;
    }

    @Command
    public boolean stopBleModule()
    {
        // Always reports failure.
        return false;
    }

    @Command
    public boolean stopQimoService()
    {
        LogUtils.d(TAG, "stopQimoService");
        // Returns QimoHelper's stop result; the push connection is not touched here.
        return mQimoHelper.stop();
    }
}
