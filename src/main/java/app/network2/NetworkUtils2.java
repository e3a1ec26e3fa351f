/*
 * Static shortcuts that forward each network question to NetWorkTypeUtils with no logic of their
 * own, apart from isOffline, which negates isNetAvailable, and isNetworkConnected, which repeats
 * it.
 */
package app.network2;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

public class NetworkUtils2 {
   public static NetworkInfo getAvailableNetworkInfo(Context context) {
      return NetWorkTypeUtils.getAvailableNetWorkInfo(context);
   }

   public static String getNetworkType(Context context) {
      return NetWorkTypeUtils.getNetWorkType(context);
   }

   public static NetworkStatus getNetworkStatus4G(Context context) {
      return NetWorkTypeUtils.getNetworkStatusFor4G(context);
   }

   public static boolean isMobileNetwork(Context context) {
      return NetWorkTypeUtils.isMobileNetwork(context);
   }

   /**
    * Checks a status the caller already holds instead of looking one up through a context.
    */
   public static boolean isMobileNetwork(NetworkStatus status) {
      return NetWorkTypeUtils.isMobileNetwork(status);
   }

   public static boolean isNetAvailable(Context context) {
      return NetWorkTypeUtils.isNetAvailable(context);
   }

   /**
    * Same as isNetAvailable.
    */
   public static boolean isNetworkConnected(Context context) {
      return isNetAvailable(context);
   }

   /**
    * True exactly when isNetAvailable is false, so both answer from the same source.
    */
   public static boolean isOffline(Context context) {
      return !isNetAvailable(context);
   }

   public static boolean isWifiNetwork(Context context) {
      return NetWorkTypeUtils.isWifiNetwork(context);
   }
}
