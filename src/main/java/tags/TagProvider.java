package tags;

/**
 * A label and the platform tag ("7_72_104" style) a request is marked with; each request kind
 * gives its own.
 */
public abstract class TagProvider {

    /**
     * The label; null when there is none.
     */
    public abstract String getLabel();

    /**
     * The tag the request carries.
     */
    public abstract String getTag();
}
