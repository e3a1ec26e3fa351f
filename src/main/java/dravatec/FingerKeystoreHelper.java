/*
 * Checks whether keystore-backed fingerprint login is ready by combining the stored finger type
 * with a lookup of a private key entry in the Android Keystore. The key alias is built from the
 * current user id unless the caller passes an explicit alias. getKeyStore loads the store on every
 * call and returns null on failure, which the lookup treats as a missing key. isDeviceSecure
 * reports lock-screen security for DravaTecHelper.
 */
package dravatec;

import android.app.KeyguardManager;
import android.content.Context;

import passport.sdk.UserInfoHelper;

import app.account.ErrorLogger;
import app.account.FingerStatistics;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.FingerprintStore;
import app.account3.LogBuffer;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import passport.sdk.PassportSdk;

public class FingerKeystoreHelper {


    /**
     * Type 0 is never ready, and types 1 and 2 are ready without a key check. Any other type needs
     * both the keystore preference and an existing private key.
     */
    public static boolean isKeystoreFingerReady() {
        int type = FingerprintStore.getFingerType();
        if (type == 0) {
            return false;
        }
        if (type == 1 || type == 2) {
            return true;
        }
        boolean useKeyStore = PassportPrefs.isUseIqiyiFingerKeystore();
        boolean hasPrivateKey = FingerKeystoreHelper.hasPrivateKey("");
        // When the preference says keystore but no key exists, clearFingerState resets the manager
        // and the registration and availability flags, so later checks fail early.
        if (useKeyStore && !hasPrivateKey) {
            DravaTecHelper.clearFingerState();
        }
        return useKeyStore && hasPrivateKey;
    }

    private static String getKeyAlias() {
        // The alias is a fixed prefix plus the current user id, so each user has a separate key
        // entry.
        return "IQIYI_FINGER_" + UserInfoHelper.getUserId();
    }

    private static KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before entries can be read.
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException e) {
            ErrorLogger.log("FingerSelfKeytoreHelper---->", e);
            LogBuffer.log("FingerSelfKeytoreHelper---->", "getKeyStore: KeyStoreException: " + e.getMessage());
        } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
            ErrorLogger.log("FingerSelfKeytoreHelper---->", e);
            LogBuffer.log("FingerSelfKeytoreHelper---->", "getKeyStore: " + e.getMessage());
        }
        return null;
    }

    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keystorePwd) {
        KeyStore.Entry keyStoreEntry = null;

        // A non-empty argument is used as the alias itself; an empty one selects the per-user
        // alias.
        String alias = PassportUtils.isEmpty(keystorePwd) ? getKeyAlias() : keystorePwd;
        KeyStore keyStore = getKeyStore();

        if (keyStore != null) {
            try {
                // A null protection parameter is passed. Any listed exception is logged, and the
                // entry stays null, which reads as no key.
                keyStoreEntry = keyStore.getEntry(alias, null);
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException ex) {
                ErrorLogger.log("FingerSelfKeytoreHelper---->", ex);
                LogBuffer.log("FingerSelfKeytoreHelper---->", "getPrivateEntry:" + ex.getMessage());
            }
        }

        String logStr = "FingerSelfKeytoreHelper---->";
        if (keyStoreEntry == null) {
            // A missing entry records statistic 1. An entry of another kind returns null without
            // the statistic.
            FingerStatistics.record(1, "");
            LogBuffer.log(logStr, "keyStoreEntry == null");
            return null;
        } else if (keyStoreEntry instanceof KeyStore.PrivateKeyEntry) {
            return (KeyStore.PrivateKeyEntry) keyStoreEntry;
        }
        LogBuffer.log(logStr, "getPrivateEntry == null");
        return null;
    }

    public static boolean hasPrivateKey(String keyStorePwd) {
        return getPrivateKeyEntry(keyStorePwd) != null;
    }

    public static boolean isDeviceSecure() {
        boolean isDeviceSecure = false;
        try {
            KeyguardManager keyguardManager =
                    (KeyguardManager) PassportSdk.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            // A null KeyguardManager, or a NullPointerException while fetching it, yields false.
            isDeviceSecure = keyguardManager != null && keyguardManager.isDeviceSecure();
        } catch (NullPointerException e) {
            LogBuffer.log("FingerSelfKeytoreHelper---->", "isDeviceSecure : " + e.getMessage());
        }
        return isDeviceSecure;
    }

}
