package org.velreren.basecard.v3.exception.detail;

/**
 * The layout row an exception happened in, as it goes into the report: its fields as written in
 * the layout, and its index in the layout's row list (-1 when not found).
 */
class RowInfo {

    public String block_count;
    public String block_gap_style;
    public String row_margin_style;
    public String ratio;
    public String repeat;
    public String kz_layout_name;
    public int index = -1;
}
