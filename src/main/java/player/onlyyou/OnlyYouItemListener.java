/*
 * Callback between the only-you list and its owner: row clicks and the new-style flag.
 */
package player.onlyyou;

import android.view.View;

public interface OnlyYouItemListener {
    void onItemClick(View v);

    boolean isOnlyYouEnabled();
}
