/*
 * Shares one lazily built manager that groups card receivers behind one system receiver proxy per
 * intent action. The constructor sets up an executor, a main-looper handler, the card context and
 * a proxy factory. registerReceiver hands its work to that executor. For each filter, the executor
 * looks up the proxy stored under the filter's first action, creates one and registers it with the
 * context on first use, then adds the card receiver to it. sendBroadcast looks up a ReceiverProxy
 * by the intent's action in a separate map and forwards the intent only when one is stored.
 */
package card.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ISysReceiverProxyFactory;
import org.velreren.basecard.common.channel.broadcast.PageBroadcastRecord;
import org.velreren.basecard.common.channel.broadcast.ReceiverProxy;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxyFactoryImp;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

import executor.Executor2;
import executor.ExecutorFactory;

/*
* 广播管理者
* */

public final class CardBroadcastManager {

    /**
     * 当前单例
     */
    private static CardBroadcastManager instance;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * Handler消息机制
     */
    protected Handler handler;
    /**
     * 用于执行注册任务的执行器
     */
    protected Executor2 executor;

    /**
     * Sys广播接收器代理的工厂创建
     */
    private ISysReceiverProxyFactory proxyFactory;

    /**
     * 广播接收器代理的集合，按action索引
     */
    private HashMap<String, ReceiverProxy> receiverProxies = new HashMap<String, ReceiverProxy>();
    /**
     * 系统广播接收器代理的集合，按action索引
     */
    private HashMap<String, SysReceiverProxy> sysReceiverProxies = new HashMap<String, SysReceiverProxy>();

    /**
     * 页面广播记录集合
     */
    private WeakHashMap<Object, PageBroadcastRecord> pageRecords = new WeakHashMap<Object, PageBroadcastRecord>();

    /**
     * 私有化构造器，保证单例
     */
    private CardBroadcastManager() {
        // 初始化执行器
        initExecutor();
        // 初始化消息机制
        initHandler();
        // A null context is tolerated here: registerReceiver then skips the system registration
        // and the map entry for every filter.
        context = CardContext.getContext();
        proxyFactory = new SysReceiverProxyFactoryImp();
    }

    /**
     * 同步锁方式获取CardBroadcastManager实例对象
     */
    public static synchronized CardBroadcastManager getInstance() {
        // The method is synchronized, so two first callers cannot both run the constructor; after
        // that, every call returns the same object.
        if (instance == null) {
            instance = new CardBroadcastManager();
        }
        return instance;
    }

    private void initHandler() {
        if (handler == null) {
            try {
                // The handler is bound to the main looper whatever thread builds the manager; if
                // construction throws, handler stays null and that null is passed to every proxy
                // the factory creates.
                handler = new Handler(Looper.getMainLooper());
            } catch (Exception e) {
                CardLogger.logError("CardBroadcastManager", e);
            }
        }
    }

    private void initExecutor() {
        if (executor == null) {
            // If the factory yields null, registerReceiver drops every request without error,
            // because it schedules work only when executor is non-null.
            executor = ExecutorFactory.getExecutor();
        }
    }

    public void registerReceiver(final ICardBroadcastReceiver cardReceiver, final IntentFilter[] filterArray) {
        // A null receiver, a null array or an empty array returns at once without scheduling
        // anything.
        if (cardReceiver == null || filterArray == null || filterArray.length == 0) {
            return;
        }
        if (executor != null) {
            // Registration runs asynchronously, so this call returns before any proxy exists; the
            // final parameters are captured and read later on the executor thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < filterArray.length; i++) {
                        IntentFilter filter = filterArray[i];
                        // Filters that are null or carry no action are skipped, and the loop goes
                        // on with the next one.
                        if (filter == null || filter.countActions() <= 0) {
                            continue;
                        }
                        // Only the first action indexes the proxy: a filter with actions A and B
                        // is stored under A alone, though the whole filter is passed both to the
                        // context and to the proxy.
                        String action = filter.getAction(0);
                        if (TextUtils.isEmpty(action)) {
                            continue;
                        }
                        try {
                            // There is one proxy per action: a second filter with the same first
                            // action reuses the existing proxy, and that filter is not registered
                            // with the context again.
                            SysReceiverProxy registerReceiverProxy = sysReceiverProxies.get(action);
                            if (null == registerReceiverProxy) {
                                // 利用工厂创建
                                if (proxyFactory != null) {
                                    registerReceiverProxy = proxyFactory.createReceiverProxy(context, action, handler, executor);
                                }
                                // The proxy is registered with the system before it is recorded,
                                // so if context.registerReceiver throws, no map entry is left
                                // behind and a later call for that action builds a new proxy.
                                if (registerReceiverProxy != null && context != null) {
                                    context.registerReceiver(registerReceiverProxy, filter);
                                    // 记录
                                    sysReceiverProxies.put(action, registerReceiverProxy);
                                    // 将卡片接收器登记到代理
                                    registerReceiverProxy.registerReceiver(cardReceiver, filter);
                                }
                            } else {
                                // 已有代理，直接登记卡片接收器
                                registerReceiverProxy.registerReceiver(cardReceiver, filter);
                            }
                        } catch (Exception e) {
                            // An exception for one filter is logged, and the remaining filters are
                            // still processed.
                            CardLogger.logError("CardBroadcastManager", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * 按action发送广播
     */
    public void sendBroadcast(Intent intent) {
        // Intents without an action are ignored; an action with no stored ReceiverProxy is dropped
        // without error.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        ReceiverProxy receiverProxy = receiverProxies.get(action);
        if (receiverProxy != null) {
            receiverProxy.sendBroadcast(intent);
        }
    }

}
