/*
 * Reads and writes one element record in the FlatBuffers binary format. The static add methods and
 * createFlatElement write a record into a FlatBufferBuilder, while getRootAsFlatElement and
 * __assign point an instance at existing bytes so that its accessors read fields in place without
 * copying the record. Writing starts with startFlatElement or createFlatElement, fills slots 0
 * through 50, and ends with endFlatElement, whose returned offset is what a parent table or the
 * builder's finish call uses. Each reader maps slot n to vtable offset 4 + 2n. A missing string or
 * nested table reads as null, and a missing int reads as the same default its add method uses.
 */
package com.galrivan.iv.home.page.tile;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An instance is not bound to one table, because __assign repoints it. The same object can
 * therefore be reused while walking many elements, but a caller still holding it must not expect
 * it to go on reading the earlier table.
 */
public final class FlatElement extends Table {

    /**
     * Allocates a new accessor on each call; the two-argument form lets a caller reuse one
     * instead.
     */
    public static FlatElement getRootAsFlatElement(ByteBuffer byteBuffer) {
        return getRootAsFlatElement(byteBuffer, new FlatElement());
    }

    /**
     * The buffer must hold, at its current position, the 4-byte root offset written by the
     * builder's finish. This method switches the caller's buffer to little-endian, and that order
     * stays set after it returns. The stored offset is relative to the position, so a position of
     * 16 with a stored int of 24 puts the table at byte 40.
     */
    public static FlatElement getRootAsFlatElement(ByteBuffer byteBuffer, FlatElement flatElement) {
        byteBuffer.order( ByteOrder.LITTLE_ENDIAN );
        return flatElement.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    /**
     * Each add method is valid only between startFlatElement and endFlatElement, and the first
     * argument to addOffset is the slot: focus is slot 0, read back through vtable offset 4. The
     * value i must be an offset into the same builder for a FlatProperty table finished before
     * this table was started. An offset of 0 equals the given default, so it is not written and
     * focus() returns null.
     */
    public static void addFocus(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset(0, i, 0);
    }

    public static void addUnfocus(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset(1, i, 0);
    }

    /**
     * String slots take an offset from the builder's createString, made before the table was
     * started; id is slot 2, so id() reads it at vtable offset 8.
     */
    public static void addId(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 2, i, 0 );
    }

