package app.tile;

import android.view.View;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.model.Property;

/**
 * Ties an Element to a content view; told as nodes attach, update or detach.
 */
public interface TileBinding {
    Element getElement();
    View getContentView();
    void attach(TileNode node);
    void update(TileNode node);
    void detach(TileNode node);

    /**
     * The style properties of the bound element (background and the like); an Element is its
     * own Property.
     */
    default Property getProperty() {
        return getElement();
    }


}
