package callback;

import com.norvabex.sspsdk.impression.ClickBean;

/**
 * What an ssp ad view reports to its ad: the clicks on it, and the load state of its creative
 * (1 when the creative is ready to show, any other value a failure).
 */
public interface ClickCallback {

    void onClick(ClickBean clickBean);

    void onLoad(int loadCode);

    /** Same as onLoad (the banner view's name). */
    default void onLoadStatus(int loadCode) {
        onLoad(loadCode);
    }

    /** Same as onLoad (the splash view's name). */
    default void onStatusChanged(int loadCode) {
        onLoad(loadCode);
    }
}
