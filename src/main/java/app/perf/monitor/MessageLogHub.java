/*
 * Installs itself as the main looper's message printer and forwards each line to its registered
 * printers. Adds and removes are posted to the main thread, where the looper also calls println,
 * so the list is touched on one thread only.
 */
package app.perf.monitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageLogHub implements Printer {
   private List<Printer> printers;

   public static MessageLogHub getInstance() {
      return MessageLogHub.InstanceHolder.instance;
   }

   /**
    * The install waits 5 seconds and replaces whatever printer the main looper had. Printers added
    * before then receive no lines until it runs.
    */
   private MessageLogHub() {
      this.printers = new ArrayList<>();
      MessageLogHub hub = this;
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public void run() {
            Looper.getMainLooper().setMessageLogging(hub);
         }
      }, 5000L);
   }

   /**
    * Takes effect only when the posted task runs, so a line printed just after this call may not
    * reach the printer.
    */
   public void addPrinter(Printer printer) {
      if (printer != null) {
         (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
               if (MessageLogHub.this.printers != null && printer != null) {
                  MessageLogHub.this.printers.add(printer);
               }

            }
         });
      }
   }

   public void removePrinter(Printer printer) {
      if (printer != null) {
         (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
               if (MessageLogHub.this.printers != null && printer != null) {
                  MessageLogHub.this.printers.remove(printer);
               }

            }
         });
      }
   }

   @Override
   public void println(String x) {
      if (this.printers != null) {
         Iterator<Printer> iterator = this.printers.iterator();

         while(iterator.hasNext()) {
            Printer pp = iterator.next();
            if (pp != null) {
               pp.println(x);
            }
         }
      }

   }

   /**
    * The holder defers creating the instance until the first getInstance call.
    */
   private static class InstanceHolder {
      private static final MessageLogHub instance = new MessageLogHub();

      private InstanceHolder() {
      }
   }
}
