/*
 * Returns every index, count, offset and legacy index unchanged, so positions map one to one.
 */
package app.scale;

import mapping.IndexMapper;

public class IdentityScaler implements IndexMapper {

    @Override public int mapOffset(int mappedPosition) {
        return mappedPosition;
    }

    @Override public int mapLegacyIndex(int rawIndex) {
        return rawIndex;
    }

    @Override public int mapCount(int size) {
        return size;
    }

    @Override public int mapIndex(int viewPosition) {
        return viewPosition;
    }
}
