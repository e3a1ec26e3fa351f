package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Nullable;

/**
 * Registers the app's broadcast receivers as not exported: they hear the app's own broadcasts
 * and the protected system ones (connectivity, locale), and nothing other apps send.
 */
public final class ReceiverRegistrar {

    private ReceiverRegistrar() {
    }

    /**
     * Returns the sticky intent, if any, as Context.registerReceiver does; null context or
     * receiver registers nothing.
     */
    @Nullable
    public static Intent register(@Nullable Context context, @Nullable BroadcastReceiver receiver,
            IntentFilter filter) {
        if (context == null || receiver == null || filter == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Before Android 13 a signature permission keeps other apps' broadcasts out.
        return context.registerReceiver(receiver, filter,
                context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Nullable
    public static Intent registerReceiver(@Nullable Context context, @Nullable BroadcastReceiver receiver,
            IntentFilter filter) {
        return register(context, receiver, filter);
    }

    /**
     * Unregisters, ignoring a receiver that was never registered.
     */
    public static void unregister(@Nullable Context context, @Nullable BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
