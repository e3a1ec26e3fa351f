/*
 * Base for a layer's view logic, holding the parent view, the unwrapped context, a visibility flag
 * and a window layout for subclasses.
 */
package vertical.layer;

import android.content.Context;
import android.view.ViewGroup;

import com.velreren.vertical.player.widget.FitWindowsRelativeLayout;

import org.velreren.pluginlibrary.utils.ContextUtils;

public abstract class ViewPresenter<T> {

    protected Context context;
    protected ViewGroup parentView;
    protected boolean visible;
    protected FitWindowsRelativeLayout windowLayout;

    public  ViewPresenter(ViewGroup parentView){
        this.parentView = parentView;
        // Without a parent, context stays null and init() is skipped; init() runs from this
        // constructor, before subclass field initializers.
        if (parentView != null) {
            context = ContextUtils.getOriginalContext(parentView.getContext());
            init();
        }
    }


    public void setParentView(ViewGroup parentView) {
        // A null parent is ignored and the old one kept; context is not recomputed for the new
        // parent.
        if (parentView != null) {
            this.parentView = parentView;
        }
    }

    public ViewGroup getParentView() {
        return this.parentView;
    }

    /**
     * The original context unwrapped from the parent view; null without a parent.
     */
    public Context getContext() {
        return context;
    }

    public abstract void init();

    public abstract boolean isActive();

    public abstract void bindLayer(BaseLayer layer);

    public abstract void show();

    public abstract void hide();

    public abstract T getContent();
}
