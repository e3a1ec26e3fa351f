/*
 * Turns string property values from tile descriptions into Android and tile types: truncation
 * modes, visibility codes, pixel sizes, padding rects, typefaces, image shapes, scale types,
 * gravity flags and relative-layout rules. Every method is static, and only getPadding touches
 * shared state, a single Rect. Positional lists such as padding and round corners are
 * comma-separated. Combinable flags such as gravity, container alignment and font style are
 * pipe-separated. Unknown values fall back to a default, some after a report through
 * DebugUtils.throwException and some only logged.
 */
package tile.property;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.norlelor.tileui.group.RelativeLayout2;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.GlobalConfig;
import com.norlelor.tileui.utils.LogUtils2;
import com.norlelor.tileui.utils.ResourceUtils;

import typeface.TypefaceProvider;

public class PropertyValueParser {

    public static final String TAG = "PropertyConsts";

	public static final String VALUE_TEXT = "text";
	public static final String VALUE_IMAGE = "image";
	public static final String VALUE_AUTO = "auto";
	public static final String VALUE_FILL = "fill";
	
	public static final String VALUE_VISIBLE = "visible";
	public static final String VALUE_GONE = "gone";
	public static final String VALUE_INVISIBLE = "invisible";
	
	public static final String SEPARATOR_VALUE = ",";
    /**
     * A regex escape, because String.split takes a regular expression and a bare pipe would split
     * between every character.
     */
    public static final String SEPARATOR_GRAVITY = "\\|";
    /**
     * Only this exact string turns a round corner off, so any other item, even " 0" with a space,
     * counts as on.
     */
    public static final String INT_FALSE = "0";

	//align
	public static final String VALUE_ABOVE = "above";//FOR GRAVITY
	public static final String VALUE_BELOW = "below";//FOR GRAVITY
	public static final String VALUE_LEFT = "left";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_RIGHT = "right";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_TOP = "top";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_BOTTOM = "bottom";//FOR GRAVITY, LAYOUT_RULE
	/**
	 * Same string as VALUE_CENTER_H, so either constant matches the same input.
	 */
	public static final String VALUE_CENTER_HORIZONTAL = "center_h";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_CENTER_H = "center_h";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_CENTER_VERTICAL = "center_v";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_CENTER_V = "center_v";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_CENTER = "center";//FOR GRAVITY, LAYOUT_RULE
	public static final String VALUE_LEFT_OF = "left_of";
	public static final String VALUE_RIGHT_OF = "right_of";
	//invalid type
	public static final String VALUE_EMPTY = "empty";
	
	//imageScaleType
	public static final String VALUE_MATRIX = "matrix";
	public static final String VALUE_CENTER_CROP = "centerCrop";
	public static final String VALUE_FIT_XY = "fitXY";
	
	//font style
	public static final String VALUE_BOLD = "bold";
	public static final String VALUE_ITALIC = "italic";
	
	//invalid type
	public static final String VALUE_NEVER = "never";
	public static final String VALUE_NO_TEXT = "no_text";
	//ellipsis
	public static final String ELLIPSIS_END = "end";
	public static final String ELLIPSIS_START = "start";
	public static final String ELLIPSIS_MARQUEE = "marquee";
	public static final String ELLIPSIS_MIDDLE = "middle";
	
	public static final int MARQUEE_REPEAT_INFINITY = -1;
	public static final int DEFAULT_MAX_LINE = 1;
	public static final int DEFAULT_MARQUEE_DELAY = 1000;
	/**
	 * Evaluated once at class initialisation, so these pixel defaults use whatever
	 * ResourceUtils.getPx returns at that moment.
	 */
	public static final int DEFAULT_MARQUEE_SPACE = ResourceUtils.getPx(60);
	public static final float DEFAULT_MARQUEE_SPEED = ResourceUtils.getPx(2.0F);
	public static final int DEFAULT_ROUND_CORNER_RADIUS = ResourceUtils.getPx(9);

