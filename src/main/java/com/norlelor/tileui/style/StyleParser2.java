/*
 * Builds Tile objects from style Element definitions and stores them on a StyleData. parse walks
 * the elements in order and calls createTile for each one. createTile picks an ImageTile or a
 * TextTile by element type and applies type-specific and common properties, resolving drawables
 * and colors through ThemeProvider for the given theme. It then attaches frame or relative layout
 * params according to the style's layout string. A single shared instance comes from getInstance,
 * and it holds no state of its own.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.group.FrameTileLayout;
import com.norlelor.tileui.group.RelativeLayout2;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import tile.property.PropertyValueParser;
import com.norlelor.tileui.utils.CommonUtils;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.ResourceUtils;

/**
 * JSON Style Parser
 */
public class StyleParser2 {
    public static final String TAG = "StyleParser";

    /**
     * The holder class creates the singleton on the first getInstance call, and class
     * initialization guarantees this happens only once.
     */
    private static class ParserHolder {
        static StyleParser2 INSTANCE = new StyleParser2();
    }

    public static StyleParser2 getInstance() {
        return ParserHolder.INSTANCE;
    }


    /**
     * create tile, apply style properties to tile;
     */
    public Tile createTile(Element element, String globalLayout, String theme) {
        Tile tile = null;
        // Any type other than "image" or "text" leaves tile null, and the method then returns
        // null. parse stores that null in its array.
        if ("image".equals(element.type)) {
            ImageTile iTile = new ImageTile();
            tile = iTile;
            if (!TextUtils.isEmpty(element.image)) {
                iTile.setImage(ThemeProvider.getInstance().getDrawable(element.image, theme));
            }
            if (!TextUtils.isEmpty(element.default_image)) {
                iTile.setDefaultImage(ThemeProvider.getInstance().getDrawable(element.default_image, theme));
            }
            if (!TextUtils.isEmpty(element.scale_type)) {
                iTile.setScaleType(PropertyValueParser.getScaleType(element.scale_type));
            }
            if (!TextUtils.isEmpty(element.shape)) {
                iTile.setShape(PropertyValueParser.getImageShape(element.shape));
            }

            // Corner settings apply only to round images. A corner_radius of 0 or less falls back
            // to PropertyValueParser.DEFAULT_ROUND_CORNER_RADIUS, and without round_corner all
            // four corners are rounded.
            if (iTile.getShape() == ImageTile.Shape.ROUND) {
                int roundCornerRadius = element.corner_radius;
                if (roundCornerRadius <= 0) {
                    iTile.setRoundCornerRadius(PropertyValueParser.DEFAULT_ROUND_CORNER_RADIUS);
                } else {
                    iTile.setRoundCornerRadius(roundCornerRadius);
                }

                if (!TextUtils.isEmpty(element.round_corner)) {
                    PropertyValueParser.setRoundCorner(iTile, element.round_corner);
                } else {//默认为四角
                    iTile.setRoundCorner(true, true, true, true);
                }
            }
        } else if ("text".equals(element.type)) {
            TextTile tTile = new TextTile();
            tile = tTile;
            if (!TextUtils.isEmpty(element.text)) {
                tTile.setText(element.text);
            }
            if (!TextUtils.isEmpty(element.font_color)) {
                tTile.setFontColor(ThemeProvider.getInstance().getIntColor(element.font_color, theme));
            }
            // Font size, marquee settings, max lines and line space are set unconditionally,
            // whereas string-valued properties are applied only when non-empty.
            tTile.setFontSize(ResourceUtils.getPx(element.font_size));
            if (!TextUtils.isEmpty(element.font_style)) {
                PropertyValueParser.setFontStyle(tTile, element.font_style);
            }
            if (!TextUtils.isEmpty(element.font_family)) {
                tTile.setFontFamily(PropertyValueParser.getTypeface(element.font_family));
            }
            tTile.setMarqueeSpace(ResourceUtils.getPx(element.marquee_space));
            tTile.setMarqueeRepeat(element.marquee_repeat);
            tTile.setMarqueeDelay(element.marquee_delay);
            if (!TextUtils.isEmpty(element.text_align)) {
                tTile.setTextAlign(PropertyValueParser.getAlign(element.text_align));
            }
            tTile.setMaxLines(element.max_line);
            tTile.setLineSpace(ResourceUtils.getPx(element.line_space));
            if (!TextUtils.isEmpty(element.ellipsis)) {
                tTile.setEllipsis(PropertyValueParser.getEllipsis(element.ellipsis));
            }
            if (!TextUtils.isEmpty(element.prefix_img)) {
                tTile.setPrefixImage(ThemeProvider.getInstance().getDrawable(element.prefix_img, theme));
            }
            if (!TextUtils.isEmpty(element.prefix_img_pd)) {
                tTile.setPrefixImagePadding(PropertyValueParser.getPadding(element.prefix_img_pd));
            }
        }
        if (tile == null) {
            return null;
        }
        tile.setId(element.id);
        int padding = ResourceUtils.getPx(element.pd);
        // A side uses its own padding only when its raw value is non-zero, and otherwise takes pd.
        // For example, pd 8, pd_l 0 and pd_t 4 give a left padding of getPx(8) and a top padding
        // of getPx(4). A side value of 0 therefore cannot override a non-zero pd.
        int leftPadding = element.pd_l == 0 ? padding : ResourceUtils.getPx(element.pd_l);
        int topPadding = element.pd_t == 0 ? padding : ResourceUtils.getPx(element.pd_t);
        int rightPadding = element.pd_r == 0 ? padding : ResourceUtils.getPx(element.pd_r);
        int bottomPadding = element.pd_b == 0 ? padding : ResourceUtils.getPx(element.pd_b);
        tile.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        tile.setVisibility(PropertyValueParser.getVisibility(element.visibility));
        if (!TextUtils.isEmpty(element.bg)) {
            tile.setBackground(ThemeProvider.getInstance().getDrawable(element.bg, theme));
        }
        if (!TextUtils.isEmpty(element.invalid)) {
            tile.setInvalidType(PropertyValueParser.getInvalidType(element.invalid));
        }
        tile.setMinWidth(ResourceUtils.getPx(element.min_w));
        tile.setMinHeight(ResourceUtils.getPx(element.min_h));
        tile.setMaxWidth(ResourceUtils.getPx(element.max_w));
        // auto_spec is applied only when CommonUtils accepts it as a float, and otherwise it is
        // ignored.
        if (CommonUtils.isFloat(element.auto_spec)) {
            tile.setAutoSpec(CommonUtils.floatValue(element.auto_spec));
        }

        //TileLayoutParams
        TileGroup.LayoutParams lp = null;
        // Only "frame" and "relative" layouts get layout params here. Any other layout string
        // leaves the tile without params set by this method.
        if ("frame".equals(globalLayout)) {
            FrameTileLayout.FrameLayoutParams frameLp = new FrameTileLayout.FrameLayoutParams(PropertyValueParser.getSize(element.w), PropertyValueParser.getSize(element.h));
            lp = frameLp;
            lp.leftMargin = ResourceUtils.getPx(element.mg_l);
            lp.topMargin = ResourceUtils.getPx(element.mg_t);
            lp.rightMargin = ResourceUtils.getPx(element.mg_r);
            lp.bottomMargin = ResourceUtils.getPx(element.mg_b);
            frameLp.alignContainer = PropertyValueParser.getAlign(element.align_container);
            tile.setLayoutParams(lp);
        } else if ("relative".equals(globalLayout)) {
            RelativeLayout2.RelativeLayoutParams relativelp = new RelativeLayout2.RelativeLayoutParams(PropertyValueParser.getSize(element.w), PropertyValueParser.getSize(element.h));
            lp = relativelp;
            lp.leftMargin = ResourceUtils.getPx(element.mg_l);
            lp.topMargin = ResourceUtils.getPx(element.mg_t);
            lp.rightMargin = ResourceUtils.getPx(element.mg_r);
            lp.bottomMargin = ResourceUtils.getPx(element.mg_b);
            PropertyValueParser.setAlignRelativeContainer(relativelp, element.align_container);
            // rule types: 0 left of, 1 right of, 2 above, 3 below, 5-8 align left/top/right/bottom
            if (!TextUtils.isEmpty(element.left_of)) {
                relativelp.addRule(0, element.left_of);
            }
            if (!TextUtils.isEmpty(element.above)) {
                relativelp.addRule(2, element.above);
            }
            if (!TextUtils.isEmpty(element.right_of)) {
                relativelp.addRule(1, element.right_of);
            }
            if (!TextUtils.isEmpty(element.below)) {
                relativelp.addRule(3, element.below);
            }
            if (!TextUtils.isEmpty(element.align_left)) {
                relativelp.addRule(5, element.align_left);
            }
            if (!TextUtils.isEmpty(element.align_top)) {
                relativelp.addRule(6, element.align_top);
            }
            if (!TextUtils.isEmpty(element.align_right)) {
                relativelp.addRule(7, element.align_right);
            }
            if (!TextUtils.isEmpty(element.align_bottom)) {
                relativelp.addRule(8, element.align_bottom);
            }
            tile.setLayoutParams(lp);
        }
        //FocusChangeListener
        tile.getStyleFocusChangeListener().setStyleData(element.focus, element.unfocus);
        // The focus and unfocus sets go to the focus listener first. The unfocus set is then
        // applied immediately, so every new tile starts in its unfocused state.
        tile.setProperties(element.unfocus);
        tile.setTheme(theme);
        return tile;
    }

