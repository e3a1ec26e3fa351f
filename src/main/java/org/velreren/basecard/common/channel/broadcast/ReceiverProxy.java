/*
 * Fans out one broadcast action to registered card receivers. registerReceiver stores each
 * receiver with its IntentFilter in a shared list. sendBroadcast hands the work to the worker
 * executor, which matches the intent against every live record while holding the list's lock and
 * posts one delivery per match to the UI handler. Matching therefore happens off the UI thread,
 * while onReceive calls run on the UI handler's thread after sendBroadcast has returned.
 */
package org.velreren.basecard.common.channel.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;

import executor.Executor2;

public class ReceiverProxy implements IReceiverRegister {
    private String mAction;
    private Context mContext;
    /**
     * Records are kept in registration order; every read and write locks on this list, because the
     * worker task iterates over it and removes from it.
     */
    private LinkedList<ReceiveRecord> mReceiverList;
    private Handler mUIHandler;
    private Executor2 mWorkHandler;

    private ReceiverProxy() {
    }

    public ReceiverProxy(Context context, String action, Handler uiHandler, Executor2 workHandler) {
        this.mContext = context;
        this.mAction = action;
        this.mUIHandler = uiHandler;
        this.mWorkHandler = workHandler;
        this.mReceiverList = new LinkedList();
    }

    public String getAction() {
        return this.mAction;
    }

    @Override
    public void registerReceiver(ICardBroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.mReceiverList) {
            this.mReceiverList.add(new ReceiveRecord(filter, receiver));
        }
    }

    public void sendBroadcast(Intent intent) {
        final Intent intent2 = intent;
        // Without a worker executor the broadcast is dropped, as it is when the context is null.
        if (this.mWorkHandler != null) {
            this.mWorkHandler.execute(new Runnable() {
                @Override
                public void run() {
                    if (ReceiverProxy.this.mContext != null) {
                        final String action = intent2.getAction();
                        // The MIME type resolved through the content resolver, with the data,
                        // scheme and categories, is what IntentFilter.match compares against each
                        // filter.
                        String resolvedType = intent2.resolveTypeIfNeeded(ReceiverProxy.this.mContext.getContentResolver());
                        Uri data = intent2.getData();
                        String scheme = intent2.getScheme();
                        Set categories = intent2.getCategories();
                        synchronized (ReceiverProxy.this.mReceiverList) {
                        if (!CollectionUtils.isCollectionEmpty(ReceiverProxy.this.mReceiverList)) {
                            ListIterator li = ReceiverProxy.this.mReceiverList.listIterator();
                            if (li != null) {
                                while (li.hasNext()) {
                                    final ReceiveRecord record = (ReceiveRecord) li.next();
                                    if (record.alive()) {
                                        String logTag = "CardBroadcastManager";
                                        // IntentFilter.match returns a negative code when the
                                        // filter does not match; with no UI handler even a match
                                        // is skipped.
                                        if (record.filter.match(action, resolvedType, scheme, data, categories, logTag) >= 0 && ReceiverProxy.this.mUIHandler != null) {
                                            ReceiverProxy.this.mUIHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The receiver is read again on the UI thread
                                                    // because it may be gone between matching and
                                                    // delivery; every receiver gets the same Intent
                                                    // object.
                                                    ICardBroadcastReceiver receiver = record.receiver.get();
                                                    if (receiver != null) {
                                                        receiver.onReceive(action, intent2);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // Records whose receiver is gone are dropped while dispatching.
                                        li.remove();
                                    }
                                }
                            }
                        }
                        }
                    }
                }
            });
        }
    }
}
