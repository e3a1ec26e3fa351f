/*
 * Base for layers holding an optional ViewPresenter: renderWithData does nothing, and
 * updateParentView passes a new parent to the presenter only when one is set; getPriority defaults
 * to -1.
 */
package vertical.layer;

import android.os.Bundle;
import android.view.ViewGroup;

public abstract class BaseLayer<T> implements Layer {

    protected ViewPresenter presenter;

    public int getPriority(){
        return -1;
    }

    public abstract T createLayer();

    public abstract void onStateChanged(int state);

    public abstract void onEvent(int identifier, Bundle intent);

    @Override
    public void renderWithData() {

    }

    @Override
    public void updateParentView(ViewGroup parentView) {
        if (null != this.presenter) {
            presenter.setParentView(parentView);
        }
    }


}
