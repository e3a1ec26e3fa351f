/*
 * Adds data-carrying span click and long-click callbacks to the view listeners.
 */
package span;

import android.view.View;

public interface SpanClickListener extends View.OnClickListener, View.OnLongClickListener {
    boolean onSpanClick(View widget, Object data);

    boolean onSpanLongClick(View widget, Object data);
}
