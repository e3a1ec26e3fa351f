/*
 * Reads and builds a FlatBuffers root table with one field, a vector of FlatItemStyle tables. A
 * reader calls getRootAsFlatStyleList on a finished buffer, then indexes the vector with
 * itemStyleListLength and itemStyleList. A writer builds each FlatItemStyle first, packs their
 * offsets with createItemStyleListVector, calls createFlatStyleList and then
 * finishFlatStyleListBuffer.
 */
package com.galrivan.iv.home.page.tile;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FlatStyleList extends Table {
  public static FlatStyleList getRootAsFlatStyleList(ByteBuffer _bb) { return getRootAsFlatStyleList(_bb, new FlatStyleList()); }
  public static FlatStyleList getRootAsFlatStyleList(ByteBuffer _bb, FlatStyleList obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FlatStyleList __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FlatItemStyle itemStyleList(int j) { return itemStyleList(new FlatItemStyle(), j); }
  /**
   * Each vector element is a 4-byte offset, so element j is read at the vector's data start plus j
   * × 4 and then followed by __indirect; for example, j = 2 reads bytes 8 to 11. j must be below
   * itemStyleListLength(), and the result is null when the field is absent.
   */
  public FlatItemStyle itemStyleList(FlatItemStyle obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int itemStyleListLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFlatStyleList(FlatBufferBuilder builder,
      int itemStyleListOffset) {
    builder.startTable(1);
    addItemStyleList(builder, itemStyleListOffset);
    return endFlatStyleList(builder);
  }

  public static void startFlatStyleList(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addItemStyleList(FlatBufferBuilder builder, int itemStyleListOffset) { builder.addOffset(0, itemStyleListOffset, 0); }
  /**
   * The builder writes back to front, so offsets are added from the last index down, which keeps
   * data[0] first when read.
   */
  public static int createItemStyleListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startItemStyleListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFlatStyleList(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Writes the root offset that getRootAsFlatStyleList later reads to find the table.
   */
  public static void finishFlatStyleListBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
