/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package pay.stub;

public class EmptyStub {
}
