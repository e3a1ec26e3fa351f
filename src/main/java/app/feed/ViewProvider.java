/*
 * Supplies a View together with the height it starts at.
 */
package app.feed;

import android.view.View;

public interface ViewProvider {
    int getInitHeight();

    View getView();
}
