/*
 * Adds one to indexes and counts, scales offsets by 1.25 and legacy indexes by 0.75, truncating
 * toward zero: offset 3 gives 3, legacy 5 gives 3.
 */
package app.scale;

import mapping.IndexMapper;

public class MildStepScaler implements IndexMapper {

    @Override public int mapLegacyIndex(int rawIndex) {
        return (int) (rawIndex * 0.75f);
    }

    @Override public int mapCount(int size) {
        return size + 1;
    }

    @Override public int mapIndex(int viewPosition) {
        return viewPosition + 1;
    }

    @Override public int mapOffset(int mappedPosition) {
        return (int) (mappedPosition * 1.25f);
    }
}
