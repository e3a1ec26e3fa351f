// Stand-in for the CyberGarage UPnP library, which the DLNA renderer SDK is built on and no
// package registry serves. Only the members the project calls are given.
package org.cybergarage.upnp;

import java.util.Vector;

/**
 * The icons of a device description.
 */
public class IconList extends Vector<Icon> {
}