	//shape
	public static final String VALUE_SHAPE_RECT = "rect";
	public static final String VALUE_SHAPE_ROUND = "round";
	public static final String VALUE_SHAPE_CIRCLE = "circle";
	
	/**
	 * Null or empty gives END. Unmatched text is reported through DebugUtils.throwException and,
	 * if that call returns, also falls back to END.
	 */
	public static TextUtils.TruncateAt getEllipsis(String ellipsisStr){
		if(TextUtils.isEmpty(ellipsisStr)){
			return TextUtils.TruncateAt.END;
		}
		if(ELLIPSIS_END.equals(ellipsisStr)){
			return TextUtils.TruncateAt.END;
		}
		if(ELLIPSIS_MARQUEE.equals(ellipsisStr)){
			return TextUtils.TruncateAt.MARQUEE;
		}
		if(ELLIPSIS_MIDDLE.equals(ellipsisStr)){
			return TextUtils.TruncateAt.MIDDLE;
		}
		if(ELLIPSIS_START.equals(ellipsisStr)){
			return TextUtils.TruncateAt.START;
		}
		DebugUtils.throwException(new IllegalArgumentException("getEllipsis: ellipsis =" + ellipsisStr + ", will use end "));
		return TextUtils.TruncateAt.END;
	}
	
	/**
	 * Matching is exact and case-sensitive, and null or any unmatched value gives EMPTY, the same
	 * as "empty".
	 */
	public static Tile.InvalidType getInvalidType(String value){
		if(VALUE_NO_TEXT.equals(value)){
			return Tile.InvalidType.NO_TEXT;
		}
		if(VALUE_NEVER.equals(value)){
			return Tile.InvalidType.NEVER;
		}
		if(PropertyValueParser.VALUE_EMPTY.equals(value)){
			return Tile.InvalidType.EMPTY;
		}
		return Tile.InvalidType.EMPTY;
	}

	// shared instance, overwritten on every call
	private static final Rect PADDING = new Rect();
	/**
	 * Expects exactly four integers in left, top, right, bottom order, each converted by
	 * ResourceUtils.getPx; "4,8,4,8" fills all four sides. A string with three or five items
	 * leaves the rect empty without any report. A non-numeric item such as "4,a,4,8" or " 8" is
	 * reported, and the rect is reset so no partial values remain. Callers must read or copy the
	 * result before the next call.
	 */
	public static Rect getPadding(String paddingStr){
		PADDING.setEmpty();
		if(TextUtils.isEmpty(paddingStr)){
			return PADDING;
		}
		try{
			String[] wels = paddingStr.split(SEPARATOR_VALUE);
			if(wels.length == 4){
				PADDING.left = ResourceUtils.getPx(Integer.parseInt(wels[0]));
				PADDING.top = ResourceUtils.getPx(Integer.parseInt(wels[1]));
				PADDING.right = ResourceUtils.getPx(Integer.parseInt(wels[2]));
				PADDING.bottom = ResourceUtils.getPx(Integer.parseInt(wels[3]));
			}
		}catch(Exception e){
			DebugUtils.throwException(new IllegalArgumentException("getPadding: paddingStr =" + paddingStr));
			PADDING.setEmpty();
		}
		return PADDING;
	}
	
