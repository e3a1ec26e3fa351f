/*
 * Builds a tile group from a context, name and layout; may return null.
 */
package app.tile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.layout.ItemLayout;

public interface TileGroupFactory {
   @Nullable
    TileGroup2 create(Context context, String name,  @NonNull ItemLayout style);
}
