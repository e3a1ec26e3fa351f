// Stand-in for the CyberGarage UPnP library, which the DLNA renderer SDK is built on and no
// package registry serves. Only the members the project calls are given.
package org.cybergarage.upnp;

/**
 * One device icon of the UPnP description: size, colour depth and file name.
 */
public class Icon {
    private final int width;
    private final int height;
    private final String depth;
    private final String url;

    public Icon(int width, int height, String depth, String url) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDepth() {
        return depth;
    }

    public String getURL() {
        return url;
    }
}
