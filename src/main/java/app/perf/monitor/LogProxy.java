/*
 * Routes tagged messages to a replaceable sink, which starts as one writing to the platform log at
 * verbose level.
 */
package app.perf.monitor;

import android.util.Log;

public class LogProxy {
   private static LogProxy.LogSink sink = null;
   private static LogProxy.LogSink androidSink = new LogProxy.LogSink() {
      @Override
      public void write(String tag, String msg) {
         Log.v(tag, msg);
      }
   };

   public static void verbose(String tag, String msg) {
      // Passing null rather than no arguments skips String.format, so a '%' in msg is written
      // unchanged.
      log(tag, msg, (Object[])null);
   }

   static {
      sink = androidSink;
   }

   public static void log(String tag, String msg, Object... params) {
      LogProxy.LogSink pSink = sink;
      if (pSink != null) {
         if (params != null) {
            msg = String.format(msg, params);
         }

         if (msg == null) {
            msg = "";
         }

         pSink.write(tag, msg);
      }

   }

   public interface LogSink {
      void write(String tag, String msg);
   }
}
