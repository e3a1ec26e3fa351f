package org.velreren.basecard.v3.data.statistics;

import java.io.Serializable;

/**
 * How the pingbacks of a card's blocks are sent ("statistics_control" of the statistics): whether
 * block pingbacks are merged and after how long they go out, whether show pingbacks are sent as
 * t=21 and for blocks, and which elements send a show pingback (comma-separated names).
 */
public class StatisticsControl implements Serializable {

    private static final long serialVersionUID = 1L;

    public int block_merge_send;
    public int block_send_time;
    public int show_pingback_t21;
    public int block_show_pingback;
    public String show_pingback_elements;
}
