package app.purchase.view;

import android.os.Bundle;

/**
 * What the purchase and tip layers call on their presenter: a layer-type code for a tapped button,
 * or an event with its extras.
 */
public interface MaskPresenter {

    void onLayerTypeChanged(int type);

    void onLayerEvent(int event, Bundle bundle);
}
