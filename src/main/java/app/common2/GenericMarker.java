/*
 * Declares no members, so implementing it adds only a type relation with T.
 */
package app.common2;

public interface GenericMarker<T> {
}
