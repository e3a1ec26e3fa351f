package app.order;

/**
 * Base of the static ordering helpers in this package. It holds no state.
 */
abstract class ComparatorBase {

    ComparatorBase() {
    }
}
