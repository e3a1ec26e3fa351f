/*
 * Declares one getter that supplies an attribute value of type T.
 */
package attribute;

public interface QycAttributeProvider<T> {
    T getQycAttribute();
}
