/*
 * Supplies a container view group and per-element margin providers.
 */
package app.tile;

import android.view.ViewGroup;

import com.velreren.video.iv.linerect.model.Element;

public interface TileHost {
    ViewGroup getContainer();
    TileGroup2.MarginProvider createMargins(Element binding);
}
