package cast;

/**
 * The page's side of casting: the player presenters take it, and the portrait top component is
 * handed the one to use for its cast button.
 */
public interface ICastCallback {
}
