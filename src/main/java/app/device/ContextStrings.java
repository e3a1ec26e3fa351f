package app.device;

import android.content.Context;

/**
 * Both methods ignore their arguments, so a read never returns what was written.
 */
public class ContextStrings
{
    // no-op
    public static void writeString(Context context, String key, String value)
    {
    }

    // always returns an empty string
    public static String readString(Context context, String key)
    {
        return "";
    }
}
