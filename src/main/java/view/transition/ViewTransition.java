package view.transition;

import android.view.ViewGroup;

/**
 * show gets no parent, so it cannot attach the view. hide gets the parent so it can detach the
 * view.
 */
public interface ViewTransition {

    /**
     * 展示一个新的View
     *
     * @param item
     */
    void show(CountdownTimer item);

    /**
     * 隐藏一个View
     *
     * @param parent
     * @param item
     */
    void hide(ViewGroup parent, CountdownTimer item);
}
