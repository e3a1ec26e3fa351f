/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package app.model2;

public interface ModelMarker
{
}
