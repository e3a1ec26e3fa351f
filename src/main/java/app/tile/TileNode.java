/*
 * A tile's view with its binding and parent group; binds, unbinds and resets, takes data maps, and
 * sets single properties through a view applier.
 */
package app.tile;

import android.view.View;

import app.linerect.inflate.ViewApplier;

import java.util.Map;

public interface TileNode {
    View getView();
    TileBinding getBinding();
    TileGroup2 getParent();
    void bind();
    void unbind();
    void reset();
    void bindData(Map<String, Object> data);
    void setProperty(String property, ViewApplier applier, Object value);

    void setParent(TileGroup2 group);
}
