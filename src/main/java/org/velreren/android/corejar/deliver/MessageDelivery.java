/*
 * Sends statistics objects and raw URLs to the server as instant pingbacks. deliver(Context,
 * Object) has DeliverHelper build a URL and receives it through one of two callbacks. The plain
 * callback goes to doDeliverObject, which applies the isDeliverMBD filter and then also sends any
 * attached qosDragon statistics. The param-appender callback goes to a retrying path that adds
 * parameters at send time. The string overloads wrap a URL in a PooledItem for one of the
 * addPingBackTask variants, each of which configures a Pingback, sends it and recycles the item.
 * getInstance lazily creates the singleton and registers a login/logout receiver that refreshes
 * the cached user id in CacheData.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import receiver.ReceiverRegistrar;


import app.error.ErrorReporter;

import com.iqiyi.passportsdk.model.PassportExBean;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import pingback2.MiniPingbackSender;

import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosDragonStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.deliver.exbean.FileDownloadStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

import app.logging.Logger2;

/**
 * Deliver message to Server
 */
public class MessageDelivery {
    /**
     * Becomes true only after registration returns without an exception, so a failed registration
     * is tried again on the next getInstance call.
     */
    private static boolean registered = false;
    public static final String TAG = "MessageDelivery";

    /**
     * A single worker thread, named for thread dumps and running one step below normal priority.
     */
    public final ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MessageDelivery_singlePool");
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    /**
     * Holds the passport user id read at construction and re-read on each login or logout
     * broadcast, so getCurUserId returns the cached value without querying the passport module.
     */
    public static class CacheData {
        private String userId;

        private String getUserId() {
            // user id of the logged-in account, fetched from the passport module
            return (String) ModuleManager.getInstance().getPassportModule().
                    getDataFromHostProcessModule(PassportExBean.obtain(103));
        }

        public String getCurUserId() {
            return userId;
        }

        public void updateUserId() {
            userId = getUserId();
        }
    }

    /**
     * The public single-argument form always asks for guaranteed delivery.
     */
    public void addPingBackTask(PooledItem pooledItem) {
        addPingBackTask(pooledItem, true);
    }

    public final CacheData cacheData = new CacheData();

    // 单例实现
    private static volatile MessageDelivery messageDeliver = null;

    /**
     * Deliver a statistics object
     */
    public void deliver(final Context context, final Object object) {
        // Only in debug builds, this logs a stack trace for the old click statistics types; the
        // object is still delivered afterwards.
        if (Logger2.isDebug() && (object instanceof ClickPingbackStatistics || object instanceof ClickPingbackNewStatistics)) {
            Logger2.error(TAG,
                Log.getStackTraceString(
                    new Exception("展点Pingback 1.0下线！请使用 PingbackMaker.act 方法")));
        }
        DeliverHelper.constructGetUrlNew(context, object, new DeliverHelper.ConstructUrlCallback() {
            @Override
            public void onConstruct(String url) {
                doDeliverObject(context, object, url);
            }

            @Override
            public void onConstructWithParamAppender(String url) {
                // This path bypasses both the isDeliverMBD filter and the qosDragon follow-up that
                // doDeliverObject applies.
                PooledItem pooledItem = PooledItem.obtain(url, 1);
                addPingBackTaskWithParamAppender(pooledItem);
            }
        });
    }


    /**
     * 带重试设置，添加pingback任务
     */
    private void addPingBackTask(PooledItem item, int retry_count) {
        // A null item or an item with an empty name is dropped without sending or recycling it.
        if ((item != null) && StringUtils2.isNotEmpty(item.getName())) {
            Logger2.log(TAG,"addPingBackTask for retry:", item.getName());
            // This variant forces GET, drops default parameters, disables batching and uses the
            // caller's retry count instead of the guaranteed flag.
            Pingback.instantPingback().initUrl(item.getName()).useGetMethod().disableDefaultParams().disableBatch()
                    .setMaxRetry(retry_count).send();
            item.recycle();
        }
    }

    public void deliver(String url) {
        addPingBackTask(PooledItem.obtain(url, 1));
    }

    /**
     * 添加带pingback任务
     */
    private void addPingBackTask(PooledItem item, boolean isGuaranteed) {
        if ((item != null) && StringUtils2.isNotEmpty(item.getName())) {
            Logger2.log(TAG,"addPingBackTask url:", item.getName());
            // Unlike the retry variant, this one leaves the method and batching at the Pingback
            // defaults and only sets the guaranteed flag.
            Pingback.instantPingback().initUrl(item.getName()).disableDefaultParams().setGuaranteed(isGuaranteed)
                    .send();
            item.recycle();
        }
    }

    public void deliver(String url, int retryCount) {
        addPingBackTask(PooledItem.obtain(url, 1), retryCount);
    }

    /**
     * 参数和url
     */
    public void deliver(String url, HashMap<String, String> paramsMap) {
        // The map's entries are merged into the URL by DeliverHelper before the URL is queued as a
        // guaranteed task.
        addPingBackTask(PooledItem.obtain(DeliverHelper.hashmapToUrl(url, paramsMap), 1));
    }