    public static void addType(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 3, i, 0 );
    }

    public static void addW(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 4, i, 0 );
    }

    public static void addH(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 5, i, 0 );
    }

    public static void addVisibility(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 6, i, 0 );
    }

    public static void addBg(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 7, i, 0 );
    }

    public static void addInvalid(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 8, i, 0 );
    }

    /**
     * Int slots store the value inline instead of an offset. A value equal to the third argument,
     * here 0, is skipped, and minH() returns that same 0 when the field is absent, so writing 0
     * and writing nothing read back alike.
     */
    public static void addMinH(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 9, i, 0 );
    }

    public static void addMinW(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 10, i, 0 );
    }

    public static void addPd(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 11, i, 0 );
    }

    public static void addPdL(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 12, i, 0 );
    }

    public static void addPdR(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 13, i, 0 );
    }

    public static void addPdT(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 14, i, 0 );
    }

    public static void addPdB(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 15, i, 0 );
    }

    /**
     * scaleType is slot 16, so scaleType() reads vtable offset 4 + 2 × 16 = 36.
     */
    public static void addScaleType(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 16, i, 0 );
    }

    public static void addImage(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 17, i, 0 );
    }

    public static void addDefaultImage(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 18, i, 0 );
    }

    public static void addShape(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 19, i, 0 );
    }

    public static void addText(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 20, i, 0 );
    }

    public static void addFontColor(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 21, i, 0 );
    }

    /**
     * fontSize sits in the middle of the string slots but is an inline int with default 0.
     */
    public static void addFontSize(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 22, i, 0 );
    }

    public static void addFontStyle(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 23, i, 0 );
    }

    public static void addTextAlign(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 24, i, 0 );
    }

    public static void addFontFamily(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 25, i, 0 );
    }

    /**
     * The default here is 60, not 0. Passing 60 writes nothing, yet marqueeSpace() still returns
     * 60; passing 0 is stored, because it differs from the default, and reads back as 0.
     */
    public static void addMarqueeSpace(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 26, i, 60 );
    }

    /**
     * The default is -1, so passing -1 leaves the slot out and marqueeRepeat() returns -1. Any
     * other value, 0 included, is written.
     */
    public static void addMarqueeRepeat(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 27, i, -1 );
    }

    public static void addEllipsis(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 28, i, 0 );
    }

    /**
     * The default is 1, so passing 1 writes nothing and maxLine() still returns 1, while 0 is
     * written and read back as 0.
     */
    public static void addMaxLine(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 29, i, 1 );
    }

    public static void addLineSpace(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 30, i, 0 );
    }

    public static void addMgL(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 31, i, 0 );
    }

    public static void addMgT(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 32, i, 0 );
    }

    public static void addMgR(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 33, i, 0 );
    }

    public static void addMgB(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 34, i, 0 );
    }

    public static void addAlignContainer(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 35, i, 0 );
    }

    public static void addLeftOf(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 36, i, 0 );
    }

    public static void addAbove(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 37, i, 0 );
    }

    public static void addRightOf(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 38, i, 0 );
    }

    public static void addBelow(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 39, i, 0 );
    }

    public static void addAlignLeft(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 40, i, 0 );
    }

    public static void addAlignTop(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 41, i, 0 );
    }

    public static void addAlignRight(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 42, i, 0 );
    }

    public static void addAlignBottom(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 43, i, 0 );
    }

    /**
     * The default is 1000, matching the fallback in marqueeDelay(); for example, passing 1000
     * leaves slot 44 out of the table.
     */
    public static void addMarqueeDelay(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addInt( 44, i, 1000 );
    }

    public static void addPrefixImg(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 45, i, 0 );
    }

    public static void addPrefixImgPd(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 46, i, 0 );
    }

    public static void addRoundCorner(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 47, i, 0 );
    }

    /**
     * cornerRadius is an inline int in slot 48, read through vtable offset 100, with default 0.
     */
    public static void addCornerRadius(FlatBufferBuilder flatBufferBuilder, int i) {
        flatBufferBuilder.addInt( 48, i, 0 );
    }

    public static void addAutoSpec(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 49, i, 0 );
    }

    /**
     * shadowColor is the highest slot, 50, which is why startTable reserves 51 entries.
     */
    public static void addShadowColor(FlatBufferBuilder bufferBuilder, int i) {
        bufferBuilder.addOffset( 50, i, 0 );
    }

    /**
     * The slot count must be at least one more than the highest slot written, here 50. The builder
     * must have no other table open, because a table cannot be started inside another one being
     * built.
     */
    public static void startFlatElement(FlatBufferBuilder bufferBuilder) {
        bufferBuilder.startTable( 51 );
    }

    /**
     * The builder writes the table's vtable, or reuses an identical vtable it has already written,
     * and returns the table's offset. That int is what a parent passes to its own add method or
     * what the builder's finish takes as the root.
     */
    public static int endFlatElement(FlatBufferBuilder bufferBuilder) {
        return bufferBuilder.endTable();
    }

    /**
     * Writes a whole element in one call. Every offset argument must already exist in the same
     * builder, because strings and nested tables cannot be created while this table is open.
     * Passing 0 for an offset, or the default for an int (60, -1, 1 or 1000 for the marquee and
     * line fields, 0 for the rest), leaves that field out.
     */
    public static int createFlatElement(FlatBufferBuilder bufferBuilder, int focusOffset, int unfocusOffset, int idOffset, int typeOffset, int wOffset, int hOffset, int visibilityOffset, int bgOffset, int invalidOffset, int minH, int minW, int pd, int pdL, int pdR, int pdT, int pdB, int scaleTypeOffset, int imageOffset, int defaultImageOffset, int shapeOffset, int textOffset, int fontColorOffset, int fontSize, int fontStyleOffset, int textAlignOffset, int fontFamilyOffset, int marqueeSpace, int marqueeRepeat, int ellipsisOffset, int maxLine, int lineSpace, int mgL, int mgT, int mgR, int mgB, int alignContainerOffset, int leftOfOffset, int aboveOffset, int rightOfOffset, int belowOffset, int alignLeftOffset, int alignTopOffset, int alignRightOffset, int alignBottomOffset, int marqueeDelay, int prefixImgOffset, int prefixImgPdOffset, int roundCornerOffset, int cornerRadius, int autoSpecOffset, int shadowColorOffset) {
        // Opens the table directly with the same 51 slots that startFlatElement uses.
        bufferBuilder.startTable( 51 );
        // Fields go in from slot 50 down to slot 0. Each reader finds a field through its slot
        // number in the vtable, not through the call order.
        addShadowColor( bufferBuilder, shadowColorOffset );
        addAutoSpec( bufferBuilder, autoSpecOffset );
        addCornerRadius( bufferBuilder, cornerRadius );
        addRoundCorner( bufferBuilder, roundCornerOffset );
        addPrefixImgPd( bufferBuilder, prefixImgPdOffset );
        addPrefixImg( bufferBuilder, prefixImgOffset );
        addMarqueeDelay( bufferBuilder, marqueeDelay );
        addAlignBottom( bufferBuilder, alignBottomOffset );
        addAlignRight( bufferBuilder, alignRightOffset );
        addAlignTop( bufferBuilder, alignTopOffset );
        addAlignLeft( bufferBuilder, alignLeftOffset );
        addBelow( bufferBuilder, belowOffset );
        addRightOf( bufferBuilder, rightOfOffset );
        addAbove( bufferBuilder, aboveOffset );
        addLeftOf( bufferBuilder, leftOfOffset );
        addAlignContainer( bufferBuilder, alignContainerOffset );
        addMgB( bufferBuilder, mgB );
        addMgR( bufferBuilder, mgR );
        addMgT( bufferBuilder, mgT );
        addMgL( bufferBuilder, mgL );
        addLineSpace( bufferBuilder, lineSpace );
        addMaxLine( bufferBuilder, maxLine );
        addEllipsis( bufferBuilder, ellipsisOffset );
        addMarqueeRepeat( bufferBuilder, marqueeRepeat );
        addMarqueeSpace( bufferBuilder, marqueeSpace );
        addFontFamily( bufferBuilder, fontFamilyOffset );
        addTextAlign( bufferBuilder, textAlignOffset );
        addFontStyle( bufferBuilder, fontStyleOffset );
        addFontSize( bufferBuilder, fontSize );
        addFontColor( bufferBuilder, fontColorOffset );
        addText( bufferBuilder, textOffset );
        addShape( bufferBuilder, shapeOffset );
        addDefaultImage( bufferBuilder, defaultImageOffset );
        addImage( bufferBuilder, imageOffset );
        addScaleType( bufferBuilder, scaleTypeOffset );
        addPdB( bufferBuilder, pdB );
        addPdT( bufferBuilder, pdT );
        addPdR( bufferBuilder, pdR );
        addPdL( bufferBuilder, pdL );
        addPd( bufferBuilder, pd );
        addMinW( bufferBuilder, minW );
        addMinH( bufferBuilder, minH );
        addInvalid( bufferBuilder, invalidOffset );
        addBg( bufferBuilder, bgOffset );
        addVisibility( bufferBuilder, visibilityOffset );
        addH( bufferBuilder, hOffset );
        addW( bufferBuilder, wOffset );
        addType( bufferBuilder, typeOffset );
        addId( bufferBuilder, idOffset );
        addUnfocus( bufferBuilder, unfocusOffset );
        addFocus( bufferBuilder, focusOffset );
        // Closes the table and returns its offset, as endFlatElement does for the step-by-step
        // path.
        return endFlatElement( bufferBuilder );
    }

    /**
     * Points this accessor at the table starting at byte i and at its vtable; it holds no other
     * state.
     */
    public void __init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
    }

    /**
     * Returns this so that a reused accessor can be repointed and used in one expression, as
     * getRootAsFlatElement and FlatItemStyle.elements do.
     */
    public FlatElement __assign(int i, ByteBuffer byteBuffer) {
        __init( i, byteBuffer );
        return this;
    }

    /**
     * Allocates a new FlatProperty on each call; the one-argument form avoids that allocation in
     * loops.
     */
    public FlatProperty focus() {
        return focus( new FlatProperty() );
    }

    /**
     * Slot 0 lives at vtable offset 4. __offset returns 0 when the vtable is too short or the slot
     * was not written, and in that case the method returns null. Otherwise the field holds a
     * relative offset, which __indirect follows to the nested table. The given accessor is
     * repointed and returned, so reusing one across calls replaces what it pointed at before.
     */
    public FlatProperty focus(FlatProperty flatProperty) {
        int __offset = __offset(4);
        if (__offset != 0) {
            return flatProperty.__assign(__indirect(__offset + bb_pos), bb);
        }
        return null;
    }

    public FlatProperty unfocus() {
        return unfocus( new FlatProperty() );
    }

    /**
     * Follows the same path as focus, but through vtable offset 6 (slot 1).
     */
    public FlatProperty unfocus(FlatProperty flatProperty) {
        int __offset = __offset(6);
        if (__offset != 0) {
            return flatProperty.__assign(__indirect(__offset + bb_pos), bb);
        }
        return null;
    }

    /**
     * Decodes the UTF-8 bytes into a new String on every call, so callers reading the same field
     * often may want to keep the result; null means slot 2 was not written.
     */
    public String id() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    /**
     * Returns a view of the string's bytes without decoding them, with an element size of 1 byte;
     * a missing field gives null.
     */
    public ByteBuffer idAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public String type() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer typeAsByteBuffer() {
        return __vector_as_bytebuffer(10, 1);
    }

    /**
     * Slot 4 is read through vtable offset 4 + 2 × 4 = 12, following the same null-when-absent
     * string pattern as id.
     */
    public String w() {
        int __offset = __offset(12);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer wAsByteBuffer() {
        return __vector_as_bytebuffer(12, 1);
    }

    public String h() {
        int __offset = __offset(14);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer hAsByteBuffer() {
        return __vector_as_bytebuffer(14, 1);
    }

    public String visibility() {
        int __offset = __offset(16);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer visibilityAsByteBuffer() {
        return __vector_as_bytebuffer(16, 1);
    }

    public String bg() {
        int __offset = __offset(18);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer bgAsByteBuffer() {
        return __vector_as_bytebuffer(18, 1);
    }

    public String invalid() {
        int __offset = __offset(20);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer invalidAsByteBuffer() {
        return __vector_as_bytebuffer(20, 1);
    }

    /**
     * Reads a 4-byte little-endian int stored inline at the field's position; it follows no
     * offset, unlike the string and table slots.
     */
    public int minH() {
        int __offset = __offset(22);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int minW() {
        int __offset = __offset(24);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int pd() {
        int __offset = __offset(26);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int pdL() {
        int __offset = __offset(28);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int pdR() {
        int __offset = __offset(30);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int pdT() {
        int __offset = __offset(32);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int pdB() {
        int __offset = __offset(34);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    /**
     * Slot 16 is at vtable offset 36, and this is the first string slot after the block of inline
     * ints for slots 9 to 15.
     */
    public String scaleType() {
        int __offset = __offset(36);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer scaleTypeAsByteBuffer() {
        return __vector_as_bytebuffer(36, 1);
    }

    public String image() {
        int __offset = __offset(38);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer imageAsByteBuffer() {
        return __vector_as_bytebuffer(38, 1);
    }

    public String defaultImage() {
        int __offset = __offset(40);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer defaultImageAsByteBuffer() {
        return __vector_as_bytebuffer(40, 1);
    }

    public String shape() {
        int __offset = __offset(42);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer shapeAsByteBuffer() {
        return __vector_as_bytebuffer(42, 1);
    }

    /**
     * Slot 20 is at vtable offset 44; null is returned only when no string offset was written.
     */
    public String text() {
        int __offset = __offset(44);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer textAsByteBuffer() {
        return __vector_as_bytebuffer(44, 1);
    }

    public String fontColor() {
        int __offset = __offset(46);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer fontColorAsByteBuffer() {
        return __vector_as_bytebuffer(46, 1);
    }

    /**
     * Slot 22 is at vtable offset 48, an inline int that returns 0 when absent.
     */
    public int fontSize() {
        int __offset = __offset(48);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public String fontStyle() {
        int __offset = __offset(50);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer fontStyleAsByteBuffer() {
        return __vector_as_bytebuffer(50, 1);
    }

    public String textAlign() {
        int __offset = __offset(52);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer textAlignAsByteBuffer() {
        return __vector_as_bytebuffer(52, 1);
    }

    public String fontFamily() {
        int __offset = __offset(54);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer fontFamilyAsByteBuffer() {
        return __vector_as_bytebuffer(54, 1);
    }

    /**
     * Returns 60 when the slot is absent. This matches addMarqueeSpace's default, so a written 60
     * and a skipped field give the same answer.
     */
    public int marqueeSpace() {
        int __offset = __offset(56);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 60;
    }

    /**
     * Returns -1 when the slot is absent, matching the default in addMarqueeRepeat.
     */
    public int marqueeRepeat() {
        int __offset = __offset(58);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return -1;
    }

    public String ellipsis() {
        int __offset = __offset(60);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer ellipsisAsByteBuffer() {
        return __vector_as_bytebuffer(60, 1);
    }

    /**
     * Returns 1 when the slot is absent, so an element written without this field reads as 1, not
     * 0.
     */
    public int maxLine() {
        int __offset = __offset(62);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 1;
    }

    public int lineSpace() {
        int __offset = __offset(64);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    /**
     * Slots 31 to 34 are inline ints at vtable offsets 66 to 72, each 0 when absent.
     */
    public int mgL() {
        int __offset = __offset(66);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int mgT() {
        int __offset = __offset(68);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int mgR() {
        int __offset = __offset(70);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public int mgB() {
        int __offset = __offset(72);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    /**
     * Slot 35 is at vtable offset 74; it and the eight slots after it, up to alignBottom at 90,
     * are strings that read null when absent.
     */
    public String alignContainer() {
        int __offset = __offset(74);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer alignContainerAsByteBuffer() {
        return __vector_as_bytebuffer(74, 1);
    }

    public String leftOf() {
        int __offset = __offset(76);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer leftOfAsByteBuffer() {
        return __vector_as_bytebuffer(76, 1);
    }

    public String above() {
        int __offset = __offset(78);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer aboveAsByteBuffer() {
        return __vector_as_bytebuffer(78, 1);
    }

    public String rightOf() {
        int __offset = __offset(80);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer rightOfAsByteBuffer() {
        return __vector_as_bytebuffer(80, 1);
    }

    public String below() {
        int __offset = __offset(82);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer belowAsByteBuffer() {
        return __vector_as_bytebuffer(82, 1);
    }

    public String alignLeft() {
        int __offset = __offset(84);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer alignLeftAsByteBuffer() {
        return __vector_as_bytebuffer(84, 1);
    }

    public String alignTop() {
        int __offset = __offset(86);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer alignTopAsByteBuffer() {
        return __vector_as_bytebuffer(86, 1);
    }

    public String alignRight() {
        int __offset = __offset(88);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer alignRightAsByteBuffer() {
        return __vector_as_bytebuffer(88, 1);
    }

    public String alignBottom() {
        int __offset = __offset(90);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer alignBottomAsByteBuffer() {
        return __vector_as_bytebuffer(90, 1);
    }

    /**
     * Returns 1000 when the slot is absent, matching addMarqueeDelay's default.
     */
    public int marqueeDelay() {
        int __offset = __offset(92);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 1000;
    }

    /**
     * Slots 45 and 46 are strings at vtable offsets 94 and 96.
     */
    public String prefixImg() {
        int __offset = __offset(94);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer prefixImgAsByteBuffer() {
        return __vector_as_bytebuffer(94, 1);
    }

    public String prefixImgPd() {
        int __offset = __offset(96);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer prefixImgPdAsByteBuffer() {
        return __vector_as_bytebuffer(96, 1);
    }

    public String roundCorner() {
        int __offset = __offset(98);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer roundCornerAsByteBuffer() {
        return __vector_as_bytebuffer(98, 1);
    }

    /**
     * Slot 48 is at vtable offset 100, an inline int that returns 0 when absent.
     */
    public int cornerRadius() {
        int __offset = __offset(100);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public String autoSpec() {
        int __offset = __offset(102);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public ByteBuffer autoSpecAsByteBuffer() {
        return __vector_as_bytebuffer(102, 1);
    }

    /**
     * Slot 50 is at vtable offset 104, the last entry that startTable(51) reserves.
     */
    public String shadowColor() {
        int __offset = __offset(104);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    /**
     * Like the other byte-buffer readers, this returns a view onto the same backing buffer.
     */
    public ByteBuffer shadowColorAsByteBuffer() {
        return __vector_as_bytebuffer(104, 1);
    }

}
