package ui2;

/**
 * Handed to a popup menu for its items' red dots. The item popup accepts one but does not call
 * it; the red dot hides itself when its item is clicked.
 */
public interface RedDotListener {
}
