/*
 * Contract for overlay layers: visibility, listener, data rendering and re-parenting.
 */
package vertical.layer;

import android.view.ViewGroup;

public interface Layer {


    void show();

    void hide();

    void setInteractListener(LayerInteractListener listener);

    void renderWithData();

    void updateParentView(ViewGroup parentView);
}