    /**
     * 根据styleData的elements创建tiles并赋值给styleData，theme为空且已解析过时直接返回true
     */
    public boolean parse(StyleData styleData, String theme) {
        DebugUtils.startTrace();
        // A null or invalid style (empty name or layout, or no elements) returns false and leaves
        // its existing tiles untouched.
        if (styleData == null || !styleData.isValid()) {
            return false;
        }

        // Only an unthemed style that is already parsed short-circuits here. A theme always
        // rebuilds, so resources resolve for that theme.
        if (TextUtils.isEmpty(theme) && styleData.isParsed()) {
            return true;
        }

        Tile[] tiles = null;
        try {
            Element[] elements = styleData.elements;
            if (elements != null && elements.length != 0) {
                // Tiles are built into a local array and assigned only after every element
                // succeeds. A failure partway through therefore leaves the previous tiles in
                // place.
                tiles = new Tile[elements.length];
                for (int i = 0; i < elements.length; i++) {
                    tiles[i] = createTile(elements[i], styleData.layout, theme);
                }
            }
        } catch (RuntimeException e) {
            // In debug mode the exception propagates to the caller. Otherwise it is logged and
            // parse reports false.
            if (DebugUtils.isDebug()) {
                throw e;
            } else {
                Log.e(TAG, "parse: error", e);
                return false;
            }
        }

        // Overwrites any earlier tiles, so each re-parse yields fresh Tile instances.
        styleData.tiles = tiles;

        if (DebugUtils.isTrackPerformance()) {
            DebugUtils.endTrace("StyleParser", "StyleParser:parse");
        }
        return true;
    }
}
