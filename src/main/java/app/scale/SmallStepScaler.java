/*
 * Keeps indexes and counts unchanged and scales offsets and legacy indexes by 1.2, truncating
 * toward zero: 4 gives 4, 10 gives 12.
 */
package app.scale;

import mapping.IndexMapper;

public class SmallStepScaler implements IndexMapper {

    @Override public int mapLegacyIndex(int rawIndex) {
        return (int) (rawIndex * 1.2f);
    }

    @Override public int mapCount(int size) {
        return size;
    }

    @Override public int mapIndex(int viewPosition) {
        return viewPosition;
    }

    @Override public int mapOffset(int mappedPosition) {
        return (int) (mappedPosition * 1.2f);
    }
}
