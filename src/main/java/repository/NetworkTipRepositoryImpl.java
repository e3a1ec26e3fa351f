package repository;

/**
 * Keeps the mobile-network tip state of one player in memory.
 */
public class NetworkTipRepositoryImpl implements NetWorkTipRepository {

    private boolean mTipShown;
    private boolean mRetrying;

    @Override
    public void setTipShown(boolean shown) {
        mTipShown = shown;
    }

    @Override
    public void setRetrying(boolean retrying) {
        mRetrying = retrying;
    }

    public boolean isRetrying() {
        return mRetrying;
    }
}
