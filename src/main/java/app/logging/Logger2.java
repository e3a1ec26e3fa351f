package app.logging;

import android.util.Log;

public class Logger2 {
   /**
    * Level 0 logs everything. Verbose is muted above 0, debug above 1, info above 2, and error
    * above 4.
    */
   private static int level = 0;

   public static void debug(String tag, String msg) {
      if (level > 1) {
      } else {
         Log.d(tag, msg);
      }
   }

   public static void debugFormat(String tag, String msg, Object... args) {
      if (level > 1) {
      } else {
         // The message is formatted only when arguments are given, so a literal '%' without
         // arguments is not parsed.
         Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }

   public static void error(String tag, String msg) {
      if (level > 4) {
      } else {
         Log.e(tag, msg);
      }
   }

   public static void info(String tag, String msg) {
      if (level > 2) {
      } else {
         Log.i(tag, msg);
      }
   }

   public static void infoFormat(String tag, String msg, Object... args) {
      if (level > 2) {
      } else {
         Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }

   public static void verboseFormat(String tag, String msg, Object... args) {
      if (level > 0) {
      } else {
         Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }
}
