package zalrivel.ui;

/**
 * init, unbind, onResume and onPause match the same hooks on ZalriVelView.
 */
public interface ZalriVelPresenter {

    void init();
    void attachView(ZalriVelView view);
    void loadData();
    void refresh();
    void unbind();
    void release();
    void onResume();
    void onPause();

}
