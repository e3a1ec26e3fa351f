package resourceids;

/**
 * Plain int literals, not R references.
 */
public final class ResourceIds {
    public static int firstResourceId = 2131623937;
    public static int secondResourceId = 2131624024;
}
