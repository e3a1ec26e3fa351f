/*
 * Defines the property names used in tile descriptions and the integer ids they map to, and copies
 * name-to-id pairs into a map passed in by the caller. Ids fall into bands: negative for size,
 * margin, alignment and relative-position names, 100xx for common tile names, 110xx for image
 * names and 120xx for text names. The register methods only call put, so they can be combined on
 * one map in any order, and a name registered twice just gets the same id written again.
 */
package tile.property;

import java.util.Map;

public class TilePropertyIds {

	public static final String NAME_ALIGN_CONTAINER = "align_container";
	public static final String NAME_ALIGN_LEFT = "align_left";
	public static final String NAME_ALIGN_TOP = "align_top";
	public static final String NAME_ALIGN_RIGHT = "align_right";
	public static final String NAME_ALIGN_BOTTOM = "align_bottom";
	
	/**
	 * Ids are compared as signed values, and ID_PADDING_BOTTOM is the positive 10007, so only the
	 * sign keeps the two apart.
	 */
	public static final int ID_ALIGN_CONTAINER = -10007;
	public static final int ID_ALIGN_LEFT = -10016;
	public static final int ID_ALIGN_TOP = -10017;
	public static final int ID_ALIGN_RIGHT = -10018;
	public static final int ID_ALIGN_BOTTOM = -10019;
	
	//NAMES
	public static final String NAME_VISIBILITY = "visibility";
	/**
	 * These short strings are the exact, case-sensitive keys put into the map, so changing one
	 * changes which input names are recognised.
	 */
	public static final String NAME_BACKGROUND = "bg";
	public static final String NAME_PADDING = "pd";
	public static final String NAME_PADDING_LEFT = "pd_l";
	public static final String NAME_PADDING_TOP = "pd_t";
	public static final String NAME_PADDING_RIGHT = "pd_r";
	public static final String NAME_PADDING_BOTTOM = "pd_b";
	public static final String NAME_INVALID = "invalid";
	public static final String NAME_MIN_WIDTH = "min_w";
	public static final String NAME_MIN_HEIGHT = "min_h";
	public static final String NAME_MAX_WIDTH = "max_w";
	
	public static final String NAME_WIDTH = "w";
	public static final String NAME_HEIGHT = "h";
	public static final String NAME_MARGIN_LEFT = "mg_l";
	public static final String NAME_MARGIN_TOP = "mg_t";
	public static final String NAME_MARGIN_RIGHT = "mg_r";
	public static final String NAME_MARGIN_BOTTOM = "mg_b";
	
	public static final String NAME_TEXT = "text";
	public static final String NAME_FONT_COLOR = "font_color";
	public static final String NAME_FONT_SIZE = "font_size";
	public static final String NAME_FONT_STYLE = "font_style";
	public static final String NAME_TEXT_ALIGN = "text_align";
	public static final String NAME_ELLIPSIS = "ellipsis";
	public static final String NAME_MAX_LINE = "max_line";
	public static final String NAME_LINE_SPACE = "line_space";
	public static final String NAME_FONT_FAMILY = "font_family";
	public static final String NAME_MARQUEE_SPACE = "marquee_space";
	public static final String NAME_MARQUEE_REPEAT = "marquee_repeat";
	public static final String NAME_MARQUEE_DELAY = "marquee_delay";
	public static final String NAME_PREFIX_IMAGE = "prefix_img";
	public static final String NAME_PREFIX_IMAGE_PD = "prefix_img_pd";
	
	public static final String NAME_SCALE_TYPE = "scale_type";
	public static final String NAME_IMAGE = "image";
	/**
	 * Spelled "value" and registered as a second name for ID_IMAGE, so "image" and "value" resolve
	 * to the same id.
	 */
	public static final String NAME_VALVE = "value";
	public static final String NAME_DEFAULT_IMAGE = "default_image";
	public static final String NAME_SHAPE = "shape";
	public static final String NAME_CORNER_RADIUS = "corner_radius";
	public static final String NAME_ROUND_CORNER = "round_corner";
	
	/**
	 * Some of these strings equal PropertyValueParser tokens, but here they serve as property
	 * names, not values.
	 */
	public static final String NAME_LEFT_OF = "left_of";
	public static final String NAME_ABOVE = "above";
	public static final String NAME_RIGHT_OF = "right_of";
	public static final String NAME_BELOW = "below";
	
	/**
	 * Its id sits in the 120xx text band, yet registerTilePropertyNameIds registers it, not the
	 * text method.
	 */
	public static final String NAME_AUTO_SPEC = "auto_spec";
	
	//IDS
	public static final int NO_ID = 0;
	
