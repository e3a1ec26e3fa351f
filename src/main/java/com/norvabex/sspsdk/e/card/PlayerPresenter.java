package com.norvabex.sspsdk.e.card;

import com.norvabex.sspsdk.impression.ClickBean;

/**
 * Trình bày quảng cáo có thưởng khác nhau. 
 */
interface PlayerPresenter {
    /**
     * RewardView destroys the current presenter before creating another, so only one runs at a
     * time.
     */
    void start();

    void pause();

    void resume();

    void destroy();
    
    /**
     * The listener receives clicks, including close-area clicks.
     */
    void setListener(Listener onTrackListener);

    interface Listener {
        /**
         * Sự kiện bấm. 
         * @param clickBean Thông tin bấm sự kiện.
         */
        void onClick(ClickBean clickBean);
    }
}
