/*
 * Callbacks a layer uses: plain actions, commands with a Bundle, and an interaction type.
 */
package vertical.layer;

import android.os.Bundle;

public interface LayerInteractListener {

    void onAction(int type);

    void onCommand(int type, Bundle data);

    int getInteractType();

}