	/**
	 * Common tile ids run from 10001 through 10011 with no gaps.
	 */
	public static final int ID_VISIBILITY = 10001;
	public static final int ID_BACKGROUND = 10002;
	public static final int ID_PADDING = 10003;
	public static final int ID_PADDING_LEFT = 10004;
	public static final int ID_PADDING_TOP = 10005;
	public static final int ID_PADDING_RIGHT = 10006;
	public static final int ID_PADDING_BOTTOM = 10007;
	public static final int ID_INVALID = 10008;
	
	public static final int ID_MIN_WIDTH = 10009;
	public static final int ID_MIN_HEIGHT = 10010;
	public static final int ID_MAX_WIDTH = 10011;
	
	/**
	 * Size and margin ids are negative and are registered by both the tile and the layout methods.
	 */
	public static final int ID_WIDTH = -10001;
	public static final int ID_HEIGHT = -10002;
	public static final int ID_MARGIN_LEFT = -10003;
	public static final int ID_MARGIN_TOP = -10004;
	public static final int ID_MARGIN_RIGHT = -10005;
	public static final int ID_MARGIN_BOTTOM = -10006;
	
	
	public static final int ID_TEXT = 12001;
	public static final int ID_FONT_COLOR = 12002;
	public static final int ID_FONT_SIZE = 12003;
	public static final int ID_FONT_STYLE = 12004;
	public static final int ID_TEXT_ALIGN = 12005;
	public static final int ID_ELLIPSIS = 12006;
	public static final int ID_MAX_LINE = 12007;
	public static final int ID_LINE_SPACE = 12008;
	public static final int ID_FONT_FAMILY = 12009;
	public static final int ID_MARQUEE_SPACE = 12010;
	public static final int ID_MARQUEE_REPEAT = 12011;
	public static final int ID_MARQUEE_DELAY = 12012;
	public static final int ID_PREFIX_IMAGE = 12013;
	public static final int ID_PREFIX_IMAGE_PD = 12014;
	public static final int ID_AUTO_SPEC = 12015;
	
	/**
	 * Image ids run from 11001 through 11006.
	 */
	public static final int ID_SCALE_TYPE = 11001;
	public static final int ID_IMAGE = 11002;
	public static final int ID_DEFAULT_IMAGE = 11003;
	public static final int ID_SHAPE = 11004;
	public static final int ID_CORNER_RADIUS = 11005;
	public static final int ID_ROUND_CORNER = 11006;
	
	/**
	 * Relative-position ids -10012 to -10015 and edge-alignment ids -10016 to -10019 extend the
	 * negative band.
	 */
	public static final int ID_LEFT_OF = -10012;//左边
	public static final int ID_ABOVE = -10013;//上
	public static final int ID_RIGHT_OF = -10014;//右边
	public static final int ID_BELOW = -10015;//下
	
    /**
     * Writes the 11 common tile names, all 15 layout names and auto_spec, so a map filled here
     * already holds every pair registerLayoutPropertyNameIds would add. Existing entries under the
     * same keys are overwritten, and nameIds must not be null.
     */
    public static void registerTilePropertyNameIds(Map<String, Integer> nameIds){
    	nameIds.put(NAME_VISIBILITY,ID_VISIBILITY);
    	nameIds.put(NAME_BACKGROUND,ID_BACKGROUND);
    	nameIds.put(NAME_PADDING,ID_PADDING);
    	nameIds.put(NAME_PADDING_LEFT,ID_PADDING_LEFT);
    	nameIds.put(NAME_PADDING_TOP,ID_PADDING_TOP);
    	nameIds.put(NAME_PADDING_RIGHT,ID_PADDING_RIGHT);
    	nameIds.put(NAME_PADDING_BOTTOM,ID_PADDING_BOTTOM);
    	nameIds.put(NAME_INVALID,ID_INVALID);
    	nameIds.put(NAME_MIN_WIDTH,ID_MIN_WIDTH);
    	nameIds.put(NAME_MIN_HEIGHT,ID_MIN_HEIGHT);
    	nameIds.put(NAME_MAX_WIDTH,ID_MAX_WIDTH);
    	nameIds.put(NAME_WIDTH,ID_WIDTH);
    	nameIds.put(NAME_HEIGHT,ID_HEIGHT);
    	nameIds.put(NAME_MARGIN_LEFT,ID_MARGIN_LEFT);
    	nameIds.put(NAME_MARGIN_TOP,ID_MARGIN_TOP);
    	nameIds.put(NAME_MARGIN_RIGHT,ID_MARGIN_RIGHT);
    	nameIds.put(NAME_MARGIN_BOTTOM,ID_MARGIN_BOTTOM);
    	nameIds.put(NAME_ALIGN_CONTAINER,ID_ALIGN_CONTAINER);
    	nameIds.put(NAME_LEFT_OF,ID_LEFT_OF);
    	nameIds.put(NAME_ABOVE,ID_ABOVE);
    	nameIds.put(NAME_RIGHT_OF,ID_RIGHT_OF);
    	nameIds.put(NAME_BELOW,ID_BELOW);
    	nameIds.put(NAME_ALIGN_LEFT, ID_ALIGN_LEFT);
    	nameIds.put(NAME_ALIGN_TOP,ID_ALIGN_TOP);
    	nameIds.put(NAME_ALIGN_RIGHT,ID_ALIGN_RIGHT);
    	nameIds.put(NAME_ALIGN_BOTTOM,ID_ALIGN_BOTTOM);
    	nameIds.put(NAME_AUTO_SPEC, ID_AUTO_SPEC);
    }
    
