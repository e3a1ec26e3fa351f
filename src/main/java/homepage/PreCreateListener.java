package homepage;

/**
 * The host side of {@link CallbackRegistrant}: what a home page hands to a child fragment before
 * that child is created, so the child knows it sits in that host's pager.
 */
public interface PreCreateListener {
}
