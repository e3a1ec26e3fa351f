package callback;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The close chooser of the ssp ad views: a small menu at the close button with the reasons a user
 * can give for closing the ad. The choice (its index and text) goes to the listener; dismissing
 * the menu reports nothing.
 */
public class ViewClickHandler {

    /**
     * Told which item was chosen. Implement either method: onItemSelected calls onResult by
     * default.
     */
    public interface ClickListener {

        default void onItemSelected(int area, String buttonName) {
            onResult(area, buttonName);
        }

        default void onResult(int result, String msg) {
        }
    }

    /** The reasons offered, in menu order. */
    static final String[] ITEMS = {"不感兴趣", "看过了", "内容质量差", "关闭广告"};

    private final Context context;
    private ClickListener listener;

    public ViewClickHandler(Context context) {
        this.context = context;
    }

    public ViewClickHandler setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Same as setListener. */
    public ViewClickHandler setClickListener(ClickListener listener) {
        return setListener(listener);
    }

    /** Shows the menu at the anchor; nothing without a context or an anchor. */
    public void show(View anchor) {
        if (context == null || anchor == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(context, anchor);
        for (int i = 0; i < ITEMS.length; i++) {
            menu.getMenu().add(0, i, i, ITEMS[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ClickListener l = listener;
                if (l != null) {
                    l.onItemSelected(item.getItemId(), String.valueOf(item.getTitle()));
                }
                return true;
            }
        });
        menu.show();
    }
}
