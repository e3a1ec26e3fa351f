package player.control;

/**
 * The presenter that holds a portrait component's presenter; the component keeps it to reach
 * the page's controls.
 */
public interface ParentPresenter {
}
