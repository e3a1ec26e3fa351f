/*
 * Holds the common style properties that fastjson fills from JSON keys: visibility, background,
 * size limits, padding, image settings, text settings and layout parameters. Fields with
 * initializers keep those defaults whenever the JSON leaves the key out. Other fields start at the
 * language defaults: 0 for ints and null for strings. toString renders the fields back as
 * JSON-like text. Subclasses such as Element add their own keys on top.
 */
package com.norlelor.tileui.style.model;

import androidx.annotation.Keep;

import tile.property.PropertyValueParser;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class Property {
	/**
	 * 通用属性
	 */
	
	//可见性
	@JSONField(name = "visibility")
    public String visibility = "visible";

	//背景
    @JSONField(name = "bg")
    public String bg;

    /**
     * Kept as a raw string; this class does not interpret it.
     */
    @JSONField(name = "invalid")
    public String invalid;

    //最小宽
    @JSONField(name = "min_w")
    public int min_w;
    //最小高
    @JSONField(name = "min_h")
    public int min_h;
    /**
     * Only a maximum width is declared; there is no matching maximum height field.
     */
    @JSONField(name = "max_w")
    public int max_w;

    //统一内边距
    @JSONField(name = "pd")
    public int pd;
    //左内边距
    @JSONField(name = "pd_l")
    public int pd_l;
    //上内边距
    @JSONField(name = "pd_t")
    public int pd_t;
    //右内边距
    @JSONField(name = "pd_r")
    public int pd_r;
    //下内边距
    @JSONField(name = "pd_b")
    public int pd_b;
    
    //==========================IMAGE TILE========================================
    @JSONField(name = "image")
    public String image;
    
    /**
     * Defaults to "fitXY" so an element without a scale_type key still carries a stretch-to-bounds
     * value.
     */
    @JSONField(name = "scale_type")
    public String scale_type = "fitXY";
    
    @JSONField(name = "default_image")
    public String default_image;
    
    //=====image shape
    @JSONField(name = "shape")
    public String shape;
    
    /**
     * Plain int as read from JSON; this class applies no unit conversion.
     */
    @JSONField(name = "corner_radius")
    public int corner_radius;
    
    /**
     * A string rather than booleans, so it must be parsed before individual corners can be set.
     */
    @JSONField(name="round_corner")
    public String round_corner;
    
    //==========================TEXT TILE=============================
    @JSONField(name = "text")
    public String text;
    
    @JSONField(name = "font_color")
    public String  font_color;
    @JSONField(name = "font_size")
    public int font_size;
    @JSONField(name = "font_style")
    public String font_style;
    @JSONField(name = "text_align")
    public String text_align;
    /**
     * Defaults to PropertyValueParser.DEFAULT_MARQUEE_SPACE when the key is absent, so the value
     * ties this model to that parser class.
     */
    @JSONField(name = "font_family")
    public String font_family;
    //定义文字滚动所需空间
    @JSONField(name = "marquee_space")
    public int marquee_space = PropertyValueParser.DEFAULT_MARQUEE_SPACE;
    /**
     * A default of -1 differs from 0, so an absent key is not the same as an explicit zero repeat
     * count.
     */
    @JSONField(name = "marquee_repeat")
    public int marquee_repeat = -1; //滚动次数，默认为-1
    @JSONField(name = "marquee_delay")
    public int marquee_delay = 1000; //停留时间
    /**
     * Non-null default "end", unlike most string fields here, which stay null when absent.
     */
    @JSONField(name = "ellipsis")
    public String ellipsis = "end";
    /**
     * Defaults to a single line when no max_line key is present.
     */
    @JSONField(name = "max_line")
    public int max_line = 1;
    //定义多行文本下行间距
    @JSONField(name="line_space")
    public int line_space;
    //定义前缀图片
    @JSONField(name="prefix_img")
    public String prefix_img;
    /**
     * Stored as a string, unlike the int padding fields, so it is parsed later rather than bound
     * as a number.
     */
    @JSONField(name="prefix_img_pd")
    public String prefix_img_pd;
    
    //=======LayoutParams==================
    @JSONField(name = "w")
    public String w;
    @JSONField(name = "h")
    public String h;
    @JSONField(name = "mg_l")
    public int mg_l;
    @JSONField(name = "mg_t")
    public int mg_t;
    @JSONField(name = "mg_r")
    public int mg_r;
    @JSONField(name = "mg_b")
    public int mg_b;
    
    /**
     * This and the relative-position fields below are strings, so any lookup or parsing is left to
     * the code that reads them.
     */
    @JSONField(name = "align_container")
    public String align_container;
    
    @JSONField(name = "left_of")
    public String left_of;
    @JSONField(name = "above")
    public String above;
    @JSONField(name = "right_of")
    public String right_of;
    @JSONField(name = "below")
    public String below;
    
    @JSONField(name = "align_left")
    public String align_left;
    @JSONField(name = "align_top")
    public String align_top;
    @JSONField(name = "align_right")
    public String align_right;
    @JSONField(name = "align_bottom")
    public String align_bottom;
    
    /**
     * A string here; converting it into a numeric ratio is left to consumers.
     */
    @JSONField(name = "auto_spec")
    public String auto_spec;

	/**
	 * String fields are wrapped in quotes and int fields are written bare. Each entry ends with a
	 * comma except the last, auto_spec. corner_radius and round_corner are not written.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"visibility\":\"").append(visibility).append("\",");
		builder.append("\"bg\":\"").append(bg).append("\",");
		builder.append("\"invalid\":\"").append(invalid).append("\",");
		builder.append("\"min_w\":").append(min_w).append(",");
		builder.append("\"min_h\":").append(min_h).append(",");
		builder.append("\"max_w\":").append(max_w).append(",");
		builder.append("\"pd\":").append(pd).append(",");
		builder.append("\"pd_l\":").append(pd_l).append(",");
		builder.append("\"pd_t\":").append(pd_t).append(",");
		builder.append("\"pd_r\":").append(pd_r).append(",");
		builder.append("\"pd_b\":").append(pd_b).append(",");

		// scale_type is written before image, so the output order does not follow the declaration
		// order.
		builder.append("\"scale_type\":\"").append(scale_type).append("\",");
		builder.append("\"image\":\"").append(image).append("\",");
		builder.append("\"default_image\":\"").append(default_image).append("\",");
		builder.append("\"shape\":\"").append(shape).append("\",");
		builder.append("\"text\":\"").append(text).append("\",");
		builder.append("\"font_color\":\"").append(font_color).append("\",");
		builder.append("\"font_size\":").append(font_size).append(",");
		builder.append("\"font_style\":\"").append(font_style).append("\",");
		builder.append("\"text_align\":\"").append(text_align).append("\",");
		builder.append("\"font_family\":\"").append(font_family).append("\",");
		builder.append("\"marquee_space\":").append(marquee_space).append(",");
		builder.append("\"marquee_repeat\":").append(marquee_repeat).append(",");
		builder.append("\"marquee_delay\":").append(marquee_delay).append(",");
		builder.append("\"ellipsis\":\"").append(ellipsis).append("\",");
		builder.append("\"max_line\":").append(max_line).append(",");
		builder.append("\"line_space\":").append(line_space).append(",");
		builder.append("\"prefix_img\":\"").append(prefix_img).append("\",");
		builder.append("\"prefix_img_pd\":\"").append(prefix_img_pd).append("\",");

		builder.append("\"w\":\"").append(w).append("\",");
		builder.append("\"h\":\"").append(h).append("\",");
		builder.append("\"mg_l\":").append(mg_l).append(",");
		builder.append("\"mg_t\":").append(mg_t).append(",");
		builder.append("\"mg_r\":").append(mg_r).append(",");
		builder.append("\"mg_b\":").append(mg_b).append(",");
		builder.append("\"align_container\":\"").append(align_container).append("\",");
		builder.append("\"left_of\":\"").append(left_of).append("\",");
		builder.append("\"above\":\"").append(above).append("\",");
		builder.append("\"right_of\":\"").append(right_of).append("\",");
		builder.append("\"below\":\"").append(below).append("\",");
		builder.append("\"align_left\":\"").append(align_left).append("\",");
		builder.append("\"align_top\":\"").append(align_top).append("\",");
		builder.append("\"align_right\":\"").append(align_right).append("\",");
		builder.append("\"align_bottom\":\"").append(align_bottom).append("\",");
		builder.append("\"auto_spec\":\"").append(auto_spec).append("\"");
		builder.append("}");
		return builder.toString();
	}

    /**
     * A short constant of -10000 that widens unchanged when compared with or assigned to the int
     * fields; static, so it is shared by every instance.
     */
    @JSONField
    public static final short NO_INT = -10000;
}
