/*
 * Marker interface that refines TagMarker and adds no members.
 */
package app.marker;

public interface ExtraTagMarker extends TagMarker {
}
