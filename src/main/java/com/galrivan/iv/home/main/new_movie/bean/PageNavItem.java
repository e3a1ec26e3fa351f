package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

/**
 * A jump target in the new-movie list, such as a release month.
 */
public class PageNavItem implements Serializable {
    /**
     * Label of the tab.
     */
    private String name;
    /**
     * Position of its first movie in the list.
     */
    private int start;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
