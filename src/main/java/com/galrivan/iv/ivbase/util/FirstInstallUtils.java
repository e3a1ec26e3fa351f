/*
 * Reads and writes the first-install and privacy flags in the default_sharePreference file, and
 * can wipe the app's shared_prefs directory. markFirstInstall and markNotFirstInstall set
 * isFirstInstall. markNotFirstInstall and resetPrivacyFlag both set privacy_0616 to false, which
 * isPrivacyAgreed reads back. Both getters return true when their key is absent.
 */
package com.galrivan.iv.ivbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class FirstInstallUtils {

    public static void markFirstInstall(){
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "isFirstInstall",
                true,
                "default_sharePreference",
                true);
    }

    /**
     * 清除sp
     *
     * @return
     */
    public static boolean clearSharedPreferences (){
        // Files are deleted directly and subdirectories through deleteRecursively. Individual
        // delete results are ignored, so the return value only tells whether the directory itself
        // was removed, which fails if anything is left inside.
        File root = new File(QyContext.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/");
        final File[] files = root.listFiles();
        if ( null != files){
            for ( File file : files ){
                if ( file.isFile() ){
                    file.delete();
                } else if ( file.isDirectory() ){
                    // 递归
                    deleteRecursively(file);
                }
            }
        }
        return root.delete();
    }

    public static void markNotFirstInstall(){
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "isFirstInstall",
                false,
                "default_sharePreference",
                true);
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "privacy_0616",
                false,
                "default_sharePreference",
                true);
    }

    public static void resetPrivacyFlag(){
        SharedPreferencesFactory.set(
                QyContext.getAppContext(),
                "privacy_0616",
                false,
                "default_sharePreference",
                true);
    }

    /**
     * 删除目录，不管是否为空文件夹，使用递归方式进行删除
     *
     * @param fileOrDirectory 文件
     * @return 是否删除
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        // Depth-first: children go before their directory, and the first failure stops the walk
        // and returns false, leaving the rest in place.
        if (fileOrDirectory.isDirectory()){
            File[] files = fileOrDirectory.listFiles();
            if (files != null){
                for (File file : files){
                    if (!deleteRecursively(file)) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 获取指定包名的版本名，获取失败返回空串
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getVersionName ( Context context, String packageName ) {
        // An unknown package or any other exception gives the empty string; otherwise versionName
        // is returned as the package reports it.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( packageName, 0 );
            if ( packageInfo != null ) {
                return packageInfo.versionName;
            }
        } catch ( Exception ignored ) {
        }
        return "";
    }

    /**
     * 获取当前应用的版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersionName ( Context context ) {
        return getVersionName( context, context.getPackageName() );
    }


    public static boolean isPrivacyAgreed() {
        return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "privacy_0616",
                true,
                "default_sharePreference");
    }

    /**
     * 是否是全新安装的首次启动．
     */
    public static boolean isFirstInstall() {
        return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "isFirstInstall",
                true,
                "default_sharePreference");
    }
}