	/**
	 * Empty gives WRAP_CONTENT and "fill" gives MATCH_PARENT. A plain digit string such as "20"
	 * goes through ResourceUtils.getPx. Signs, decimals or units fail isDigitsOnly and give
	 * WRAP_CONTENT, while digits too large for an int fail to parse and return 0.
	 */
	public static int getSize(String sizeStr){
		if(TextUtils.isEmpty(sizeStr)){
			LogUtils2.e(TAG,"getSize: size is empty, will use wrap_content size");
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if(VALUE_FILL.equals(sizeStr)){
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if(TextUtils.isDigitsOnly(sizeStr)){
			try{
				return ResourceUtils.getPx(Integer.valueOf(sizeStr).intValue());
			}catch(Exception e){
			    LogUtils2.e(TAG,"getSize: size is not interger, size=" + sizeStr,e);
				return 0;
			}
		}
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	public static Typeface getTypeface(String fontFamily){
		if(TextUtils.isEmpty(fontFamily)){
			return Typeface.DEFAULT;
		}
		// Without a registered provider, every family name resolves to Typeface.DEFAULT.
		TypefaceProvider typefaceProvider = GlobalConfig.getTypefaceProvider();
		if(typefaceProvider == null){
			return Typeface.DEFAULT;
		}
		return typefaceProvider.getTypeface(GlobalConfig.getContext(), fontFamily);
	}
	
	/**
	 * Uses its own codes: 0 for visible or empty, -1 for invisible and -2 for gone. Unmatched text
	 * is reported and then treated as gone.
	 */
	public static int getVisibility(String visibilityStr){
		if(TextUtils.isEmpty(visibilityStr)){
			return 0;
		}
		if(VALUE_VISIBLE.equals(visibilityStr)){
			return 0;
		}
		if(VALUE_GONE.equals(visibilityStr)){
			return -2;
		}
		if(VALUE_INVISIBLE.equals(visibilityStr)){
			return -1;
		}
		
		DebugUtils.throwException(new IllegalArgumentException("getVisibility: visibility =" + visibilityStr + ", will use gone "));
		return -2;
	}
	
	public static ImageTile.Shape getImageShape(String value){
		if(VALUE_SHAPE_CIRCLE.equals(value)){
			return ImageTile.Shape.CIRCLE;
		}
		if(VALUE_SHAPE_ROUND.equals(value)){
			return ImageTile.Shape.ROUND;
		}
		return ImageTile.Shape.RECT;
	}
	
	/**
	 * Empty and unknown values both end at FIT_XY. Unknown values are reported and, if that call
	 * returns, also logged.
	 */
	public static ImageTile.ScaleType getScaleType(String scaleTypeStr){
		if(TextUtils.isEmpty(scaleTypeStr)){
			return ImageTile.ScaleType.FIT_XY;
		}
		if(VALUE_FIT_XY.equals(scaleTypeStr)){
			return ImageTile.ScaleType.FIT_XY;
		}
		if(VALUE_MATRIX.equals(scaleTypeStr)){
			return ImageTile.ScaleType.MATRIX;
		}
		if(VALUE_CENTER_CROP.equals(scaleTypeStr)){
			return ImageTile.ScaleType.CENTER_CROP;
		}
		DebugUtils.throwException(new IllegalArgumentException("getScaleType: scaleType =" + scaleTypeStr));
		Log.e(TAG,"getScaleType: scaleType =" + scaleTypeStr + ", will use fixXY ");
		return ImageTile.ScaleType.FIT_XY;
	}

	/**
	 * ORs the resolveGravity value of each pipe-separated token. For example, "left|top" gives 3 |
	 * 768 = 771 and "center|top" gives 257 | 768 = 769. Unknown tokens add 0, and repeated tokens
	 * change nothing.
	 */
	public static int getAlign(String value) {
		if (TextUtils.isEmpty(value))
			return 0;
		int align = 0;
		String[] alignArray = value.split(SEPARATOR_GRAVITY);
		for (int i = 0; i < alignArray.length; i++) {
			align |= resolveGravity(alignArray[i]);
		}
		return align;
	}

	/**
	 * Adds one rule per pipe-separated token to the given params, and empty input leaves them as
	 * they are.
	 */
	public static void setAlignRelativeContainer(
			RelativeLayout2.RelativeLayoutParams layoutParams, String value) {
		if (TextUtils.isEmpty(value))
			return;
		String[] alignArray = value.split(SEPARATOR_GRAVITY);
		for (int i = 0; i < alignArray.length; i++) {
			addRule(layoutParams, alignArray[i]);
		}
	}

	/**
	 * Empty input clears both flags. Otherwise each "bold" or "italic" token only turns its flag
	 * on, so a flag set by an earlier call stays set, and other tokens are logged and skipped.
	 */
	public static void setFontStyle(TextTile textTile, String fontStyleStr) {
		if (TextUtils.isEmpty(fontStyleStr)) {
			textTile.setTextBlod(false);
			textTile.setTextItalic(false);
			return;
		}
		String[] styleArray = fontStyleStr.split(SEPARATOR_GRAVITY);
		for (int i = 0; i < styleArray.length; i++) {
			String style = styleArray[i];
			if (VALUE_BOLD.equals(style)) {
				textTile.setTextBlod(true);
			} else if (VALUE_ITALIC.equals(style)) {
				textTile.setTextItalic(true);
			} else {
				LogUtils2.e(TAG, "setFontStyle: style = " + style);
			}
		}
	}

	// four comma-separated flags, "0" turns a corner off
	public static void setRoundCorner(ImageTile imageTile, String roundCornerStr) {
		if (imageTile == null) {
			return;
		}
		// Needs at least four items. With fewer, indexing corners throws, and the catch reports it
		// without touching the tile. Items past the fourth are ignored, and "1,0,0,1" enables only
		// the first and fourth arguments.
		try {
			if (!TextUtils.isEmpty(roundCornerStr)) {
				String[] corners = roundCornerStr.split(SEPARATOR_VALUE);
				imageTile.setRoundCorner(!INT_FALSE.equals(corners[0]), !INT_FALSE.equals(corners[1]),
						!INT_FALSE.equals(corners[2]), !INT_FALSE.equals(corners[3]));
			}
		} catch (Exception e) {
			DebugUtils.throwException(new IllegalArgumentException("setRoundCorner: roundCorner =" + roundCornerStr));
		}
	}

	/**
	 * Maps one token to an int flag, and getAlign ORs these together. Null or unmatched tokens
	 * give 0. "left_of" (9) and "right_of" (17) share their lowest bit with "center_h" (1), so
	 * "center_h|left_of" ORs to 9.
	 */
	public static int resolveGravity(String value) {
		if (VALUE_ABOVE.equals(value)) {
			return 2304;
		}
		if (VALUE_BELOW.equals(value)) {
			return 4352;
		}
		if (VALUE_LEFT.equals(value)) {
			return 3;
		}
		if (VALUE_RIGHT.equals(value)) {
			return 5;
		}
		if (VALUE_TOP.equals(value)) {
			return 768;
		}
		if (VALUE_BOTTOM.equals(value)) {
			return 1280;
		}
		if (VALUE_CENTER.equals(value)) {
			return 257;
		}
		if (VALUE_CENTER_H.equals(value)) {
			return 1;
		}
		if (VALUE_CENTER_V.equals(value)) {
			return 256;
		}
		if (VALUE_LEFT_OF.equals(value)) {
			return 9;
		}
		if (VALUE_RIGHT_OF.equals(value)) {
			return 17;
		}
		return 0;
	}

	/**
	 * Each token adds at most one rule through the else-if chain. Tokens outside the seven matched
	 * here, such as "above", "below" or "left_of", add nothing, even though resolveGravity has
	 * values for them.
	 */
	public static void addRule(RelativeLayout2.RelativeLayoutParams layoutParams,
			String value) {
		if (VALUE_RIGHT.equals(value)) {
			layoutParams.addRule(11);
		} else if (VALUE_BOTTOM.equals(value)) {
			layoutParams.addRule(12);
		}

		else if (VALUE_CENTER.equals(value)) {
			layoutParams.addRule(13);
		}

		else if (VALUE_CENTER_H.equals(value)) {
			layoutParams.addRule(14);
		}

		else if (VALUE_CENTER_V.equals(value)) {
			layoutParams.addRule(15);
		}

		else if (VALUE_LEFT.equals(value)) {
			layoutParams.addRule(9);
		} else if (VALUE_TOP.equals(value)) {
			layoutParams.addRule(10);
		}

	}

}