    /**
     * Writes only the 15 size, margin and alignment names, all with negative ids.
     */
    public static void registerLayoutPropertyNameIds(Map<String, Integer> nameIds){
    	nameIds.put(NAME_WIDTH,ID_WIDTH);
    	nameIds.put(NAME_HEIGHT,ID_HEIGHT);
    	nameIds.put(NAME_MARGIN_LEFT,ID_MARGIN_LEFT);
    	nameIds.put(NAME_MARGIN_TOP,ID_MARGIN_TOP);
    	nameIds.put(NAME_MARGIN_RIGHT,ID_MARGIN_RIGHT);
    	nameIds.put(NAME_MARGIN_BOTTOM,ID_MARGIN_BOTTOM);
    	nameIds.put(NAME_ALIGN_CONTAINER,ID_ALIGN_CONTAINER);
    	nameIds.put(NAME_LEFT_OF,ID_LEFT_OF);
    	nameIds.put(NAME_ABOVE,ID_ABOVE);
    	nameIds.put(NAME_RIGHT_OF,ID_RIGHT_OF);
    	nameIds.put(NAME_BELOW,ID_BELOW);
    	nameIds.put(NAME_ALIGN_LEFT, ID_ALIGN_LEFT);
    	nameIds.put(NAME_ALIGN_TOP,ID_ALIGN_TOP);
    	nameIds.put(NAME_ALIGN_RIGHT,ID_ALIGN_RIGHT);
    	nameIds.put(NAME_ALIGN_BOTTOM,ID_ALIGN_BOTTOM);
    }
    
    /**
     * Writes the 14 text names, none of which clash with the tile or image keys, so all three sets
     * can share one map.
     */
    public static void registeTextTilePropertyNameIds(Map<String, Integer> nameIds){
    	nameIds.put(NAME_TEXT,ID_TEXT);
    	nameIds.put(NAME_FONT_COLOR,ID_FONT_COLOR);
    	nameIds.put(NAME_FONT_SIZE,ID_FONT_SIZE);
    	nameIds.put(NAME_FONT_STYLE,ID_FONT_STYLE);
    	nameIds.put(NAME_TEXT_ALIGN,ID_TEXT_ALIGN);
    	nameIds.put(NAME_ELLIPSIS,ID_ELLIPSIS);
    	nameIds.put(NAME_MAX_LINE,ID_MAX_LINE);
    	nameIds.put(NAME_LINE_SPACE,ID_LINE_SPACE);
    	nameIds.put(NAME_FONT_FAMILY,ID_FONT_FAMILY);
    	nameIds.put(NAME_MARQUEE_SPACE,ID_MARQUEE_SPACE);
    	nameIds.put(NAME_MARQUEE_REPEAT,ID_MARQUEE_REPEAT);
    	nameIds.put(NAME_MARQUEE_DELAY,ID_MARQUEE_DELAY);
    	nameIds.put(NAME_PREFIX_IMAGE,ID_PREFIX_IMAGE);
    	nameIds.put(NAME_PREFIX_IMAGE_PD,ID_PREFIX_IMAGE_PD);
    }
    
    /**
     * Seven puts but only six distinct ids, because two names share ID_IMAGE.
     */
    public static void registeImageTilePropertyNameIds(Map<String, Integer> nameIds){
    	nameIds.put(NAME_SCALE_TYPE,ID_SCALE_TYPE);
    	nameIds.put(NAME_IMAGE,ID_IMAGE);
    	nameIds.put(NAME_VALVE,ID_IMAGE);
    	nameIds.put(NAME_DEFAULT_IMAGE,ID_DEFAULT_IMAGE);
    	nameIds.put(NAME_SHAPE,ID_SHAPE);
    	nameIds.put(NAME_CORNER_RADIUS,ID_CORNER_RADIUS);
    	nameIds.put(NAME_ROUND_CORNER,ID_ROUND_CORNER);
    }
}
