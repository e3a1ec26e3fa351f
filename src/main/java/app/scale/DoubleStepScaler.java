/*
 * Doubles indexes and counts, scales offsets by 1.5 and legacy indexes by 0.65, truncating toward
 * zero: legacy 10 gives 6.
 */
package app.scale;

import mapping.IndexMapper;

public class DoubleStepScaler implements IndexMapper {
    @Override public int mapIndex(int viewPosition) { return viewPosition * 2; }
    @Override public int mapCount(int size) { return size * 2; }
    @Override public int mapOffset(int mappedPosition) { return (int) (mappedPosition * 1.5f); }
    @Override public int mapLegacyIndex(int rawIndex) { return (int) (rawIndex * 0.65f); }
}
