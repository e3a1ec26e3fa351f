package pingback2;

/**
 * Supplies a param value lazily. ParamStore calls get each time it applies params to a pingback.
 */
public interface ValueSupplier {

    /**
     * @return a string value of a supplied key
     */
    String get();
}
