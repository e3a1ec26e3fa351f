/*
 * Interface for checking availability and reading a name, each against an Android Context.
 */
package app.probe3;

import android.content.Context;

public interface ContextProbe {

    boolean isAvailable(Context context);

    String getName(Context context);
}
