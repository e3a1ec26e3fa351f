package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import params.ParamProvider;
import pingback2.PingbackSender;

/**
 * The pingback managers per business key (kept in PingbackGlobal): PingbackInitializer makes one
 * for its key on the first initialization and hands back the same one afterwards.
 */
public final class PingbackInstanceRegistry {

    private PingbackInstanceRegistry() {
    }

    public static boolean contains(String bizKey) {
        return get(bizKey) != null;
    }

    /**
     * The manager of the key, or null when it was never initialized.
     */
    public static PingbackManager get(String bizKey) {
        return TextUtils.isEmpty(bizKey) ? null : PingbackGlobal.getManager(bizKey);
    }

    /**
     * The manager of the key, made with the host's parameters and sender when there is none yet;
     * null for an empty key.
     */
    public static synchronized PingbackManager getOrCreate(String bizKey, Context context,
                                                           ParamProvider paramProvider,
                                                           PingbackSender sender) {
        if (TextUtils.isEmpty(bizKey)) {
            return null;
        }
        PingbackManager manager = PingbackGlobal.getManager(bizKey);
        if (manager == null) {
            manager = new PingbackManagerImpl(bizKey, context, paramProvider, sender);
            PingbackGlobal.registerManager(bizKey, manager);
        }
        return manager;
    }

    /**
     * The network is back: the managers send what waited for it.
     */
    static void onNetworkAvailable() {
        for (PingbackManager manager : PingbackGlobal.getManagers()) {
            if (manager instanceof PingbackManagerImpl) {
                ((PingbackManagerImpl) manager).onNetworkAvailable();
            }
        }
    }
}
