/*
 * Declares a single setter that takes a float spec guide value.
 */
package app.view.layout;

public interface SpecSettable {
    void setSpec(float specGuide);
}
