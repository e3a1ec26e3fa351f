/*
 * Scales indexes by 2.5, doubles counts, scales offsets by 1.5 and halves legacy indexes,
 * truncating toward zero: index 3 gives 7, legacy 5 gives 2.
 */
package app.scale;

import mapping.IndexMapper;

public class HalfStepScaler implements IndexMapper {

    @Override public int mapOffset(int mappedPosition) {
        return (int) (mappedPosition * 1.5f);
    }

    @Override public int mapLegacyIndex(int rawIndex) {
        return (int) (rawIndex * 0.5f);
    }

    @Override public int mapCount(int size) {
        return size * 2;
    }

    @Override public int mapIndex(int viewPosition) {
        return (int) (viewPosition * 2.5);
    }
}
