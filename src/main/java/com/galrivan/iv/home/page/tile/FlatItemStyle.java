/*
 * Reads and writes a table of name, layout and a vector of FlatElement tables in FlatBuffers
 * format. Elements are built first, and their offsets are gathered into a vector with
 * createElementsVector. The name, layout and vector offsets then go into createFlatItemStyle or
 * between startFlatItemStyle and endFlatItemStyle. Reading starts with getRootAsFlatItemStyle,
 * which sets little-endian order on the caller's buffer; elements(i) then repoints a FlatElement
 * at entry i.
 */
package com.galrivan.iv.home.page.tile;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatItemStyle extends Table {

    public static FlatItemStyle getRootAsFlatItemStyle(ByteBuffer byteBuffer) {
        return getRootAsFlatItemStyle(byteBuffer, new FlatItemStyle());
    }

    public static FlatItemStyle getRootAsFlatItemStyle(ByteBuffer byteBuffer, FlatItemStyle flatItemStyle) {
        byteBuffer.order( ByteOrder.LITTLE_ENDIAN );
        return flatItemStyle.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public static void addName(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset(0, i, 0);
    }

    public static void addLayout(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset(1, i, 0);
    }

    public static void addElements(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset(2, i, 0);
    }

    /**
     * Each entry is a 4-byte offset aligned to 4. The builder writes back to front, so the loop
     * adds the last offset first and offsets[0] becomes entry 0; for example, [a, b, c] is added
     * as c, b, a and read back as a, b, c. An empty array gives a zero-length vector.
     */
    public static int createElementsVector(FlatBufferBuilder bufferBuilder, int[] offsets) {
        bufferBuilder.startVector(4, offsets.length, 4);
        for (int length = offsets.length - 1; length >= 0; length--) {
            bufferBuilder.addOffset(offsets[length]);
        }
        return bufferBuilder.endVector();
    }

    /**
     * After this call, the caller adds i element offsets, last first, and then ends the vector on
     * the builder before starting the table.
     */
    public static void startElementsVector(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.startVector(4, i, 4);
    }

    public static void startFlatItemStyle(FlatBufferBuilder bufferBuilder) {
        bufferBuilder.startTable(3);
    }

    public static int endFlatItemStyle(FlatBufferBuilder bufferBuilder) {
        return bufferBuilder.endTable();
    }

    /**
     * The name, layout and elements slots are 0, 1 and 2, read at vtable offsets 4, 6 and 8. All
     * three offsets must exist before startTable, and passing 0 for any of them leaves that field
     * out.
     */
    public static int createFlatItemStyle(FlatBufferBuilder bufferBuilder, int nameOffset, int layoutOffset, int elementsOffset) {
        bufferBuilder.startTable(3);
        addElements( bufferBuilder, elementsOffset );
        addLayout( bufferBuilder, layoutOffset );
        addName( bufferBuilder, nameOffset );
        return endFlatItemStyle(bufferBuilder);
    }

    public void __init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
    }

    public FlatItemStyle __assign(int i, ByteBuffer byteBuffer) {
        __init( i, byteBuffer );
        return this;
    }

    public String name() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer nameAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public String layout() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer layoutAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    public FlatElement elements(int i) {
        return elements( new FlatElement(), i );
    }

    /**
     * __vector gives the start of the vector's entries, entry i is the 4-byte offset at i × 4 past
     * it, and __indirect follows that offset to the table. No range check is made, so i must lie
     * from 0 to elementsLength() - 1.
     */
    public FlatElement elements(FlatElement flatElement, int i) {
        int __offset = __offset(8);
        if (__offset != 0) {
            return flatElement.__assign(__indirect(__vector(__offset) + (i * 4)), bb);
        }
        return null;
    }

    /**
     * Returns 0 when the vector is absent, so a loop bounded by this value reads no elements and
     * never calls elements on a missing vector.
     */
    public int elementsLength() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

}
