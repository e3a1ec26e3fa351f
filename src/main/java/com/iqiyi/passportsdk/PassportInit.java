package com.iqiyi.passportsdk;

import android.app.Application;
import android.content.Context;

import com.iqiyi.passportsdk.host.HostLegacyUserInfo;
import com.iqiyi.passportsdk.host.HostPassportManager;
import com.iqiyi.passportsdk.host.PassportRequestExecutor;
import com.iqiyi.psdk.base.db.PBUserTable;
import com.iqiyi.psdk.base.db.UserInfoCache;

import org.velreren.context.QyContext;

import app.passport2.PassportHelper;
import app.passport3.PassportConfig;
import passport.sdk.PassportSdk;
import provider.DefaultProvider;

/**
 * Starts the passport SDK at app start (InitHelper): the host parts it calls back into, the user
 * store (database and preferences) and the request executor, in the main process or any other;
 * then registers the passport module.
 */
public final class PassportInit {

    private static volatile boolean initialized;

    private PassportInit() {
    }

    /**
     * Runs once; later calls do nothing.
     */
    public static synchronized void init(Application application) {
        if (initialized || application == null) {
            return;
        }
        PassportConfig config = new PassportConfig.PassportConfigBuilder()
                .setProfileInfo(new DefaultProvider())
                .setCallback(new PassportRequestExecutor())
                .setUserInfoStore(new UserInfoCache())
                .setManager(new HostPassportManager(application))
                .setLegacyInfo(new HostLegacyUserInfo(application))
                .build();
        PassportSdk.init(application, config, null, QyContext.isMainProcess(application));
        // The passport module answers ModuleManager.getPassportModule() for the other modules.
        PassportHelper.initPassportModule(application);
        initialized = true;
    }

    /**
     * Opens the passport user database, creating its tables on first start.
     */
    public static void initDB(Context context) {
        new PBUserTable(context);
    }
}
