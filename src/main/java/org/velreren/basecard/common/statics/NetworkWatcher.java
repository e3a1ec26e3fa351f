/*
 * Singleton broadcast receiver that reacts to connectivity-change broadcasts. It reads the current
 * network status, stores it in CardContext, notifies registered listeners and then sends a local
 * NETWORK_CHANGED_FOR_VIDEO broadcast through CardBroadcastManager. Listeners are held through
 * weak references, so registering one does not keep it alive, and cleared references are pruned
 * whenever the list is walked. Registration and dispatch both run as tasks on the executor from
 * ExecutorFactory rather than on the calling thread, and both do nothing when that executor is
 * null.
 */
package org.velreren.basecard.common.statics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.utils.CollectionUtils;

import card.broadcast.CardBroadcastManager;

import executor.ExecutorFactory;
import executor.Executor2;

public class NetworkWatcher extends BroadcastReceiver {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static  NetworkWatcher instance;

    private volatile boolean connected = false;


    /**
     * Null until the first addListener task runs. Both tasks handle that case, and addListener
     * also replaces an emptied list with a fresh one.
     */
    LinkedList<WeakReference<INetworkStateListener>> listeners;

    Executor2 executor = ExecutorFactory.getExecutor();

    private NetworkWatcher() {
    }

    public static NetworkWatcher getInstance() {
        if (instance == null) {
            synchronized (NetworkWatcher.class) {
                if (instance == null) {
                    instance = new NetworkWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronous: the listener is added by a later executor task, so a broadcast handled before
     * that task runs may not reach it. A listener equal to one already present is not added twice.
     */
    public void addListener(final INetworkStateListener stateListener) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isCollectionEmpty(listeners)) {
                    boolean exist = false;
                    for (Iterator<WeakReference<INetworkStateListener>> iterator = listeners.iterator();
                         iterator.hasNext(); ) {
                        WeakReference<INetworkStateListener> next = iterator.next();
                        INetworkStateListener listener = next.get();
                        if (listener == null) {
                            iterator.remove();
                        } else if (listener.equals(stateListener)){
                            exist = true;
                            break;
                        }
                    }

                    if (exist) {
                        return;
                    }
                } else {
                    listeners = new LinkedList<>();
                }
                // Reached either with a fresh list or after the scan found no equal live listener.
                // The scan stops at a match, so dead references after it stay until the next walk.
                listeners.add(new WeakReference<>(stateListener));
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is turned into an empty string with maskNull before the comparison. Every
        // action other than the connectivity change is ignored.
        String action = StringUtils2.maskNull(intent.getAction(), "");

        if (TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", action)) {
            if (executor == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The status is read inside the task, so it reflects the network when the task
                    // runs, not when the broadcast arrived.
                    NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(CardContext.getContext());

                    // CardContext gets the status before any listener is called.
                    CardContext.onNetworkChanged(networkStatus);

                    // 尚未注册过监听时列表为空
                    if (listeners != null) {
                        for (Iterator<WeakReference<INetworkStateListener>> iterator = listeners.iterator();
                             iterator.hasNext(); ) {
                            WeakReference<INetworkStateListener> next = iterator.next();
                            INetworkStateListener listener = next.get();
                            if (listener == null) {
                                iterator.remove();
                            } else {
                                listener.onNetworkStateChanged(networkStatus);
                            }
                        }
                    }
                    // Sent on the executor thread after every live listener has been called.
                    Intent intent = new Intent();
                    intent.setAction("NETWORK_CHANGED_FOR_VIDEO");
                    CardBroadcastManager.getInstance().sendBroadcast(intent);

                }
            });

        }
    }
}
