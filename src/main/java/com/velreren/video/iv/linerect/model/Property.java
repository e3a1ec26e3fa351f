/*
 * Holds the description of one layout element as plain public fields: size, relative position,
 * margins, padding, background, text styling and alignment, mostly kept as raw strings.
 */
package com.velreren.video.iv.linerect.model;

import androidx.annotation.Keep;

@Keep
public class Property {
    public static final short NO_INT = -10000;
    //size
    public String w;       //width
    public String h;       //height
    /**
     * Int fields without an initializer, such as these minimums and the margins and padding below,
     * start at 0, not at NO_INT.
     */
    public int min_h;       //min height
    public int min_w;       //min width
    /**
     * Initialized fields keep their value until assigned: visible here, fitXY scaling, ellipsis at
     * the end and a single text line further down.
     */
    public String visibility = "visible";

    //pos
    public String left_of;      //layout_toLeftOf
    public String right_of;      //layout_toRightOf
    public String above;      //layout_above
    public String below;      //layout_below
    public String align_left;
    public String align_right;
    public String align_top;
    public String align_bottom;
    public String align_container;

    //margin
    public int mg_t;
    public int mg_b;
    public int mg_r;
    public int mg_l;

    //padding
    public int pd_t;
    public int pd_b;
    public int pd_r;
    public int pd_l;

    //background
    public String bg;
    public String image;
    public String shape;
    public String default_image;

    public int corner_radius;               //radius
    public String round_corner;
    public String shadow_color;
    public String scale_type = "fitXY";
    public String prefix_img;
    public String prefix_img_pd;

    //text appearance
    public String text;
    public String font_color;
    public String font_family;              //font family
    public String font_style;
    public int font_size;
    public int line_space;
    public int marquee_space = 60;
    public int marquee_repeat = -1;
    public int marquee_delay = 1000;
    public String ellipsis = "end";
    public int max_line = 1;

    //text alignment
    public String text_align;

    public String auto_spec;
    public String invalid;
}
