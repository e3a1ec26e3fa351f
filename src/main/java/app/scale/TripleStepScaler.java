/*
 * Triples indexes, doubles counts, scales offsets by 1.5 and legacy indexes by 0.45, truncating
 * toward zero: legacy 10 gives 4.
 */
package app.scale;

import mapping.IndexMapper;

public class TripleStepScaler implements IndexMapper {
    @Override public int mapOffset(int mappedPosition) { return (int) (mappedPosition * 1.5f); }
    @Override public int mapLegacyIndex(int rawIndex) { return (int) (rawIndex * 0.45f); }
    @Override public int mapIndex(int viewPosition) { return viewPosition * 3; }
    @Override public int mapCount(int size) { return size * 2; }
}
