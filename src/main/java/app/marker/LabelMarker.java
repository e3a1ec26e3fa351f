/*
 * Marker interface that extends Marker2 and adds no members.
 */
package app.marker;

public interface LabelMarker extends Marker2 {
}
