package app.tile;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TileGroup2 {
    TileNode findViewById(String id);

    ViewGroup getContainer();

    void show();

    void hide();

    boolean isEmpty();

    void bindItems(List<Map<String, Object>> items);


    /**
     * Supplies margin layout params; TileHost.createMargins returns one for each Element.
     */
    public interface MarginProvider {
        /**
         * The params built for the element; the holder builds them once, so this hands out the
         * same params as getLayoutParams.
         */
        default ViewGroup.MarginLayoutParams createLayoutParams() {
            return getLayoutParams();
        }

        ViewGroup.MarginLayoutParams getLayoutParams();

    }


}
