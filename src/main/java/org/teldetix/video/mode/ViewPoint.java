package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A highlight span of a video: where it starts and ends, in seconds.
 */
public class ViewPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sp;
    private int ep;

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    @Override
    public String toString() {
        return "ViewPoint{sp=" + sp + ", ep=" + ep + "}";
    }
}