    private MessageDelivery() {
        // The user id is cached once here, before any login or logout broadcast can refresh it.
        cacheData.updateUserId();
    }

    private void addPingBackTaskWithParamAppender(PooledItem item) {
        if ((item != null) && StringUtils2.isNotEmpty(item.getName())) {
            Logger2.log(TAG, "addPingBackTask url:", item.getName());
            // MiniPingbackSender supplies extra parameters when the request is sent, and retry is
            // enabled instead of the guaranteed flag.
            Pingback.instantPingback().initUrl(item.getName()).setParameterAppender(MiniPingbackSender.getInstance())
                .enableRetry()
                .send();
            item.recycle();
        }
    }

    private void doDeliverObject(final Context context, final Object object, final String url) {
        PooledItem pooledItem = PooledItem.obtain(url, 1);
        // Click and file-download statistics are sent non-guaranteed and everything else is
        // guaranteed. For example, a FileDownloadStatistics object gives isGuaranteed = false.
        if (isDeliverMBD(object)) {
            addPingBackTask(pooledItem, !(object instanceof ClickPingbackNewStatistics ||
                object instanceof ClickPingbackStatistics || object instanceof FileDownloadStatistics));
        }

        // This runs whether or not the main URL passed the filter, so a filtered QoS object can
        // still send its qosDragon pingback.
        qosDragonDeliver(context, object);
    }

    /**
     * The synchronized lock covers both the lazy construction and the one-time receiver
     * registration.
     */
    public static synchronized MessageDelivery getInstance() {
        if (messageDeliver == null) {
            messageDeliver = new MessageDelivery();
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            //动作广播
            filter.addAction("IPassportAction.BroadCast.LOGIN");
            filter.addAction("IPassportAction.BroadCast.LOGOUT");
            BroadcastReceiver registerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts without an action are ignored.
                    if (intent.getAction() == null) {
                        return;
                    }
                    String action = intent.getAction();
                    switch (action) {
                        case "IPassportAction.BroadCast.LOGIN":
                        case "IPassportAction.BroadCast.LOGOUT": {
                            // Both login and logout re-read the user id, so after a logout the
                            // cache holds whatever the passport module then reports.
                            messageDeliver.cacheData.updateUserId();
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            try {
                Logger2.debug(TAG, "registerReceiver");
                ReceiverRegistrar.register(QyContext.getAppContext(),
                            registerReceiver, filter);
                Logger2.debug(TAG, "registered");
                registered = true;
            } catch (SecurityException | IllegalArgumentException | UndeclaredThrowableException e) {
                // The error is reported and registered stays false, so the caller still receives
                // the instance.
                ErrorReporter.report(e);
            }
        }
        return messageDeliver;
    }

    public String getSessionId() {
        String id;
        id = QyContext.getSid();
        return id;
    }

    /**
     * isDeliverMBD:判断是否需要投递MBD，t=1/2/4时不投递，灰度版本下t=2除外
     */
    public boolean isDeliverMBD(Object object) {
        // For example: t = "2" with a non-empty huidu version gives true, and t = "2" with an
        // empty one gives false. t = "1" or "4" gives false in either case. Any other t, including
        // null, and any object that is not DeliverQosStatistics gives true.
        if (object != null && object instanceof DeliverQosStatistics) {
            String t = ((DeliverQosStatistics) object).getT();
            String huiduVersion = Deliver.context().getHuiduVersion();
            boolean isSeedVersion = !StringUtils2.isEmpty(huiduVersion);
            if ("1".equals(t) || "2".equals(t) || "4".equals(t)) {
                if (isSeedVersion && "2".equals(t)) {
                    Logger2.log(TAG, "isDeliverMBD:", true);
                    return true;
                } else {
                    Logger2.log(TAG, "isDeliverMBD:", false);
                    return false;
                }
            }
        }
        Logger2.log(TAG, "isDeliverMBD:", true);
        return true;
    }

    public void qosDragonDeliver(Context context,Object object) {
        // Only a DeliverQosStatistics with a non-null qosDragon produces the extra pingback.
        if (object instanceof DeliverQosStatistics) {
            DeliverQosStatistics deliverQosStatistics = (DeliverQosStatistics) object;
            DeliverQosDragonStatistics deliverQosDragonStatistics = deliverQosStatistics.qosDragon;
            if (deliverQosDragonStatistics != null) {
                DeliverHelper.constructGetUrlNew(context, deliverQosDragonStatistics, new DeliverHelper.ConstructUrlCallback() {
                        @Override
                        public void onConstruct(String url) {
                            Logger2.log(TAG, "龙源pingback:", url);
                            PooledItem item = PooledItem.obtain(url, 1);
                            // The plain callback queues the qosDragon URL as a guaranteed task.
                            addPingBackTask(item);
                        }

                        @Override
                        public void onConstructWithParamAppender(String url) {
                            PooledItem item = PooledItem.obtain(url, 1);
                            addPingBackTaskWithParamAppender(item);
                        }
                    });
            }
        }
    }
}
