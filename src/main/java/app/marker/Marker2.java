package app.marker;

/**
 * Root of the member-less marker interfaces of this package (LabelMarker, TagMarker).
 */
public interface Marker2 {
}
