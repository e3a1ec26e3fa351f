/*
 * Empty interface with no members, used only as a type marker.
 */
package org.teldetix.video.feedprecache;

public interface PreloadMarker {
}
