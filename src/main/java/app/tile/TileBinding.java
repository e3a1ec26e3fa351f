package app.tile;

import android.view.View;

import com.velreren.video.iv.linerect.model.Element;

/**
 * Ties an Element to a content view; told as nodes attach, update or detach.
 */
public interface TileBinding {
    Element getElement();
    View getContentView();
    void attach(TileNode node);
    void update(TileNode node);
    void detach(TileNode node);


}
