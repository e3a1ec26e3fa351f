package app.tilegroup;

import android.content.Context;

import com.velreren.video.iv.linerect.model.Element;

import app.linerect.inflate.ParentViewInflater;
import app.linerect.inflate.SimpleImageViewInflater;
import app.linerect.inflate.SimpleTextViewInflater;
import app.linerect.inflate.TileViewInflater;
import app.tile.TileBinding;
import app.tile.factory.TileFactory;

/**
 * The tile factory TileManager starts with, until the app sets its own: "image" elements get an
 * image view, "text" a text view, "parent" styles the container, and any other type a plain
 * tile view.
 */
public class DefaultTileGroupFactory extends TileFactory {

    @Override
    protected TileBinding create(Context context, Element element) {
        if ("image".equals(element.type)) {
            return new SimpleImageViewInflater(context, element);
        } else if ("text".equals(element.type)) {
            return new SimpleTextViewInflater(context, element);
        } else if ("parent".equals(element.type)) {
            return new ParentViewInflater(context, element);
        }
        return new TileViewInflater(context, element);
    }
}
