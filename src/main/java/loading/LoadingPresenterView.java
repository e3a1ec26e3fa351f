package loading;

/**
 * What the loading layer sees of its presenter; LoadingPresenter is its own view of itself. It
 * asks for nothing beyond the mask-layer presenter's own methods.
 */
public interface LoadingPresenterView {
}
