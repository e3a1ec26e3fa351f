/*
 * A plain ViewTransition that shows and hides an item's view at once, without animation, through
 * one shared instance.
 */
package view.transition;

import android.view.View;
import android.view.ViewGroup;

/**
 *  简单实现,直接展示和可见
 *
 */
public class ShowHideTransition implements ViewTransition {

    private static final ViewTransition instance = new ShowHideTransition();

    public static ViewTransition getInstance() {
        return instance;
    }

    @Override
    public void show(CountdownTimer item) {
        // 现在直接展示
        View v = item.getView();
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide(ViewGroup parent, CountdownTimer item) {
        // 现在是直接隐藏并删除
        View v = item.getView();
        v.setVisibility(View.GONE);
        // Hiding also detaches the view from the given parent, so showing it again needs the view
        // added back first.
        parent.removeView(v);
    }

}
