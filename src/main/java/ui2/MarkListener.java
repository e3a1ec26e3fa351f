package ui2;

/**
 * Handed to a popup menu for its items' marks (createMarkView). The item popup accepts one but
 * does not call it.
 */
public interface MarkListener {
}
