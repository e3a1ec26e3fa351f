/*
 * Reads and builds one FlatBuffers table of 47 fields, 29 stored as strings and 18 as ints, in a
 * little-endian ByteBuffer. A reader locates the table with getRootAsFlatProperty or __assign;
 * each getter then finds its field through the table's vtable and returns a String, a raw byte
 * view or an int. A writer either calls createFlatProperty with every value at once, or calls
 * startFlatProperty, the add methods and then endFlatProperty, in that order, on one
 * FlatBufferBuilder. Strings must be created in that builder before the table is opened. An absent
 * field reads back as null for strings or -10000 for ints.
 */
package com.galrivan.iv.home.page.tile;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Keeps no field values of its own: every getter reads from the buffer and table position
 * inherited from Table, so one instance can be re-pointed at many tables, and changes to the
 * buffer's bytes show up on the next call.
 */
@SuppressWarnings("unused")
public final class FlatProperty extends Table {
  /**
   * Allocates a fresh accessor on each call; the two-argument overload lets a loop reuse one
   * instance instead.
   */
  public static FlatProperty getRootAsFlatProperty(ByteBuffer _bb) { return getRootAsFlatProperty(_bb, new FlatProperty()); }
  /**
   * Forces little-endian order on the caller's buffer, because FlatBuffers stores data that way.
   * It then reads the root offset stored at the buffer's current position and adds that position:
   * position 8 holding 16 gives a table at 24. The absolute getInt leaves the buffer's position
   * unmoved.
   */
  public static FlatProperty getRootAsFlatProperty(ByteBuffer _bb, FlatProperty obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Points this accessor at the table starting at absolute index _i of _bb; every getter measures
   * its field from there.
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Same as __init but returns this, so a caller can re-point the object and use it in one
   * expression.
   */
  public FlatProperty __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * __offset(4) looks up vtable slot 4, which belongs to field id 0 (slot = 4 + 2 × id). A result
   * of 0 means the field was never written and yields null. Otherwise the slot gives the field's
   * place in the table, and __string follows that reference to UTF-8 bytes and decodes them. Every
   * String getter below follows this pattern with its own slot.
   */
  public String w() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns a view of the same string's UTF-8 bytes without building a String, or null when the
   * field is absent; the 1 is the element size in bytes.
   */
  public ByteBuffer wAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String h() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String visibility() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer visibilityAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String bg() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer bgAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String invalid() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer invalidAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  /**
   * Int fields sit inline in the table, so the value is read straight at the slot's position. A
   * missing field returns -10000. That includes a value the builder skipped because it equalled
   * -10000, so a reader cannot tell an absent field from an explicit -10000.
   */
  public int minH() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int minW() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pd() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdL() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdR() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdT() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdB() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String scaleType() { int o = __offset(28); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer scaleTypeAsByteBuffer() { return __vector_as_bytebuffer(28, 1); }
  public String image() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer imageAsByteBuffer() { return __vector_as_bytebuffer(30, 1); }
  public String defaultImage() { int o = __offset(32); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer defaultImageAsByteBuffer() { return __vector_as_bytebuffer(32, 1); }
  public String shape() { int o = __offset(34); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shapeAsByteBuffer() { return __vector_as_bytebuffer(34, 1); }
  public String text() { int o = __offset(36); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAsByteBuffer() { return __vector_as_bytebuffer(36, 1); }
  public String fontColor() { int o = __offset(38); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontColorAsByteBuffer() { return __vector_as_bytebuffer(38, 1); }
  /**
   * fontSize is field id 18, hence slot 4 + 2 × 18 = 40. Slot numbers follow the ids, not the
   * field types, so the switch from string to int fields changes nothing in the step of 2.
   */
  public int fontSize() { int o = __offset(40); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String fontStyle() { int o = __offset(42); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontStyleAsByteBuffer() { return __vector_as_bytebuffer(42, 1); }
  public String textAlign() { int o = __offset(44); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAlignAsByteBuffer() { return __vector_as_bytebuffer(44, 1); }
  public String fontFamily() { int o = __offset(46); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontFamilyAsByteBuffer() { return __vector_as_bytebuffer(46, 1); }
  public int marqueeSpace() { int o = __offset(48); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int marqueeRepeat() { int o = __offset(50); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String ellipsis() { int o = __offset(52); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ellipsisAsByteBuffer() { return __vector_as_bytebuffer(52, 1); }
  public int maxLine() { int o = __offset(54); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int lineSpace() { int o = __offset(56); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgL() { int o = __offset(58); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgT() { int o = __offset(60); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgR() { int o = __offset(62); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgB() { int o = __offset(64); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String alignContainer() { int o = __offset(66); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignContainerAsByteBuffer() { return __vector_as_bytebuffer(66, 1); }
  public String leftOf() { int o = __offset(68); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer leftOfAsByteBuffer() { return __vector_as_bytebuffer(68, 1); }
  public String above() { int o = __offset(70); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer aboveAsByteBuffer() { return __vector_as_bytebuffer(70, 1); }
  public String rightOf() { int o = __offset(72); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer rightOfAsByteBuffer() { return __vector_as_bytebuffer(72, 1); }
  public String below() { int o = __offset(74); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer belowAsByteBuffer() { return __vector_as_bytebuffer(74, 1); }
  public String alignLeft() { int o = __offset(76); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignLeftAsByteBuffer() { return __vector_as_bytebuffer(76, 1); }
  public String alignTop() { int o = __offset(78); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignTopAsByteBuffer() { return __vector_as_bytebuffer(78, 1); }
  public String alignRight() { int o = __offset(80); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignRightAsByteBuffer() { return __vector_as_bytebuffer(80, 1); }
  public String alignBottom() { int o = __offset(82); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignBottomAsByteBuffer() { return __vector_as_bytebuffer(82, 1); }
  public int marqueeDelay() { int o = __offset(84); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String prefixImg() { int o = __offset(86); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgAsByteBuffer() { return __vector_as_bytebuffer(86, 1); }
  public String prefixImgPd() { int o = __offset(88); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgPdAsByteBuffer() { return __vector_as_bytebuffer(88, 1); }
  public String roundCorner() { int o = __offset(90); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer roundCornerAsByteBuffer() { return __vector_as_bytebuffer(90, 1); }
  public int cornerRadius() { int o = __offset(92); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String autoSpec() { int o = __offset(94); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer autoSpecAsByteBuffer() { return __vector_as_bytebuffer(94, 1); }
  public String shadowColor() { int o = __offset(96); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * shadowColor is the last field, id 46 at slot 4 + 2 × 46 = 96. A buffer written with fewer
   * fields has a shorter vtable, for which __offset returns 0, so the getter yields null.
   */
  public ByteBuffer shadowColorAsByteBuffer() { return __vector_as_bytebuffer(96, 1); }

  /**
   * Builds a complete table in one call. Every string parameter must be an offset already returned
   * by the same builder, for example from createString, or 0 to leave that field out. The int
   * parameters are raw values, and -10000 leaves them out. All offsets must exist before this
   * call, because the builder refuses to create objects while a table is open. Returns the new
   * table's offset, for a parent table or for builder.finish.
   */
  public static int createFlatProperty(FlatBufferBuilder builder,
      int w,
      int h,
      int visibility,
      int bg,
      int invalid,
      int minH,
      int minW,
      int pd,
      int pdL,
      int pdR,
      int pdT,
      int pdB,
      int scaleType,
      int image,
      int defaultImage,
      int shape,
      int text,
      int fontColor,
      int fontSize,
      int fontStyle,
      int textAlign,
      int fontFamily,
      int marqueeSpace,
      int marqueeRepeat,
      int ellipsis,
      int maxLine,
      int lineSpace,
      int mgL,
      int mgT,
      int mgR,
      int mgB,
      int alignContainer,
      int leftOf,
      int above,
      int rightOf,
      int below,
      int alignLeft,
      int alignTop,
      int alignRight,
      int alignBottom,
      int marqueeDelay,
      int prefixImg,
      int prefixImgPd,
      int roundCorner,
      int cornerRadius,
      int autoSpec,
      int shadowColor) {
    // Opens a table with 47 vtable slots, one per field id from 0 to 46; this count must equal the
    // highest id used plus one.
    builder.startTable(47);
    // Fields are added from id 46 down to 0. Readers find each one by its id through the vtable,
    // so this order changes only where values sit in the bytes, not what the getters return.
    addShadowColor(builder, shadowColor);
    addAutoSpec(builder, autoSpec);
    addCornerRadius(builder, cornerRadius);
    addRoundCorner(builder, roundCorner);
    addPrefixImgPd(builder, prefixImgPd);
    addPrefixImg(builder, prefixImg);
    addMarqueeDelay(builder, marqueeDelay);
    addAlignBottom(builder, alignBottom);
    addAlignRight(builder, alignRight);
    addAlignTop(builder, alignTop);
    addAlignLeft(builder, alignLeft);
    addBelow(builder, below);
    addRightOf(builder, rightOf);
    addAbove(builder, above);
    addLeftOf(builder, leftOf);
    addAlignContainer(builder, alignContainer);
    addMgB(builder, mgB);
    addMgR(builder, mgR);
    addMgT(builder, mgT);
    addMgL(builder, mgL);
    addLineSpace(builder, lineSpace);
    addMaxLine(builder, maxLine);
    addEllipsis(builder, ellipsis);
    addMarqueeRepeat(builder, marqueeRepeat);
    addMarqueeSpace(builder, marqueeSpace);
    addFontFamily(builder, fontFamily);
    addTextAlign(builder, textAlign);
    addFontStyle(builder, fontStyle);
    addFontSize(builder, fontSize);
    addFontColor(builder, fontColor);
    addText(builder, text);
    addShape(builder, shape);
    addDefaultImage(builder, defaultImage);
    addImage(builder, image);
    addScaleType(builder, scaleType);
    addPdB(builder, pdB);
    addPdT(builder, pdT);
    addPdR(builder, pdR);
    addPdL(builder, pdL);
    addPd(builder, pd);
    addMinW(builder, minW);
    addMinH(builder, minH);
    addInvalid(builder, invalid);
    addBg(builder, bg);
    addVisibility(builder, visibility);
    addH(builder, h);
    addW(builder, w);
    return endFlatProperty(builder);
  }

  /**
   * Manual alternative to createFlatProperty: call this, then any subset of the add methods, then
   * endFlatProperty. Do all of it before opening another table or creating strings on the same
   * builder. Fields that are never added read back as their defaults.
   */
  public static void startFlatProperty(FlatBufferBuilder builder) { builder.startTable(47); }
  /**
   * addOffset stores a reference to an earlier-created object in the slot for id 0; passing 0
   * matches the default, writes nothing, and w() then returns null.
   */
  public static void addW(FlatBufferBuilder builder, int wOffset) { builder.addOffset(0, wOffset, 0); }
  public static void addH(FlatBufferBuilder builder, int hOffset) { builder.addOffset(1, hOffset, 0); }
  public static void addVisibility(FlatBufferBuilder builder, int visibilityOffset) { builder.addOffset(2, visibilityOffset, 0); }
  public static void addBg(FlatBufferBuilder builder, int bgOffset) { builder.addOffset(3, bgOffset, 0); }
  public static void addInvalid(FlatBufferBuilder builder, int invalidOffset) { builder.addOffset(4, invalidOffset, 0); }
  /**
   * addInt stores the value itself in the slot for id 5, and skips a value equal to -10000 unless
   * the builder forces defaults. For example, addMinH(b, 12) writes 12 and minH() returns 12,
   * while addMinH(b, -10000) writes nothing.
   */
  public static void addMinH(FlatBufferBuilder builder, int minHOffset) { builder.addInt(5, minHOffset, -10000); }
  public static void addMinW(FlatBufferBuilder builder, int minWOffset) { builder.addInt(6, minWOffset, -10000); }
  public static void addPd(FlatBufferBuilder builder, int pdOffset) { builder.addInt(7, pdOffset, -10000); }
  public static void addPdL(FlatBufferBuilder builder, int pdLOffset) { builder.addInt(8, pdLOffset, -10000); }
  public static void addPdR(FlatBufferBuilder builder, int pdROffset) { builder.addInt(9, pdROffset, -10000); }
  public static void addPdT(FlatBufferBuilder builder, int pdTOffset) { builder.addInt(10, pdTOffset, -10000); }
  public static void addPdB(FlatBufferBuilder builder, int pdBOffset) { builder.addInt(11, pdBOffset, -10000); }
  public static void addScaleType(FlatBufferBuilder builder, int scaleTypeOffset) { builder.addOffset(12, scaleTypeOffset, 0); }
  public static void addImage(FlatBufferBuilder builder, int imageOffset) { builder.addOffset(13, imageOffset, 0); }
  public static void addDefaultImage(FlatBufferBuilder builder, int defaultImageOffset) { builder.addOffset(14, defaultImageOffset, 0); }
  public static void addShape(FlatBufferBuilder builder, int shapeOffset) { builder.addOffset(15, shapeOffset, 0); }
  public static void addText(FlatBufferBuilder builder, int textOffset) { builder.addOffset(16, textOffset, 0); }
  public static void addFontColor(FlatBufferBuilder builder, int fontColorOffset) { builder.addOffset(17, fontColorOffset, 0); }
  public static void addFontSize(FlatBufferBuilder builder, int fontSize) { builder.addInt(18, fontSize, -10000); }
  public static void addFontStyle(FlatBufferBuilder builder, int fontStyleOffset) { builder.addOffset(19, fontStyleOffset, 0); }
  public static void addTextAlign(FlatBufferBuilder builder, int textAlignOffset) { builder.addOffset(20, textAlignOffset, 0); }
  public static void addFontFamily(FlatBufferBuilder builder, int fontFamilyOffset) { builder.addOffset(21, fontFamilyOffset, 0); }
  public static void addMarqueeSpace(FlatBufferBuilder builder, int marqueeSpace) { builder.addInt(22, marqueeSpace, -10000); }
  public static void addMarqueeRepeat(FlatBufferBuilder builder, int marqueeRepeat) { builder.addInt(23, marqueeRepeat, -10000); }
  public static void addEllipsis(FlatBufferBuilder builder, int ellipsisOffset) { builder.addOffset(24, ellipsisOffset, 0); }
  public static void addMaxLine(FlatBufferBuilder builder, int maxLine) { builder.addInt(25, maxLine, -10000); }
  /**
   * Despite the parameter name, the value is written inline with addInt like the other int fields,
   * not as an offset; the same holds for addMgB.
   */
  public static void addLineSpace(FlatBufferBuilder builder, int lineSpaceOffset) { builder.addInt(26, lineSpaceOffset, -10000); }
  public static void addMgL(FlatBufferBuilder builder, int mgL) { builder.addInt(27, mgL, -10000); }
  public static void addMgT(FlatBufferBuilder builder, int mgT) { builder.addInt(28, mgT, -10000); }
  public static void addMgR(FlatBufferBuilder builder, int mgR) { builder.addInt(29, mgR, -10000); }
  public static void addMgB(FlatBufferBuilder builder, int mgBOffset) { builder.addInt(30, mgBOffset, -10000); }
  public static void addAlignContainer(FlatBufferBuilder builder, int alignContainerOffset) { builder.addOffset(31, alignContainerOffset, 0); }
  public static void addLeftOf(FlatBufferBuilder builder, int leftOfOffset) { builder.addOffset(32, leftOfOffset, 0); }
  /**
   * Unlike the int fields around it, above is written with addOffset, so it expects an offset
   * returned by the builder, such as from createString, which above() reads back as a string.
   */
  public static void addAbove(FlatBufferBuilder builder, int above) { builder.addOffset(33, above, 0); }
  public static void addRightOf(FlatBufferBuilder builder, int rightOfOffset) { builder.addOffset(34, rightOfOffset, 0); }
  public static void addBelow(FlatBufferBuilder builder, int below) { builder.addOffset(35, below, 0); }
  public static void addAlignLeft(FlatBufferBuilder builder, int alignLeftOffset) { builder.addOffset(36, alignLeftOffset, 0); }
  public static void addAlignTop(FlatBufferBuilder builder, int alignTopOffset) { builder.addOffset(37, alignTopOffset, 0); }
  public static void addAlignRight(FlatBufferBuilder builder, int alignRightOffset) { builder.addOffset(38, alignRightOffset, 0); }
  public static void addAlignBottom(FlatBufferBuilder builder, int alignBottomOffset) { builder.addOffset(39, alignBottomOffset, 0); }
  public static void addMarqueeDelay(FlatBufferBuilder builder, int marqueeDelay) { builder.addInt(40, marqueeDelay, -10000); }
  public static void addPrefixImg(FlatBufferBuilder builder, int prefixImg) { builder.addOffset(41, prefixImg, 0); }
  public static void addPrefixImgPd(FlatBufferBuilder builder, int prefixImgPd) { builder.addOffset(42, prefixImgPd, 0); }
  public static void addRoundCorner(FlatBufferBuilder builder, int roundCornerOffset) { builder.addOffset(43, roundCornerOffset, 0); }
  public static void addCornerRadius(FlatBufferBuilder builder, int cornerRadius) { builder.addInt(44, cornerRadius, -10000); }
  public static void addAutoSpec(FlatBufferBuilder builder, int autoSpec) { builder.addOffset(45, autoSpec, 0); }
  public static void addShadowColor(FlatBufferBuilder builder, int shadowColor) { builder.addOffset(46, shadowColor, 0); }
  /**
   * endTable writes the vtable for the fields added since startTable, possibly sharing an
   * identical earlier vtable, and closes the table. The returned offset is only meaningful within
   * this builder.
   */
  public static int endFlatProperty(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
